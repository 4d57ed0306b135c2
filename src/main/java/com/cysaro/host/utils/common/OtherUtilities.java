/*
 * Shows a short toast; the caller must be on a thread with a Looper, normally the main thread.
 */
package com.cysaro.host.utils.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class OtherUtilities {

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
