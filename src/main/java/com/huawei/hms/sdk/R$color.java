package com.huawei.hms.sdk;

/**
 * Android resource ids for colors; the values must match the packaged resources.
 */
public final class R$color {
    public static final int hms_background = 2131558449;
    public static final int hms_black = 2131558450;
}
