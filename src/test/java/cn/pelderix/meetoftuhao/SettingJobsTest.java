package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs G2, G3, G5: log out, the developer rows, the cash-out account settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private final AppStart host = new AppStart();

    /** A man logs in and opens the settings from the Mine tab. */
    private Activity settings(String name, String phone) throws Exception {
        Jobs.enter(host, name, phone, 1).findViewById(R.id.main_bottom_btn4).performClick();
        host.run(1500).findViewById(R.id.user_mine_setting_rl).performClick();
        Activity settings = host.run(1200);
        assertTrue(settings + " " + ShadowToast.getTextOfLatestToast(), settings instanceof SettingMainActivity);
        return settings;
    }

    /** The password dialog's field gets the text, then its button is clicked. */
    private void password(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ViewGroup root = (ViewGroup) d.findViewById(android.R.id.content);
        root = (ViewGroup) root.getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(text);
        ((Button) root.getChildAt(1)).performClick();
        host.run(300);
    }

    @Test
    public void logOutGoesBackToTheSplash() throws Exception {
        Activity settings = settings("G2明远", "13930000201");
        settings.findViewById(R.id.setting_main_cancelaccount_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button leave = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (!"确定".contentEquals(leave.getText())) leave = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        leave.performClick();
        Activity top = host.run(1500);

        assertTrue(top + "", top instanceof LoadingActivity);
        assertNull(MyApplication.user);
        assertTrue(top.findViewById(R.id.yh_user_regist_login).isShown());
    }

    @Test
    public void developerRowsShowAfterTheRightPasswordAndTheQuickCallNeedsARoom() throws Exception {
        Activity settings = settings("G3明德", "13930000211");
        View dev = settings.findViewById(R.id.setting_dev_click);
        for (int i = 0; i < 11; i++) dev.performClick();
        password("1234");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.findViewById(R.id.setting_server_switch_rl).isShown());

        dev.performClick();
        dev.performClick();
        password("8888");
        assertTrue(settings.findViewById(R.id.setting_server_switch_rl).isShown());
        assertTrue(settings.findViewById(R.id.setting_quick_call_layout).isShown());

        settings.findViewById(R.id.setting_quick_call_submit).performClick();
        assertEquals("请输入主播房间号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashOutSettingsShowTheBoundPhoneAndChangeThePassword() throws Exception {
        Activity settings = settings("G5明哲", "13930000221");
        settings.findViewById(R.id.setting_mian_accountsettings_rl).performClick();
        Activity cash = host.run(1000);
        assertTrue(cash + "", cash instanceof CashSetActivity);
        assertEquals("13930000221", ((TextView) cash.findViewById(R.id.pay_account_bind_phone_tx)).getText().toString());

        cash.findViewById(R.id.pay_account_set_password_rl).performClick();
        Activity change = host.run(800);
        assertTrue(change + "", change instanceof ChangePasswordActivity);
        ((EditText) change.findViewById(R.id.form_phone_edt)).setText("secret1");
        ((EditText) change.findViewById(R.id.form_pwd_edt)).setText("secret2");
        ((EditText) change.findViewById(R.id.form_pwd2_edt)).setText("secret2");
        change.findViewById(R.id.form_submit_btn).performClick();
        host.run(1000);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == cash);
        assertEquals(0, Jobs.post("login", "phone", "13930000221", "password", "secret2").getInt("ret"));
    }
}
