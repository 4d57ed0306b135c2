package com.huawei.hms.sdk;

/**
 * Android resource ids for layouts; the values must match the packaged resources.
 */
public final class R$layout {
    public static final int hms_download_dialog = 2130968600;
    public static final int hms_update_dialog = 2130968601;
}
