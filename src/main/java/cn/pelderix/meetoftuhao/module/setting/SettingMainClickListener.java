/*
 * Turns a click into a call on SettingMainActivity that gets both an EditText fixed when the
 * listener was built and the clicked View.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.view.View;
import android.widget.EditText;

// Forwards a click together with its EditText to SettingMainActivity.
final class SettingMainClickListener implements View.OnClickListener {

    private final Object owner;

    private final Object editText;

    /**
     * The EditText comes from the constructor, not from the click, and the View is passed on
     * unchanged; both casts happen on each click.
     */
    private final void invoke(View v) {
        ((SettingMainActivity) owner)._lambda$_cn_pelderix_meetoftuhao_module_setting_SettingMainActivity_24799((EditText) editText, v);
    }

    public SettingMainClickListener(Object receiver0, Object receiver1) {
        owner = receiver0;
        editText = receiver1;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
