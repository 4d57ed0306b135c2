package com.xiaomi.push.thrift;

/**
 * Stand-in for the Mi push SDK's stats types (outside code, not served).
 */
public enum StatsType {
    CHANNEL_STATS_COUNTER(1), PING_RTT(2), BIND_SUCCESS(3), BIND_TCP_READ_TIMEOUT(4), BIND_TIMEOUT(5), BIND_FAIL(6),
    CONN_TIMEOUT(7), CONN_UNKNOWN_HOST(8), CONN_FAIL(9), GSLB_REQUEST_SUCCESS(10), GSLB_TIMEOUT(11),
    GSLB_UNKNOWN_HOST(12), GSLB_FAIL(13), SOCKET_TIMEOUT(14), SOCKET_FAIL(15);

    private final int value;

    StatsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
