package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the MiPush client (outside code, not served; a push service): a plain stand-in.
 * It shows no notifications, so it has none to clear.
 */
public class MiPushClient {

    public static void clearNotification(Context context) {
    }
}
