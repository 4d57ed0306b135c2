package com.huawei.hms.sdk;

/**
 * Android resource ids for the strings used by the update and download dialogs; the values must
 * match the packaged resources.
 */
public final class R$string {
    public static final int hms_abort = 2131230721;
    public static final int hms_abort_message = 2131230722;
    public static final int hms_cancel = 2131230723;
    public static final int hms_check_failure = 2131230724;
    public static final int hms_check_no_update = 2131230725;
    public static final int hms_checking = 2131230726;
    public static final int hms_confirm = 2131230727;
    public static final int hms_download_failure = 2131230728;
    public static final int hms_download_no_space = 2131230729;
    public static final int hms_download_retry = 2131230730;
    public static final int hms_downloading = 2131230731;
    public static final int hms_install = 2131230732;
    public static final int hms_install_message = 2131230733;
    public static final int hms_retry = 2131230734;
    public static final int hms_update = 2131230735;
    public static final int hms_update_message = 2131230736;
    public static final int hms_update_title = 2131230737;
}
