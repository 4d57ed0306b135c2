package com.xiaomi.stats;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.Connection;

/**
 * Stand-in for the Mi push SDK's stats context (outside code, not served): the push service, its
 * connection and the last error seen on it.
 */
public class StatsContext {
    final Context context;
    final Connection connection;
    private Exception lastError;

    StatsContext(XMPushService xmService) {
        this.context = xmService;
        this.connection = xmService.getCurrentConnection();
    }

    Exception getLastError() {
        return lastError;
    }
}
