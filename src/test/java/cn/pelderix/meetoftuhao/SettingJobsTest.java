/*
 * Drives the settings screens of the running app against the test API server, each test reaching
 * Settings through the Mine tab after a login. Version checks, cache clearing, feedback, logging
 * out, developer rows and the cash-out password change are each checked through the screen that
 * host.run returns after the given milliseconds, the toasts, and the values the server replacement
 * holds. AppStart.server() values that a test changes are reset in finally blocks so that later
 * tests start from the same server state.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.setting.ShowAppInfoActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings jobs: the app as it runs from its start, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * A fresh app start for each test; host.run(ms) is read as the screen on top after that much
     * time, and null as no screen left.
     */
    @Rule
    public final AppStart host = new AppStart();

    @Test
    public void debugScreensRestartBringsBackTheSplashWithTheUserKept() throws Exception {
        Activity tab = Jobs.enter(host, "阿调", "13940000011", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        // Kept so that after the restart the user id can be compared with the one logged in here.
        Long me = MyApplication.user.getUserId();
        tab.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1000);
        assertTrue(mine instanceof MineActivity);
        mine.findViewById(R.id.user_mine_setting_rl).performClick();
        Activity settings = host.run(1000);
        assertTrue(settings instanceof SettingMainActivity);

        // One tap on the channel view is enough to get the developer password prompt here, and
        // 8888 opens the debug screen.
        settings.findViewById(R.id.setting_main_show_channel_v).performClick();
        Jobs.devPassword("8888");
        Activity debug = host.run(500);
        assertTrue(debug instanceof ShowAppInfoActivity);
        debug.findViewById(R.id.setting_show_appinfo_restart_tv).performClick();
        // The restart asks for confirmation first; only the positive button goes on to the splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity splash = host.run(500);
        assertTrue(splash + "", splash instanceof LoadingActivity);
        // The splash greets a user who is still logged in, and the same user id survives the
        // restart.
        assertEquals("欢迎回来", ((TextView) splash.findViewById(R.id.loading_title_tv)).getText().toString());
        assertEquals(me, MyApplication.user.getUserId());
        // Given enough time, the splash goes on by itself to the first tab.
        assertTrue(host.run(8000) instanceof NearbyActivity);
    }


    /** Settings, reached from the Mine tab by a man who logs in and chooses the first city offered. */
    private Activity settings(String name, String phone) throws Exception {
        Activity tab = Jobs.enter(host, name, phone, 1);
        Jobs.chooseCity(host);
        tab.findViewById(R.id.main_bottom_btn4).performClick();
        host.run(1000).findViewById(R.id.user_mine_setting_rl).performClick();
        Activity settings = host.run(1000);
        assertTrue(String.valueOf(settings), settings instanceof SettingMainActivity);
        return settings;
    }

    /**
     * Finds the showing dialog that has the update layout's left button, or null if none is
     * showing, so a dismissed update dialog counts as absent.
     */
    private static Dialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.update_app_left_btn) != null) return d;
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theUpdateDialogShowsWhenTheServersVersionIsNewerAndAForcedOneClosesTheApp() throws Exception {
        Activity settings = settings("阿设", "13910000801");
        try {
            // With server version 999 the app shows the update dialog with the server's
            // description and marks the row as having a newer version.
            AppStart.server().set("version", "999");
            AppStart.server().set("description", "修复了若干问题");
            settings.findViewById(R.id.setting_main_version_rl).performClick();
            host.run(800);
            Dialog update = update();
            assertNotNull(update);
            assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.update_app_cont_tx)).getText().toString());
            assertEquals("有最新版本", text(settings, R.id.setting_mian_versionp_tx));
            // The left button of a non-forced update only closes the dialog.
            update.findViewById(R.id.update_app_left_btn).performClick();
            assertFalse(update.isShowing());

            // By these assertions 331 is not newer than the app, while 332 and 999 are.
            AppStart.server().set("version", "331");
            settings.findViewById(R.id.setting_main_version_rl).performClick();
            host.run(800);
            assertNull(update());
            assertEquals("已是最新版本", text(settings, R.id.setting_mian_versionp_tx));

            AppStart.server().set("version", "332");
            // With isMust set, the same left button closes the whole app, so no screen is left
            // after 1500 ms.
            AppStart.server().set("isMust", true);
            settings.findViewById(R.id.setting_main_version_rl).performClick();
            host.run(800);
            update().findViewById(R.id.update_app_left_btn).performClick();
            assertNull(host.run(1500));
        } finally {
            // Runs even when an assertion fails, so later tests see version 0, an empty
            // description and no forced update.
            AppStart.server().set("version", "0");
            AppStart.server().set("description", "");
            AppStart.server().set("isMust", false);
        }
    }

    @Test
    public void theCacheSizeIsShownAndClearedAndFeedbackRefusesAnEmptyText() throws Exception {
        // Writes 2 * 1024 * 1024 = 2,097,152 bytes into the cache directory before Settings opens,
        // so the size it shows is at least that.
        try (FileOutputStream pictures = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures"))) {
            pictures.write(new byte[2 * 1024 * 1024]);
        }
        Activity settings = settings("阿清", "13910000802");
        // The size is shown in megabytes with two decimals, as the 0.00M after clearing shows, so
        // 2,097,152 bytes reads as 2.something; only the leading 2. is checked.
        assertTrue(text(settings, R.id.setting_main_cacheSize), text(settings, R.id.setting_main_cacheSize).startsWith("2."));
        settings.findViewById(R.id.setting_mian_cleaning_rl).performClick();
        host.run(800);
        assertEquals("0.00M", text(settings, R.id.setting_main_cacheSize));

        settings.findViewById(R.id.setting_main_feedback_rl).performClick();
        Activity feedback = host.run(800);
        assertTrue(String.valueOf(feedback), feedback instanceof FeedBackActivity);
        // Submitting with no text gives a toast and sends nothing; the run that follows the second
        // submit waits for the server's reply.
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content_edt)).setText("希望多些同城活动");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        host.run(800);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutGoesBackToTheSplash() throws Exception {
        Activity settings = settings("G2明远", "13930000201");
        settings.findViewById(R.id.setting_main_cancelaccount_rl).performClick();
        // The logout confirmation is an AlertDialog, but which of its two buttons carries the
        // confirm label is not assumed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button leave = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (!"确定".contentEquals(leave.getText())) leave = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        leave.performClick();
        Activity top = host.run(1500);

        assertTrue(top + "", top instanceof LoadingActivity);
        // After logout the app holds no user and the splash shows its login entry again.
        assertNull(MyApplication.user);
        assertTrue(top.findViewById(R.id.yh_user_regist_login).isShown());
    }

    @Test
    public void developerRowsShowAfterTheRightPasswordAndTheQuickCallNeedsARoom() throws Exception {
        Activity settings = settings("G3明德", "13930000211");
        View dev = settings.findViewById(R.id.setting_dev_click);
        // Eleven quick taps bring up the password prompt; after a wrong password, two more taps
        // are enough for the test to enter one again.
        for (int i = 0; i < 11; i++) dev.performClick();
        Jobs.devPassword("1234");
        host.run(300);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the developer rows hidden; only the right one shows them.
        assertFalse(settings.findViewById(R.id.setting_server_switch_rl).isShown());

        dev.performClick();
        dev.performClick();
        Jobs.devPassword("8888");
        host.run(300);
        assertTrue(settings.findViewById(R.id.setting_server_switch_rl).isShown());
        assertTrue(settings.findViewById(R.id.setting_quick_call_layout).isShown());

        // Submitting the quick call with no room number entered only gives a toast.
        settings.findViewById(R.id.setting_quick_call_submit).performClick();
        assertEquals("请输入主播房间号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashOutSettingsShowTheBoundPhoneAndChangeThePassword() throws Exception {
        Activity settings = settings("G5明哲", "13930000221");
        settings.findViewById(R.id.setting_mian_accountsettings_rl).performClick();
        Activity cash = host.run(1000);
        assertTrue(cash + "", cash instanceof CashSetActivity);
        // The bound phone shown on the cash-out settings is the one used to register in
        // settings().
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
        // After a successful change, the password screen closes and the cash-out settings screen
        // is on top again.
        assertTrue(host.top() == cash);
        // Logging in straight against the server with the new password returns ret 0, which proves
        // the change reached the server.
        assertEquals(0, Jobs.post("login", "phone", "13930000221", "password", "secret2").getInt("ret"));
    }
}
