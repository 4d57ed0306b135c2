package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/**
 * Stand-in for the Mi push SDK's logger (outside code, not served): writes to android.util.Log.
 */
public final class Logger {
    private static final String TAG = "MiPush";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
