package cn.pelderix.meetoftuhao;

import android.app.Activity;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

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
        splash(host).findViewById(R.id.yh_user_regist_login).performClick();
        Activity login = host.run(500);
        ((EditText) login.findViewById(R.id.form_phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.form_pwd_edt)).setText("secret1");
        login.findViewById(R.id.form_submit_btn).performClick();
        return host.run(4000);
    }

    /** Types a password into the developer password dialog on screen (HostChangeDevDialog) and confirms it. */
    static void devPassword(String password) {
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(password);
        root.getChildAt(1).performClick();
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
}
