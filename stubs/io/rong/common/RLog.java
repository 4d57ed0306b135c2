package io.rong.common;

import android.util.Log;

/** Stand-in for RongCloud's log helper (outside code, not served): writes to the Android log. */
public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
