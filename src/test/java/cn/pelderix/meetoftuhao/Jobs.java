package cn.pelderix.meetoftuhao;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowContentResolver;

/** What the job tests share: the server's own calls, as another party makes them, and a user's way in from the splash. */
final class Jobs {
    private Jobs() {
    }

    /** One call of the API server replacement (form POST); its JSON reply. */
    static JSONObject post(String path, String... kv) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(AppStart.server().url() + "/" + path)
                .post(form.build()).build()).execute().body().string();
        return new JSONObject(body);
    }

    /** A call as the given party (its user_id and token first). */
    static JSONObject as(JSONObject party, String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        all[0] = "user_id";
        all[1] = party.getString("userId");
        all[2] = "token";
        all[3] = party.getString("token");
        System.arraycopy(kv, 0, all, 4, kv.length);
        return post(path, all);
    }

    /** The app's own user as a party of the server's calls. */
    static JSONObject me() throws Exception {
        return new JSONObject().put("userId", "" + MyApplication.user.getUserId()).put("token", MyApplication.user.getToken());
    }

    /** Registers another user through the server's calls (sex 1 a man, 0 a woman); the reply holds userId and token. */
    static JSONObject party(String name, String phone, int sex) throws Exception {
        post("newRegistVerification", "phone", phone);
        return post("phoneRegist", "phone", phone, "code", AppStart.server().smsCode(phone), "password", "secret1",
                "name", name, "sex", "" + sex, "birthday", "1995-05-05");
    }

    /** The splash, as a user opens the app. */
    static Activity splash(AppStart host) throws Exception {
        host.open(host.launch());
        return host.run(1500);
    }

    /** A user of the given sex registered on the server logs in from the splash; returns the screen reached (the first tab). */
    static Activity enter(AppStart host, String name, String phone, int sex) throws Exception {
        party(name, phone, sex);
        return login(host, phone);
    }

    /** Types a password into the developer password dialog on screen (HostChangeDevDialog) and confirms it. */
    static void devPassword(String password) {
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(password);
        root.getChildAt(1).performClick();
    }

    /** The row whose view of the given id shows this text, in any list on the screen; null if none. */
    static View row(Activity a, int id, String text) {
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
                Adapter ad = ((AbsListView) v).getAdapter();
                for (int p = 0; p < ad.getCount(); p++) {
                    View r = ad.getView(p, null, (ViewGroup) v);
                    TextView t = r == null ? null : (TextView) r.findViewById(id);
                    if (t != null && text.contentEquals(t.getText())) return r;
                }
            }
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
        }
        return null;
    }

    /** The first tab's manual city choice, as a user without a location fix makes it: the first city offered. */
    static Activity chooseCity(AppStart host) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog && d.isShowing()) {
                ((android.widget.ListView) d.findViewById(R.id.city_dialog_city_lv)).performItemClick(null, 0, 0);
            }
        }
        return host.run(1500);
    }

    /** A user already registered on the server logs in from the splash; returns the screen reached (the first tab). */
    static Activity login(AppStart host, String phone) throws Exception {
        splash(host).findViewById(R.id.yh_user_regist_login).performClick();
        Activity login = host.run(500);
        ((EditText) login.findViewById(R.id.form_phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.form_pwd_edt)).setText("secret1");
        login.findViewById(R.id.form_submit_btn).performClick();
        return host.run(4000);
    }

    /** A user of the given sex logs in and opens the mall as the feed's banner offers it: a type-3 ad the operator set. */
    static Activity mallFromAd(AppStart host, String name, String phone, int sex) throws Exception {
        AppStart.server().addAd(false, 3, "礼物商城", "", "1", "", 0);
        Activity tab = enter(host, name, phone, sex);
        chooseCity(host);
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(1500);
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) tab.findViewById(R.id.yh_newhome_ad_rl);
        banner.setCurrentItem(banner.getAdapter().getCount() - 2, false); // the ads between copies of the last and the first
        host.run(200);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        }
        return host.run(1500);
    }

    /** On the registration screen: fills the phone, asks for the SMS code, reads it off the server (no SMS is sent) and submits. */
    static void register(AppStart host, Activity regist, String phone) throws Exception {
        ((EditText) regist.findViewById(R.id.register_phone_number_edt)).setText(phone);
        regist.findViewById(R.id.register_verification_code_tv).performClick();
        host.run(800);
        ((EditText) regist.findViewById(R.id.register_verification_code_edt)).setText(AppStart.server().smsCode(phone));
        ((EditText) regist.findViewById(R.id.register_password_edt)).setText("secret1");
        regist.findViewById(R.id.regist_editor_regist_btn).performClick();
    }

    /** On VipActivity: buys the first tier by Alipay, which isn't here; test code marks the order paid and gives Alipay's answer. */
    static void buyFirstVipTier(AppStart host, Activity vip) throws Exception {
        android.widget.ListView tiers = (android.widget.ListView) vip.findViewById(R.id.vip_package_lv);
        tiers.getAdapter().getView(0, null, tiers).performClick();
        Activity pay = host.run(1000);
        org.junit.Assert.assertTrue(pay + "", pay instanceof cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1);
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        host.run(1500); // the order stays unpaid
        java.lang.reflect.Field no = cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1.class.getDeclaredField("orderTradeNo");
        no.setAccessible(true);
        stubserver.TestBilling.markOrderPaid(AppStart.server(), (String) no.get(pay));
        pay.sendBroadcast(new android.content.Intent("action_order_payment_success").putExtra("pay_type", 1)); // what Alipay answers
    }

    /** The phone's album (the media provider) holds these pictures, newest first. */
    static void album(final String... paths) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor album = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                for (String path : paths) album.addRow(new Object[] {path});
                return album;
            }

            @Override
            public String getType(Uri uri) {
                return "image/*";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
    }
}
