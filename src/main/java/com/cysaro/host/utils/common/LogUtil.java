package com.cysaro.host.utils.common;

import android.util.Log;

/**
 * Log output of the cysaro host library.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
