/*
 * Drives the app's profile and social screens under Robolectric, from splash, registration or
 * login, against the stub server reached through AppStart.server(), and checks both what the
 * screens show and what the server then replies. Most tests create other users with Jobs.party,
 * open screens by clicking views and letting the host run for a number of milliseconds, and read
 * server state back through Jobs.as calls made as a given user. The private helpers open, close,
 * find rows and read text so a test can chain screens. The tests share the AppStart rule, the stub
 * server, MyApplication.user and Robolectric's records of toasts, dialogs and popups.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyGiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestBilling;
import stubserver.TestClock;

/** Jobs U1-U8: profiles and social, as they run from the start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The shared host: host.run(ms) lets the app run for that many milliseconds and returns the
     * activity then on top, while host.top() only reads the top activity.
     */
    @Rule
    public final AppStart host = new AppStart();

    @Test
    public void aManRegisteredWithoutAPhoneIsAskedToBindOneBindsItAndThePromptCloses() throws Exception {
        // Turning this server flag off sends registration down the path with no phone; the finally
        // block turns it back on so later tests start from the usual setting.
        AppStart.server().set("isOpenPhoneRegister", false);
        try {
            Jobs.splash(host).findViewById(R.id.yh_user_regist_btn).performClick();
            Activity regist = host.run(1500);
            ((EditText) regist.findViewById(R.id.regist_editor_name_edt)).setText("阿绑");
            regist.findViewById(R.id.regist_editor_regist_btn).performClick();
            Activity tab = host.run(4000);
            // The message carries the latest toast, so a failed registration shows the app's error
            // text instead of just the wrong activity.
            assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        } finally {
            AppStart.server().set("isOpenPhoneRegister", true);
        }
        Jobs.chooseCity(host);
        Dialog prompt = null;
        // Keeps the last dialog that is still showing and has the bind button; if none matches,
        // prompt stays null and the click below throws, which fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.phone_bound_guide_bind_btn) != null) prompt = d;
        prompt.findViewById(R.id.phone_bound_guide_bind_btn).performClick();
        Activity bind = host.run(800);
        assertTrue(String.valueOf(bind), bind instanceof PhoneBoundActivity);
        assertEquals(View.GONE, bind.findViewById(R.id.form_prompt_tx).getVisibility()); // binding promises no password login

        ((EditText) bind.findViewById(R.id.form_phone_edt)).setText("13910000901");
        // Tapping the code view requests an SMS code; the wait lets that request reach the stub
        // server before smsCode reads the code issued for this phone.
        bind.findViewById(R.id.form_code_tv).performClick();
        host.run(800);
        ((EditText) bind.findViewById(R.id.form_code_edt)).setText(AppStart.server().smsCode("13910000901"));
        bind.findViewById(R.id.form_submit_btn).performClick();
        Activity back = host.run(1000);

        // The binding is checked on the server by asking for this user's mobile, not only by the
        // screen returning.
        assertEquals("13910000901", Jobs.as(Jobs.me(), "myMobile").getString("bind_phone_number"));
        assertTrue(String.valueOf(back), back instanceof NearbyActivity);
        assertFalse(prompt.isShowing()); // N4: the required prompt closes once the phone is bound
        // With the prompt gone, the fourth bottom button must now open the Mine screen.
        back.findViewById(R.id.main_bottom_btn4).performClick();
        assertTrue(host.run(1000) instanceof MineActivity);
    }

    @Test
    public void aWomanBindsAnInvitationCodeRefusedWhenEmpty() throws Exception {
        // The last argument 1 makes a man, as in mine(); his userId is what the woman later types
        // as her invitation code.
        JSONObject inviter = Jobs.party("阿邀", "13910000902", 1);
        Activity tab = Jobs.enter(host, "小邀", "13910000903", 0);
        Jobs.chooseCity(host);
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(800);
        // For this woman, the publish-date entry on the second nearby tab leads to the
        // invitation-code screen instead of a publish form.
        tab.findViewById(R.id.datelist_publish_date_dong_rl).performClick();
        Activity bind = host.run(1000);
        assertTrue(String.valueOf(bind), bind instanceof BindInvitationCodeActivity);

        // The empty code is refused at once, without host.run, so no server call is needed for
        // this toast.
        bind.findViewById(R.id.bind_invitation_code_btn).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.bind_invitation_code_edt)).setText(inviter.getString("userId"));
        bind.findViewById(R.id.bind_invitation_code_btn).performClick();
        host.run(1000);
        // The code is checked twice: in the cached MyApplication.user and in the user record the
        // server returns.
        assertEquals(inviter.getString("userId"), MyApplication.user.getInvitationCode());
        JSONObject me = Jobs.as(Jobs.me(), "viewUserInfo", "target_id", "" + MyApplication.user.getUserId()).getJSONObject("user");
        assertEquals(inviter.getString("userId"), me.getString("invitationCode"));
    }


    /** A man logs in and opens the Mine tab. */
    private Activity mine(String name, String phone) throws Exception {
        // Enters as a man (sex 1) and taps the fourth bottom button; the toast is added to the
        // failure message to show why Mine did not open.
        Jobs.enter(host, name, phone, 1).findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1500);
        assertTrue(mine + " " + ShadowToast.getTextOfLatestToast(), mine instanceof MineActivity);
        return mine;
    }

    /** Clicks the view and returns the screen it opens, which must be of the given class. */
    private Activity opens(View v, Class<?> screen, long ms) {
        // isInstance accepts the given class or any subclass; the wait in ms must be long enough
        // for the click's server round trip.
        v.performClick();
        Activity a = host.run(ms);
        assertTrue(a + " " + ShadowToast.getTextOfLatestToast(), screen.isInstance(a));
        return a;
    }

    private void close(Activity a) {
        // Finishing and then running 400 ms lets the screen below resume before the test clicks on
        // it again.
        a.finish();
        host.run(400);
    }

    /** The row that shows this name in one of the screen's lists, or null. */
    private static View row(Activity a, String name) {
        // Only finds rows whose name sits in the user item name view, so lists built from other
        // layouts need Jobs.row with their own id.
        return Jobs.row(a, R.id.user_item_name_tx, name);
    }

    private static String text(View row, int id) {
        // Throws if the id is missing in this view or is not a TextView, which fails the calling
        // test.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window's decor view, so it also finds views inside the activity's
        // fragments and pages.
        return text(a.getWindow().getDecorView(), id);
    }

    private static PopupWindow popup() {
        // Tests call this right after the click that should show a popup, since it returns the
        // latest one the application recorded, not a particular one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The ids in a list reply of the server. */
    private static List<Long> ids(JSONObject reply) throws Exception {
        List<Long> out = new ArrayList<>();
        JSONArray list = reply.getJSONArray("list");
        // Each list element must have a userId or getLong throws; a reply of
        // {"list":[{"userId":5},{"userId":9}]} gives [5, 9].
        for (int i = 0; i < list.length(); i++) out.add(list.getJSONObject(i).getLong("userId"));
        return out;
    }

    private static long id(JSONObject party) throws Exception {
        return party.getLong("userId");
    }

    @Test
    public void mineRowsOpenTheirScreensAndTheBalanceRefreshesFromTheServer() throws Exception {
        Activity mine = mine("明远", "13930000101");
        // A recharge order is created as this user and marked paid, so the balance has grown
        // before the test asks the screen to show it.
        JSONObject order = Jobs.as(Jobs.me(), "rechargeUrl", "tag_id", "1", "pay_type", "1");
        TestBilling.markOrderPaid(AppStart.server(), order.getString("out_trade_no"));

        Object[][] rows = {{R.id.user_mine_personal_rl, MeHomeActivity.class}, {R.id.user_mine_setting_rl, SettingMainActivity.class},
            {R.id.user_mine_datemanage_rl, CreateDateListActivity.class}, {R.id.user_mine_sign_ll, SignActivity.class},
            {R.id.user_mine_head_fans_ll, MyFollowsActivity.class}, {R.id.user_mine_head_attention_ll, MyFollowsActivity.class},
            {R.id.user_mine_vip_rl, VipActivity.class}, {R.id.user_mine_prepaid_rl, PrepaidActivity.class}};
        // Each row is opened and closed in turn so Mine is on top again for the next click; the
        // fans and attention rows both open MyFollowsActivity.
        for (Object[] r : rows) close(opens(mine.findViewById((Integer) r[0]), (Class<?>) r[1], 1200));

        // Compares identity, so Mine must be the same instance and not a new copy.
        assertTrue(host.top() == mine);
        double fcoin = Jobs.as(Jobs.me(), "refreshMoney").getDouble("fcoin");
        assertTrue(fcoin >= 60);
        // The label shows the balance cut to an int: 60.0 shows as 银币余额:60, and 60.9 would show
        // the same.
        assertEquals("银币余额:" + (int) fcoin, text(mine, R.id.user_mine_gain_fcion_tv));
    }

    @Test
    public void othersProfileFollowsSaysHelloSendsAGiftBlocksAndReportsAndAManCannotOpenAMans() throws Exception {
        JSONObject her = Jobs.party("U3青禾", "13930000111", 0), him = Jobs.party("U3阿山", "13930000112", 1);
        Activity mine = mine("U3明川", "13930000113");
        // Both users follow me so that both show in my fans list.
        Jobs.as(her, "follow", "target_id", "" + Jobs.me().getLong("userId"));
        Jobs.as(him, "follow", "target_id", "" + Jobs.me().getLong("userId"));
        // He gets 400 coins to pay for the four roses bought below.
        TestBilling.grantFcoin(AppStart.server(), id(him), 400);
        for (int i = 0; i < 4; i++) { // roses worth 40 accepted: her level 2
            // Each purchase returns a gift_id, which she then accepts by passing it as goods_id.
            String rose = Jobs.as(him, "buyGoods", "goods_id", "1", "pay", "0", "target_id", "" + id(her)).getString("gift_id");
            Jobs.as(her, "handleAcceptGift", "goods_id", rose, "accept", "1");
        }
        Activity fans = opens(mine.findViewById(R.id.user_mine_head_fans_ll), MyFollowsActivity.class, 2000);

        // A man opening another man's profile is refused with a toast, and the fans list stays on
        // top.
        row(fans, "U3阿山").performClick();
        host.run(1500);
        assertEquals("你无权查看对方空间", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == fans);

        Activity home = opens(row(fans, "U3青禾"), OthersHomeActivity.class, 2000);
        View pager = home.findViewById(R.id.user_others_home_vp);
        home.findViewById(R.id.yh_others_home_pager_title_dynamic).performClick();
        host.run(300);
        // The pager height is taken while the 动态 page is selected so it can be compared after the
        // follow redraws the pages.
        int dynamicPageHeight = pager.getHeight();
        home.findViewById(R.id.user_others_home_attend_img).performClick();
        host.run(800);
        assertEquals("已关注", text(home, R.id.user_others_home_attend_img));
        assertEquals(dynamicPageHeight, pager.getHeight()); // the redrawn pages keep the 动态 page's height
        // The follow is confirmed on the server as well as by the button text.
        JSONObject seen = Jobs.as(Jobs.me(), "viewUserInfo", "target_id", "" + id(her));
        assertEquals(1, seen.getInt("isFollow"));

        home.findViewById(R.id.user_others_home_chat_say_hello_ly).performClick();
        host.run(1500);
        assertEquals("已打招呼", text(home, R.id.user_others_home_chat_say_hello_tv));
        // Her IM inbox is polled with her id as the token; my id must appear as a quoted senderId
        // string.
        String got = Jobs.post("im/poll", "token", "" + id(her)).getJSONArray("messages").toString();
        assertTrue(got, got.contains("\"senderId\":\"" + Jobs.me().getString("userId") + "\""));

        View give = home.findViewById(R.id.user_others_home_chat_give_gift_ly);
        assertTrue(give.getParent() != home.findViewById(R.id.user_others_home_chat_send_message_ly).getParent()); // not in the bar
        // 200 coins are granted so the chocolate purchase below is not refused for lack of
        // balance.
        TestBilling.grantFcoin(AppStart.server(), Jobs.me().getLong("userId"), 200);
        Activity mall = opens(give, MallActivity.class, 1500);
        Jobs.row(mall, R.id.mall_goods_name_tx, "玫瑰").performClick(); // a gift up to level 1
        assertEquals("对不起，无法赠送", ShadowToast.getTextOfLatestToast());
        Jobs.row(mall, R.id.mall_goods_name_tx, "巧克力").performClick(); // up to level 2
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(1000);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        close(mall);
        // Her gift count reads 5, matching the four roses she accepted plus the chocolate just
        // sent.
        assertEquals("5", text(home, R.id.user_others_home_gift_no_tx));
        JSONObject gift = null;
        JSONArray inbox = Jobs.post("im/poll", "token", "" + id(her)).getJSONArray("messages");
        for (int i = 0; i < inbox.length(); i++) {
            // Each message's content is a JSON string; optString gives an empty string when extra
            // is absent, so contains is false, and the last matching message wins.
            String extra = new JSONObject(inbox.getJSONObject(i).getString("content")).optString("extra");
            if (extra.contains("hello_gift")) gift = new JSONObject(extra);
        }
        assertNotNull(inbox.toString(), gift);
        assertEquals("巧克力", gift.getString("gift_name"));
        // She accepts the chocolate using the id from the message extra, and the reply's ret must
        // be 0.
        assertEquals(0, Jobs.as(her, "handleAcceptGift", "goods_id", gift.getString("id"), "accept", "1").getInt("ret"));
        assertTrue(Jobs.as(her, "myGift").toString().contains("巧克力"));

        // The more menu is opened again for each action, and popup() is read fresh each time so
        // the second click uses the new popup.
        home.findViewById(R.id.user_others_home_top_main_more_img_rl1).performClick();
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.user_othershome_pop_report_ll).performClick();
        host.run(800);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.user_others_home_top_main_more_img_rl1).performClick();
        pop = popup();
        // Before blocking, the block entry still reads 拉黑.
        assertEquals("拉黑", text(pop.getContentView(), R.id.user_othershome_pop_block_tx));
        pop.getContentView().findViewById(R.id.user_othershome_pop_block_ll).performClick();
        host.run(800);
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
        // The block is confirmed on the server through my blacklist reply.
        assertTrue(ids(Jobs.as(Jobs.me(), "myblacklist")).contains(id(her)));
    }

    @Test
    public void followsAndFansFollowBackAndUnfollowOnTheServer() throws Exception {
        JSONObject fan = Jobs.party("U4小满", "13930000121", 0), idol = Jobs.party("U4若溪", "13930000122", 0);
        Activity mine = mine("U4明哲", "13930000123");
        String me = Jobs.me().getString("userId");
        Jobs.as(fan, "follow", "target_id", me);
        Jobs.as(Jobs.me(), "follow", "target_id", "" + id(idol));

        Activity lists = opens(mine.findViewById(R.id.user_mine_head_fans_ll), MyFollowsActivity.class, 2000);
        View row = row(lists, "U4小满");
        assertEquals("关注", text(row, R.id.user_item_action_tx));
        // The follow count is read before the tap so the rise by one can be checked.
        int follows = MyApplication.user.getFollowsNo();
        row.findViewById(R.id.user_item_action_tx).performClick();
        host.run(800);
        assertTrue(ids(Jobs.as(Jobs.me(), "followslist", "target_id", me)).contains(id(fan)));
        assertEquals(follows + 1, (int) MyApplication.user.getFollowsNo());
        // The row is looked up again after the tap, since the list may have built new row views.
        row = row(lists, "U4小满");
        assertEquals("取消关注", text(row, R.id.user_item_action_tx));
        row.findViewById(R.id.user_item_action_tx).performClick();
        host.run(800);
        assertFalse(ids(Jobs.as(Jobs.me(), "followslist", "target_id", me)).contains(id(fan)));
        assertEquals("关注", text(row(lists, "U4小满"), R.id.user_item_action_tx));

        row = row(lists, "U4若溪");
        assertEquals("取消关注", text(row, R.id.user_item_action_tx));
        row.findViewById(R.id.user_item_action_tx).performClick();
        host.run(800);
        // Unfollowing from the follows list removes the idol's row entirely, while the fan's row
        // above only changed its label.
        assertNull(row(lists, "U4若溪"));
        assertFalse(ids(Jobs.as(Jobs.me(), "followslist", "target_id", me)).contains(id(idol)));
    }

    @Test
    public void blacklistListsAndUnblocks() throws Exception {
        JSONObject bad = Jobs.party("U5阿杰", "13930000131", 0);
        Activity mine = mine("U5明德", "13930000132");
        // The block is made through the server directly so the blacklist has an entry when the
        // screen loads.
        Jobs.as(Jobs.me(), "addBlack", "target_id", "" + id(bad));
        Activity settings = opens(mine.findViewById(R.id.user_mine_setting_rl), SettingMainActivity.class, 1200);
        Activity list = opens(settings.findViewById(R.id.setting_mian_black), BlackListActivity.class, 1500);

        row(list, "U5阿杰").findViewById(R.id.user_item_action_tx).performClick();
        host.run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the dialog's list is the one that unblocks here.
        shadowOf(dialog).clickOnItem(0);
        host.run(800);

        assertNull(row(list, "U5阿杰"));
        assertFalse(ids(Jobs.as(Jobs.me(), "myblacklist")).contains(id(bad)));
    }

    @Test
    public void ownProfileEditRefusesAnEmptyNicknameAndSavesOnTheServer() throws Exception {
        Activity mine = mine("U2明朗", "13930000141");
        Activity home = opens(mine.findViewById(R.id.user_mine_personal_rl), MeHomeActivity.class, 1500);
        Activity editor = opens(home.findViewById(R.id.user_me_home_edit_img), PersonalDetailsEditorActivity.class, 800);
        EditText name = (EditText) editor.findViewById(R.id.editor_name_edt);

        name.setText("");
        // The empty nickname is refused on the spot, with no wait for a server call.
        editor.findViewById(R.id.top_default_rightTx).performClick();
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        name.setText("U2明朝");
        ((EditText) editor.findViewById(R.id.editor_job_edt)).setText("教师");
        editor.findViewById(R.id.top_default_rightTx).performClick();
        host.run(1200);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After saving, the editor closes and the same home instance is on top showing the new
        // name.
        assertTrue(host.top() == home);
        assertEquals("U2明朝", text(home, R.id.user_me_home_nickname_tx));
        JSONObject user = Jobs.as(Jobs.me(), "viewUserInfo", "target_id", Jobs.me().getString("userId")).getJSONObject("user");
        assertEquals("U2明朝", user.getString("name"));
        assertEquals("教师", user.getString("job"));
    }

    @Test
    public void ownProfileShowsTheFullYearsBeforeTheBirthdayComes() throws Exception {
        // The birthday lies one day short of 27 full years, so only 26 years are complete and the
        // shown age must be 26.
        LocalDate birthday = LocalDate.now().minusYears(27).plusDays(1); // the 27th birthday is tomorrow
        // Registration goes straight to the server with the birthday set, and only the login goes
        // through the screens.
        Jobs.post("newRegistVerification", "phone", "13930000142");
        Jobs.post("phoneRegist", "phone", "13930000142", "code", AppStart.server().smsCode("13930000142"), "password", "secret1",
                "name", "U2明月", "sex", "0", "birthday", birthday.toString());
        Jobs.login(host, "13930000142").findViewById(R.id.main_bottom_btn4).performClick();
        Activity home = opens(host.run(1500).findViewById(R.id.user_mine_personal_rl), MeHomeActivity.class, 1500);
        assertEquals("26", text(home, R.id.user_me_home_woman_age_tx));
    }

    @Test
    public void inviteAFriendToADateFromItsDetail() throws Exception {
        JSONObject friend = Jobs.party("U6阿木", "13930000151", 1);
        Activity mine = mine("U6明轩", "13930000152");
        Jobs.as(Jobs.me(), "follow", "target_id", "" + id(friend));
        // A date is created through the server so that it appears in my published list on the home
        // screen.
        Jobs.as(Jobs.me(), "createDate", "theme", "看电影", "date_type_id", "2", "dateType", "看电影", "datetime", "2030-06-01 19:00",
                "address", "南京西路1号", "payType", "0");
        Activity home = opens(mine.findViewById(R.id.user_mine_personal_rl), MeHomeActivity.class, 1500);
        Activity dates = opens(home.findViewById(R.id.user_me_home_date_rl), PublishDateActivity.class, 1500);
        // My own date is found by my nickname in the date list row.
        Activity detail = opens(Jobs.row(dates, R.id.dateList_item_nickName_tx, "U6明轩"), DetailTestActivitiy.class, 2500);

        detail.findViewById(R.id.top_main_right_ll).performClick();
        PopupWindow pop = popup();
        // On my own date, the first option of the menu reads 邀约.
        assertEquals("邀约", text(pop.getContentView(), R.id.detail_options_option_one_tx));
        pop.getContentView().findViewById(R.id.detail_options_option_one_ll).performClick();
        Activity choice = host.run(1500);
        assertTrue(choice instanceof ChoiceFollowActivity);
        row(choice, "U6阿木").findViewById(R.id.user_item_action_tx).performClick();
        host.run(1500);

        // After inviting, the chooser closes and the same detail instance is on top again.
        assertTrue(host.top() == detail);
        assertEquals("邀约成功", ShadowToast.getTextOfLatestToast());
        JSONArray got = Jobs.post("im/poll", "token", "" + id(friend)).getJSONArray("messages");
        // The friend's inbox must contain a message mentioning invitedate.
        assertTrue(got.toString(), got.toString().contains("invitedate"));
    }

    @Test
    public void giftAndPackageListsLoadFromTheServer() throws Exception {
        JSONObject giver = Jobs.party("U8阿福", "13930000161", 1);
        // The giver recharges with tag 3 and the order is marked paid so he can buy both gifts.
        TestBilling.markOrderPaid(AppStart.server(), Jobs.as(giver, "rechargeUrl", "tag_id", "3", "pay_type", "1").getString("out_trade_no"));
        Activity mine = mine("U8明远", "13930000162");
        String me = Jobs.me().getString("userId");
        String rose = Jobs.as(giver, "buyGoods", "goods_id", "1", "pay", "0", "target_id", me).getString("gift_id");
        String chocolate = Jobs.as(giver, "buyGoods", "goods_id", "2", "pay", "0", "target_id", me).getString("gift_id");
        // Only the rose is accepted; the chocolate stays unanswered.
        Jobs.as(Jobs.me(), "handleAcceptGift", "goods_id", rose, "accept", "1");

        Activity home = opens(mine.findViewById(R.id.user_mine_personal_rl), MeHomeActivity.class, 1500);
        // The count on my home is 1, so only the accepted rose is counted.
        assertEquals("1", text(home, R.id.user_me_home_gift_no_tx));
        Activity gifts = opens(home.findViewById(R.id.user_me_home_gift_ly), MyGiftActivity.class, 1500);
        assertNotNull(row(gifts, "玫瑰"));
        // The unanswered chocolate is not in the gift list.
        assertNull(row(gifts, "巧克力"));

        // The top right button switches the screen to the package view, which lists both gifts.
        gifts.findViewById(R.id.top_default_right_btn).performClick();
        host.run(1200);
        assertEquals("包裹", text(gifts, R.id.top_default_center_tx));
        assertNotNull(row(gifts, "玫瑰"));
        assertNotNull(row(gifts, "巧克力"));

        // The giver's balance after buying both gifts, to compare with after the expiry.
        double spent = Jobs.as(giver, "refreshBalance").getDouble("fcoin");
        TestClock.expireGift(AppStart.server(), Long.parseLong(chocolate)); // its day goes by unanswered
        // After the chocolate expires, one item is left in my package.
        assertEquals(1, Jobs.as(Jobs.me(), "myPackage").getJSONArray("list").length());
        assertEquals(spent + 200, Jobs.as(giver, "refreshBalance").getDouble("fcoin"), 0.001); // the price went back
    }

    @Test
    public void aGiftAboveTheFriendsLevelIsRefused() throws Exception {
        JSONObject friend = Jobs.party("U6阿石", "13930000171", 1);
        // The friend's order is marked paid so he can buy the two chocolates below.
        TestBilling.markOrderPaid(AppStart.server(), Jobs.as(friend, "rechargeUrl", "tag_id", "3", "pay_type", "1").getString("out_trade_no"));
        Activity mall = Jobs.mallFromAd(host, "U6明哲", "13930000172", 1);
        String me = Jobs.me().getString("userId");
        for (int i = 0; i < 2; i++) Jobs.as(friend, "buyGoods", "goods_id", "2", "pay", "0", "target_id", me); // worth 40: level 2
        Jobs.as(Jobs.me(), "follow", "target_id", "" + id(friend));

        Jobs.row(mall, R.id.mall_goods_name_tx, "玫瑰").performClick(); // a gift up to level 1
        Activity choice = host.run(1500);
        assertTrue(choice + "", choice instanceof ChoiceFollowActivity);
        // Picking the friend in the chooser is refused with a toast, and the chooser stays on top.
        row(choice, "U6阿石").performClick();
        host.run(300);

        assertEquals("对不起，无法赠送", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == choice);
    }
}
