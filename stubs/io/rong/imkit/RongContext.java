package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for RongCloud IMKit's context (outside code, not served): the app context, set by RongIM.init. */
public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }
}
