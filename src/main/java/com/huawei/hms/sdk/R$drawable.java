package com.huawei.hms.sdk;

/**
 * Android resource ids for drawables; the values must match the packaged resources.
 */
public final class R$drawable {
    public static final int hms_cancel = 2130837929;
    public static final int hms_progress_bar = 2130837930;
}
