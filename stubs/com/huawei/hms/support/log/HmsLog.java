package com.huawei.hms.support.log;

import android.util.Log;

/**
 * Stand-in for the HMS SDK's log (outside code, not served): writes to android.util.Log.
 */
public final class HmsLog {
    private static final String TAG = "HMSSDK";

    public static boolean isLoggable() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void error(String tag, String msg, Throwable err) {
        Log.e(TAG, tag + ": " + msg, err);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
