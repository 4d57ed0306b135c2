package com.huawei.hms.sdk;

/**
 * Android resource ids of the HMS SDK's dialogs, one nested class per resource type.
 */
public final class R {
    /**
     * Android resource ids for colors; the values must match the packaged resources.
     */
    public static final class color {
        public static final int hms_background = 2131558449;
        public static final int hms_black = 2131558450;
    }

    /**
     * Android resource ids for dimensions; the values must match the packaged resources.
     */
    public static final class dimen {
        public static final int hms_dialog_padding = 2131427352;
        public static final int hms_textview_jump_size = 2131427353;
    }

    /**
     * Android resource ids for drawables; the values must match the packaged resources.
     */
    public static final class drawable {
        public static final int hms_cancel = 2130837929;
        public static final int hms_progress_bar = 2130837930;
    }

    /**
     * Android resource ids for views; the values must match the packaged layouts.
     */
    public static final class id {
        public static final int hms_cancel_button = 2131362059;
        public static final int hms_message_text = 2131362057;
        public static final int hms_progress_bar = 2131362058;
        public static final int hms_update_message = 2131362060;
    }

    /**
     * Android resource ids for layouts; the values must match the packaged resources.
     */
    public static final class layout {
        public static final int hms_download_dialog = 2130968600;
        public static final int hms_update_dialog = 2130968601;
    }

    /**
     * Android resource ids for the strings used by the update and download dialogs; the values must
     * match the packaged resources.
     */
    public static final class string {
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
}
