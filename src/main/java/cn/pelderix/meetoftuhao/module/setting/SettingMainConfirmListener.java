/*
 * Connects HostChangeDevDialog's confirm callback to a method on a stored SettingMainActivity that
 * takes no arguments.
 */
package cn.pelderix.meetoftuhao.module.setting;

import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;

// Forwards the dialog's confirm callback to SettingMainActivity.
final class SettingMainConfirmListener implements HostChangeDevDialog.ConfirmListener {

    private final Object owner;

    /**
     * The callback supplies nothing, so the only state needed is the receiver, cast to
     * SettingMainActivity on each confirm.
     */
    private final void invoke() {
        ((SettingMainActivity) owner)._cn_pelderix_meetoftuhao_module_setting_SettingMainActivity_mthref_0();
    }

    public SettingMainConfirmListener(Object receiver) {
        owner = receiver;
    }

    @Override
    public final void onConfirm() {
        invoke();
    }
}
