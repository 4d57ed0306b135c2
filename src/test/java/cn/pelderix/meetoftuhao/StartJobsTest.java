/*
 * Runs the app from its launcher against the test API server and checks the jobs around starting
 * and the account: the splash and its register panel, registration, login, relaunching into the
 * first tab the server names, the tab bar and back key, level-up notices, the developer mode and
 * server switch, location and city upload, and the avatar upload through an album and a crop app.
 * Each test reads the screen that host.run returns after the given milliseconds, toasts, shown
 * dialogs and Robolectric shadows, and confirms the outcome by asking the server through Jobs.
 * Several tests first finish every screen and open the launcher intent again, so the app starts
 * over with the user it saved. Server switches changed by a test are set back in finally blocks.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.AlterPortraitActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;

import com.cysaro.host.utils.HostCommUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.tencent.map.geolocation.TencentLocationManager;
import frame.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and account jobs (S): the app as it runs from its start, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * A fresh app start for each test; the helpers below all drive this same host.
     */
    @Rule
    public final AppStart host = new AppStart();

    private Activity splash() throws Exception {
        return Jobs.splash(host);
    }

    private void register(Activity regist, String phone) throws Exception {
        Jobs.register(host, regist, phone);
    }

    @Test
    public void newUserSeesTheSplashWithItsRegisterPanel() throws Exception {
        Activity top = splash();

        assertTrue(top instanceof LoadingActivity);
        assertTrue(top.findViewById(R.id.yh_user_regist_btn).isShown());
        assertTrue(top.findViewById(R.id.yh_user_regist_login).isShown());
    }

    @Test
    public void registerPanelOpensRegistrationLoginAndTheAgreement() throws Exception {
        Activity top = splash();
        top.findViewById(R.id.yh_user_regist_btn).performClick();
        Activity regist = host.run(500);
        assertTrue(regist instanceof RegistActivity);
        // The register button opens registration with sex 1 in its intent.
        assertEquals(1, regist.getIntent().getIntExtra("sex", 0));
        // Each page opened from the splash is finished and given time to close, so that the next
        // click lands on the splash again.
        regist.finish();
        host.run(300);

        top.findViewById(R.id.yh_user_regist_login).performClick();
        assertTrue(host.run(500) instanceof LoginActivity);
        host.top().finish();
        host.run(300);

        top.findViewById(R.id.yh_user_regist_agreement).performClick();
        Activity page = host.run(500);
        assertTrue(page instanceof EmbedHtmlActivity);
        assertEquals("用户协议", page.getIntent().getStringExtra("title"));
    }

    @Test
    public void registrationChecksTheNicknameThenOpensTheFirstTabWithTheUserOnTheServer() throws Exception {
        splash().findViewById(R.id.yh_user_regist_btn).performClick();
        Activity regist = host.run(1500);
        EditText name = (EditText) regist.findViewById(R.id.regist_editor_name_edt);

        // An empty nickname gives a toast and keeps the registration screen on top.
        name.setText("");
        regist.findViewById(R.id.regist_editor_regist_btn).performClick();
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof RegistActivity);

        name.setText("小林");
        register(regist, "13800138001");
        Activity tab = host.run(4000);

        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        // A finished registration sets the is_regist_new flag; the avatar test later sets it to
        // false to reach the portrait screen.
        assertTrue(PrefUtil.getBoolean("is_regist_new"));
        assertNotNull(MyApplication.user.getUserId());
        // The server is asked directly for the new user's profile, with the app's own id and
        // token, to check what registration stored.
        JSONObject home = Jobs.post("viewUserInfo", "user_id", "" + MyApplication.user.getUserId(),
                "token", MyApplication.user.getToken(), "target_id", "" + MyApplication.user.getUserId());
        assertEquals("小林", home.getJSONObject("user").getString("name"));
        assertEquals(35, home.getJSONObject("user").getInt("age")); // the picker's 35岁, whatever the hour on the phone's clock
    }

    /** Closes every screen and starts the app again from its launcher; returns the screen reached. */
    private Activity relaunch() throws Exception {
        // The 100 ms run after each finish lets it take effect before host.top() is read again;
        // the loop stops when no screen is left.
        for (Activity a = host.top(); a != null; a = host.top()) {
            a.finish();
            host.run(100);
        }
        // The launcher intent is opened again and the app gets 8 s to pass the splash.
        host.open(host.launch());
        return host.run(8000);
    }

    @Test
    public void registeredUserIsWelcomedAndSentToTheFirstTabTheOperatorSet() throws Exception {
        splash().findViewById(R.id.yh_user_regist_btn).performClick();
        Activity regist = host.run(1500);
        ((EditText) regist.findViewById(R.id.regist_editor_name_edt)).setText("阿青");
        register(regist, "13800138002");
        host.run(4000);

        Activity tab = relaunch();
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        // Maps server switches to first tabs as these assertions show: same_city_sw 1 gives the
        // nearby screen, same_city_sw 2 gives the date list, and 2 with same_date_sw 0 gives
        // messages.
        AppStart.server().set("same_city_sw", 2);
        try {
            tab = relaunch();
            assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof DateListActivity);
            AppStart.server().set("same_date_sw", 0);
            tab = relaunch();
            assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NewsActivity);
        } finally {
            // Put back to 1 even when an assertion fails, so later tests start on the nearby
            // screen.
            AppStart.server().set("same_city_sw", 1);
            AppStart.server().set("same_date_sw", 1);
        }
    }

    @Test
    public void tabsReturnToTheirScreensAndBackTwiceOnTheFirstTabClosesEveryScreen() throws Exception {
        Activity tab = Jobs.enter(host, "阿远", "13800138003", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        tab.findViewById(R.id.main_bottom_btn1).performClick();
        host.run(1500).findViewById(R.id.main_bottom_city_btn).performClick();
        assertTrue(host.run(1000) == tab); // one screen a tab: the first tab comes to the front again

        // The first back press only warns with a toast and leaves the tab on top; the second
        // closes every screen, so host.run returns null.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(host.run(300) == tab);
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(host.run(1500));
    }

    @Test
    public void twoLevelUpNoticesShowFiveSecondsApart() throws Exception {
        Activity tab = Jobs.enter(host, "阿升", "13800138009", 1);
        BaseManager.getInstance().getSpConfig().put("levelUp", "2|1&3|2"); // two notices, as the plug-in queues them
        tab.findViewById(R.id.main_bottom_btn1).performClick(); // the next screen shows them
        host.run(1500);
        // The dialog's decor view is kept, so the later reads check what that same window shows
        // over time.
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(notice, new ArrayList<String>()).contains("恭喜！您的财富等级升至LV2"));
        // The first notice is still shown after 3 s; after 2.5 s more the same window shows the
        // second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppStart.texts(notice, new ArrayList<String>()).contains("恭喜！您的财富等级升至LV2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // past the first one's 5 s on the app's clock, however late in the run it showed

        assertTrue(AppStart.texts(notice, new ArrayList<String>()).contains("恭喜！您的魅力等级升至LV3"));
    }

    @Test
    public void loginRefusesAWrongPasswordGoesBackToTheSplashAndThenLogsIn() throws Exception {
        // The account is made on the server before the app starts; the login at the end works with
        // secret1.
        JSONObject party = Jobs.party("阿登", "13940000021", 0);
        Activity splash = splash();
        splash.findViewById(R.id.yh_user_regist_login).performClick();
        Activity login = host.run(500);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.form_phone_edt)).setText("13940000021");
        ((EditText) login.findViewById(R.id.form_pwd_edt)).setText("wrong99");
        login.findViewById(R.id.form_submit_btn).performClick();
        // A wrong password keeps the same login screen on top, with a toast and no user stored.
        assertTrue(host.run(1000) == login);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.user);

        login.findViewById(R.id.top_default_left_btn).performClick();
        // The login screen's back button returns to the same splash instance, not a new one.
        assertTrue(host.run(300) == splash);
        splash.findViewById(R.id.yh_user_regist_login).performClick();
        login = host.run(500);
        ((EditText) login.findViewById(R.id.form_phone_edt)).setText("13940000021");
        ((EditText) login.findViewById(R.id.form_pwd_edt)).setText("secret1");
        login.findViewById(R.id.form_submit_btn).performClick();
        Activity tab = host.run(4000);

        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        assertEquals(party.getString("userId"), "" + MyApplication.user.getUserId());
    }

    /** Quick taps on the splash image until the developer password dialog shows; the taps it took. */
    private int tapUntilPasswordDialog(View image) {
        // Compares by identity with the dialog shown before tapping, so any newly shown dialog
        // ends the loop; the cap of 20 taps ends it if none shows.
        Dialog before = ShadowDialog.getLatestDialog();
        int taps = 0;
        while (ShadowDialog.getLatestDialog() == before && taps < 20) {
            image.performClick();
            taps++;
        }
        return taps;
    }

    @Test
    public void developerModeTakesQuickTapsAndThePasswordThenSwitchesTheServer() throws Exception {
        Jobs.enter(host, "阿开", "13940000022", 1);
        for (Activity a = host.top(); a != null; a = host.top()) {
            a.finish();
            host.run(100);
        }
        Activity splash = host.open(host.launch());
        View image = splash.findViewById(R.id.start_id_img);
        String live = "127.0.0.1:" + AppStart.server().getPort();

        // After 6 taps the toast says 5 more are needed, and the helper confirms it: 6 + 5 = 11
        // taps bring up the prompt.
        for (int i = 0; i < 6; i++) image.performClick();
        assertEquals("还需点击5次，进入开发者模式", ShadowToast.getTextOfLatestToast());
        assertEquals(5, tapUntilPasswordDialog(image));
        Jobs.devPassword("1234");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.findViewById(R.id.host_switch_ll).isShown());
        // The pause after a wrong password separates the first round of taps from the second,
        // which the test only bounds at 11.
        host.run(100);

        assertTrue(tapUntilPasswordDialog(image) <= 11);
        Jobs.devPassword(HostChangeDevDialog.PASSWORD);
        assertEquals("您已处于开发者模式", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.findViewById(R.id.host_switch_ll).isShown());

        TextView label = splash.findViewById(R.id.tv_host_switch);
        // The switch cycles through three servers: the live one on file yuehui, a test host, then
        // the live host on file yuehui/pre, and back to the first.
        assertEquals(live + "/yuehui（正式）", label.getText().toString());
        splash.findViewById(R.id.btn_host_switch).performClick();
        assertEquals("rel.app-test.example/yuehui（测试）", label.getText().toString());
        splash.findViewById(R.id.btn_host_switch).performClick();
        assertEquals(live + "/yuehui/pre（预发布）", label.getText().toString());
        // Switching changes the host and file the app's connection layer uses, not just the label.
        assertEquals(live, HostCommUtils.getInstance().getmServerHost());
        assertEquals("yuehui/pre", HostCommUtils.getInstance().getmServerFile());
        splash.findViewById(R.id.btn_host_switch).performClick();
        assertEquals(live + "/yuehui（正式）", label.getText().toString());
        assertEquals("yuehui", HostCommUtils.getInstance().getmServerFile());
    }

    /** Where the app's own user stands on the server (its located city and coordinates). */
    private static JSONObject placeOnServer() throws Exception {
        // Asks the server, as the app's own user, for that user's profile, which holds the located
        // city and district.
        return Jobs.as(Jobs.me(), "viewUserInfo", "target_id", "" + MyApplication.user.getUserId()).getJSONObject("user");
    }

    @Test
    public void withoutAFixTheFirstTabAsksForTheCityAndUploadsTheChoice() throws Exception {
        // With the last argument 0 the first tab opens with the city dialog showing, as the next
        // assertion requires.
        Activity tab = Jobs.enter(host, "阿城", "13940000023", 0);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof LocationCityDialog && choice.isShowing());

        ListView provinces = choice.findViewById(R.id.city_dialog_province_lv);
        int zhejiang = -1;
        // Looks up the province by its label, so the test does not depend on its place in the
        // list.
        for (int i = 0; i < provinces.getCount(); i++) if ("浙江省".equals(provinces.getItemAtPosition(i))) zhejiang = i;
        provinces.performItemClick(null, zhejiang, zhejiang);
        ListView cities = choice.findViewById(R.id.city_dialog_city_lv);
        assertEquals("杭州市", cities.getItemAtPosition(0));
        cities.performItemClick(null, 0, 0);
        host.run(1000);

        assertFalse(choice.isShowing());
        // The chosen city is kept by the app and uploaded as locCity.
        assertEquals("杭州市", MyApplication.getCity());
        assertEquals("杭州市", placeOnServer().getString("locCity"));
    }

    @Test
    public void theSplashStoresTheLocationFixAndUploadsIt() throws Exception {
        Jobs.enter(host, "阿位", "13940000024", 1);
        // The screens are closed before the location is set up, so the splash of the next launch
        // is what reads it.
        for (Activity a = host.top(); a != null; a = host.top()) {
            a.finish();
            host.run(100);
        }
        // the phone's location: a GPS fix in Chengdu, and the address Android's geocoder finds for it
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.66);
        fix.setLongitude(104.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("四川省");
        address.setLocality("成都市");
        address.setSubLocality("青羊区");
        // The Tencent location manager keeps an Android Geocoder in a private field; its shadow is
        // given the Chengdu address to return for the fix.
        Field geocoder = TencentLocationManager.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(TencentLocationManager.getInstance(RuntimeEnvironment.getApplication())))
                .setFromLocation(Collections.singletonList(address));

        host.open(host.launch());
        Activity tab = host.run(8000);

        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        assertEquals("成都市", MyApplication.getCity());
        // The latitude is kept as the string 30.66, and the server gets both the city and the
        // district from the geocoded address.
        assertEquals("30.66", MyApplication.getLatitude());
        JSONObject place = placeOnServer();
        assertEquals("成都市", place.getString("locCity"));
        assertEquals("青羊区", place.getString("district"));
    }

    /** The phone's crop app (another app, as the test gives it): writes the picture it is handed to the output asked for. */
    public static class Crop extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            getIntent().setComponent(null); // AppStart.open names this class on the app's own intent; the app asked without one
            try {
                // Copies the file in the intent's data to the path given as EXTRA_OUTPUT,
                // unchanged, so the uploaded bytes can later be compared with the album picture.
                File out = new File(((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
                out.getParentFile().mkdirs();
                Files.copy(new File(getIntent().getData().getPath()).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // RESULT_OK tells the caller that the output was written; a failed copy returns
                // RESULT_CANCELED.
                setResult(RESULT_OK);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Test
    public void anAvatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        Jobs.enter(host, "阿像", "13940000025", 0);
        for (Activity a = host.top(); a != null; a = host.top()) {
            a.finish();
            host.run(100);
        }
        PrefUtil.putBoolean("is_regist_new", false); // the phone is bound, the registration not yet completed
        // the phone's album holds one picture, and a crop app is installed
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60x60 bitmap written as JPEG at quality 90 is enough for a picture the album can
            // list.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Jobs.album is given the photo path, so the album shows exactly one picture, which the
        // grid count checks.
        Jobs.album(photo.getPath());
        // Registers Crop as the activity that answers the crop action for this file and image
        // type, so the app's request resolves to it.
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "com.android.camera";
        crop.activityInfo.name = Crop.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(photo), "image/*"), crop);

        // With the registration flagged as not completed, the launch goes to the portrait screen
        // instead of a tab.
        host.open(host.launch());
        Activity portrait = host.run(500);
        assertTrue(portrait + "", portrait instanceof AlterPortraitActivity);
        portrait.findViewById(R.id.local_upload_btn).performClick();
        Activity album = host.run(500);
        assertTrue(album instanceof PhotoSelectorActivity);
        GridView grid = album.findViewById(R.id.photo_selector_grid);
        assertEquals(1, grid.getCount());
        // Picking the picture runs the crop and the upload; 3 s later the success toast is shown
        // and the first tab is on top.
        grid.performItemClick(null, 0, 0);
        Activity tab = host.run(3000);

        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tab + "", tab instanceof NearbyActivity);
        // The head URL stored on the server and the one the app keeps must match.
        String head = placeOnServer().getString("headUrl");
        assertEquals(head, MyApplication.user.getHeadUrl());
        // The bytes fetched from the server at that URL must equal the album file, since the crop
        // copied it unchanged.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(AppStart.server().url() + head).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored);
    }
}
