/*
 * Connects DialogInterface.OnDismissListener to a SettingMainActivity method, so dismissing the
 * dialog calls back into the activity given at construction.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.DialogInterface;

// Forwards a dialog dismissal to SettingMainActivity.
final class SettingMainDismissListener implements DialogInterface.OnDismissListener {

    private final Object owner;

    /**
     * The dismissed DialogInterface is passed on unchanged; owner is cast on every dismissal, so a
     * receiver of another type fails only then.
     */
    private final void invoke(DialogInterface dialog) {
        ((SettingMainActivity) owner)._lambda$_cn_pelderix_meetoftuhao_module_setting_SettingMainActivity_24088(dialog);
    }

    public SettingMainDismissListener(Object receiver0) {
        owner = receiver0;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        invoke(dialogInterface);
    }
}
