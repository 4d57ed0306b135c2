package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.setting.ShowAppInfoActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings jobs: the app as it runs from its start, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private final AppStart host = new AppStart();

    @Test
    public void debugScreensRestartBringsBackTheSplashWithTheUserKept() throws Exception {
        Activity tab = Jobs.enter(host, "阿调", "13940000011", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        Long me = MyApplication.user.getUserId();
        tab.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1000);
        assertTrue(mine instanceof MineActivity);
        mine.findViewById(R.id.user_mine_setting_rl).performClick();
        Activity settings = host.run(1000);
        assertTrue(settings instanceof SettingMainActivity);

        settings.findViewById(R.id.setting_main_show_channel_v).performClick();
        Jobs.devPassword("8888");
        Activity debug = host.run(500);
        assertTrue(debug instanceof ShowAppInfoActivity);
        debug.findViewById(R.id.setting_show_appinfo_restart_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity splash = host.run(500);
        assertTrue(splash + "", splash instanceof LoadingActivity);
        assertEquals("欢迎回来", ((TextView) splash.findViewById(R.id.loading_title_tv)).getText().toString());
        assertEquals(me, MyApplication.user.getUserId());
        assertTrue(host.run(8000) instanceof NearbyActivity);
    }
}
