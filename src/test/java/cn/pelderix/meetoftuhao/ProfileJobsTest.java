package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs U1-U8: profiles and social, as they run from the start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private final AppStart host = new AppStart();

    @Test
    public void aManRegisteredWithoutAPhoneIsAskedToBindOneAndBindsIt() throws Exception {
        AppStart.server().set("isOpenPhoneRegister", false);
        try {
            Jobs.splash(host).findViewById(R.id.yh_user_regist_btn).performClick();
            Activity regist = host.run(1500);
            ((EditText) regist.findViewById(R.id.regist_editor_name_edt)).setText("阿绑");
            regist.findViewById(R.id.regist_editor_regist_btn).performClick();
            Activity tab = host.run(4000);
            assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        } finally {
            AppStart.server().set("isOpenPhoneRegister", true);
        }
        Jobs.chooseCity(host);
        Dialog prompt = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.phone_bound_guide_bind_btn) != null) prompt = d;
        prompt.findViewById(R.id.phone_bound_guide_bind_btn).performClick();
        Activity bind = host.run(800);
        assertTrue(String.valueOf(bind), bind instanceof PhoneBoundActivity);

        ((EditText) bind.findViewById(R.id.form_phone_edt)).setText("13910000901");
        bind.findViewById(R.id.form_code_tv).performClick();
        host.run(800);
        ((EditText) bind.findViewById(R.id.form_code_edt)).setText(AppStart.server().smsCode("13910000901"));
        bind.findViewById(R.id.form_submit_btn).performClick();
        host.run(1000);

        assertEquals("13910000901", Jobs.as(Jobs.me(), "myMobile").getString("bind_phone_number"));
    }

    @Test
    public void aWomanBindsAnInvitationCodeRefusedWhenEmpty() throws Exception {
        JSONObject inviter = Jobs.party("阿邀", "13910000902", 1);
        Activity tab = Jobs.enter(host, "小邀", "13910000903", 0);
        Jobs.chooseCity(host);
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(800);
        tab.findViewById(R.id.datelist_publish_date_dong_rl).performClick();
        Activity bind = host.run(1000);
        assertTrue(String.valueOf(bind), bind instanceof BindInvitationCodeActivity);

        bind.findViewById(R.id.bind_invitation_code_btn).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.bind_invitation_code_edt)).setText(inviter.getString("userId"));
        bind.findViewById(R.id.bind_invitation_code_btn).performClick();
        host.run(1000);
        assertEquals(inviter.getString("userId"), MyApplication.user.getInvitationCode());
        JSONObject me = Jobs.as(Jobs.me(), "viewUserInfo", "target_id", "" + MyApplication.user.getUserId()).getJSONObject("user");
        assertEquals(inviter.getString("userId"), me.getString("invitationCode"));
    }
}
