package com.huawei.hms.sdk;

/**
 * Android resource ids for views; the values must match the packaged layouts.
 */
public final class R$id {
    public static final int hms_cancel_button = 2131362059;
    public static final int hms_message_text = 2131362057;
    public static final int hms_progress_bar = 2131362058;
    public static final int hms_update_message = 2131362060;
}
