package com.tencent.map.geolocation;

/** Stand-in for Tencent's location SDK (see TencentLocationManager): receives fixes; error 0 is a fix. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
