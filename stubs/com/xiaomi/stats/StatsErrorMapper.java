package com.xiaomi.stats;

import com.xiaomi.push.thrift.StatsType;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Stand-in for the Mi push SDK's error mapper (outside code, not served): the stats type and
 * message for an error, null for no error.
 */
final class StatsErrorMapper {

    static StatsInfo fromBindError(Exception e) {
        return map(e, StatsType.BIND_TIMEOUT, StatsType.BIND_FAIL, StatsType.BIND_FAIL);
    }

    static StatsInfo fromConnectError(Exception e) {
        return map(e, StatsType.CONN_TIMEOUT, StatsType.CONN_UNKNOWN_HOST, StatsType.CONN_FAIL);
    }

    static StatsInfo fromGslbError(Exception e) {
        return map(e, StatsType.GSLB_TIMEOUT, StatsType.GSLB_UNKNOWN_HOST, StatsType.GSLB_FAIL);
    }

    static StatsInfo fromSocketError(Exception e) {
        return map(e, StatsType.SOCKET_TIMEOUT, StatsType.SOCKET_FAIL, StatsType.SOCKET_FAIL);
    }

    private static StatsInfo map(Exception e, StatsType timeout, StatsType unknownHost, StatsType other) {
        if (e == null) {
            return null;
        }
        StatsInfo info = new StatsInfo();
        info.statType = e instanceof SocketTimeoutException ? timeout : e instanceof UnknownHostException ? unknownHost : other;
        info.statMessage = e.getClass().getSimpleName() + ":" + e.getMessage();
        return info;
    }
}
