package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location SDK (see TencentLocationManager): how often to report (ms) and
 * how much to report (REQUEST_LEVEL_GEO: coordinates only; higher levels add the address).
 */
public final class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    private long interval;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
