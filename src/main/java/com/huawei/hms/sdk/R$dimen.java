package com.huawei.hms.sdk;

/**
 * Android resource ids for dimensions; the values must match the packaged resources.
 */
public final class R$dimen {
    public static final int hms_dialog_padding = 2131427352;
    public static final int hms_textview_jump_size = 2131427353;
}
