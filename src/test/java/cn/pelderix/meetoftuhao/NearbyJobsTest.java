/*
 * Drives the app's nearby tab end to end under Robolectric against the server object that
 * AppStart.server() returns. Each test first puts users, posts and settings on that server through
 * Jobs. It then logs a man in through nearby() and acts on the real views. The helpers find the
 * list, a row by nickname, the NearbyFragment and a showing dialog, while seen() reads follow and
 * greeting state back from the server as the logged-in user. Every UI action is followed by
 * host.run before anything is asserted, and server settings a test switches on are set back in a
 * finally block.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.fragment.NearbyFragment;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestBilling;

/** Jobs N1-N5: the nearby screen, as it runs from the start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {
    /**
     * Every test drives the app through this rule: host.run lets pending work proceed and its
     * result is taken as the activity now on screen, and host.top is read the same way.
     */
    @Rule
    public final AppStart host = new AppStart();

    /** A woman registered on the server, where the first city offered lies (so she heads the nearby list). */
    private static JSONObject woman(String name, String phone) throws Exception {
        JSONObject w = Jobs.party(name, phone, 0);
        // The coordinates, province and city sent here place her in the city that nearby() later
        // picks, which is why she is listed at all; district is sent empty.
        Jobs.as(w, "uploadGeo", "latitude", "39.90", "longitude", "116.40", "province", "北京市", "city", "北京市", "district", "");
        return w;
    }

    /** A woman nearby with a video on her picture wall (a video post synced to it). */
    private static JSONObject womanWithVideo(String name, String phone) throws Exception {
        JSONObject w = woman(name, phone);
        // Type 2 with a video path, a cover image and sync set to 1 is what gives her row the
        // video tag that the paid-video tests tap.
        Jobs.as(w, "publishDynamic", "type", "2", "content", "", "video", "/files/clip.mp4", "video_img", "/files/clip.jpg", "sync", "1");
        return w;
    }

    /** The first tab of a man who registers, logs in and chooses the first city offered. */
    private Activity nearby(String name, String phone) throws Exception {
        // The third argument 1 registers a man, against woman()'s 0; the returned party is not
        // kept because login goes by phone.
        Jobs.party(name, phone, 1);
        return nearby(phone);
    }

    /** The first tab of a registered man who logs in and chooses the first city offered. */
    private Activity nearby(String phone) throws Exception {
        Activity tab = Jobs.login(host, phone);
        // The activity returned is the tab from login, not whatever chooseCity leaves on top.
        Jobs.chooseCity(host);
        return tab;
    }

    private static RecyclerView list(Activity tab) {
        return (RecyclerView) tab.findViewById(R.id.nearby_rv);
    }

    /** The nearby list's row that shows the name. */
    private static View row(Activity tab, String name) {
        // Only children already laid out are searched, not the adapter's items, so a row scrolled
        // out of view is reported missing; tests scroll first when needed.
        RecyclerView rv = list(tab);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.yh_nearby_item_user_nickname)).getText().toString())) return row;
        }
        throw new AssertionError(name + " is not on the nearby list");
    }

    /**
     * The list lives in a NearbyFragment inside the tab, and the first one the support fragment
     * manager holds is used.
     */
    private static NearbyFragment fragment(Activity tab) {
        for (Fragment f : ((FragmentActivity) tab).getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyFragment) return (NearbyFragment) f;
        }
        throw new AssertionError("no nearby list");
    }

    /** The dialog on screen that holds the view. */
    private static Dialog dialogWith(int id) {
        // Only dialogs still showing count, and the first that contains the view wins; null comes
        // back when none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** The other user as the app's user sees them on the server. */
    private static JSONObject seen(JSONObject other) throws Exception {
        // Jobs.me() is the logged-in user, so the isFollow and hello_status read here reflect what
        // that user's taps did on the server.
        return Jobs.as(Jobs.me(), "viewUserInfo", "target_id", other.getString("userId"));
    }

    @Test
    public void theListPagesRefreshesAndARowOpensTheProfile() throws Exception {
        // Twenty-one women, one more than the 20 rows the first page shows, so scrolling has a
        // second page to load; the suffixes 10 to 30 keep each phone number distinct.
        for (int i = 0; i < 21; i++) woman("邻家" + i, "139100001" + (10 + i));
        Activity tab = nearby("阿城", "13910000101");
        RecyclerView rv = list(tab);
        assertEquals(20, rv.getAdapter().getItemCount());

        // Scrolling to the last of the 20 loaded rows is what asks for the next page, after which
        // the count must exceed 20.
        rv.smoothScrollToPosition(19);
        host.run(1500);
        assertTrue(rv.getAdapter().getItemCount() > 20);

        woman("新邻居", "13910000102");
        // A refresh reloads from the first page, so the count drops back to 20 even though 22
        // women are now registered here.
        fragment(tab).onRefresh(); // the pull the list's refresh layout hands on
        host.run(1500);
        assertEquals(20, rv.getAdapter().getItemCount());
        // row() sees only laid-out children, so the list is scrolled to the top before the
        // newcomer is looked up.
        rv.scrollToPosition(0);
        host.run(200);
        // The info area of her row is the tap target; the profile is checked by its activity type
        // and by her nickname among the screen's texts.
        row(tab, "新邻居").findViewById(R.id.yh_nearby_item_user_info_rl).performClick();
        Activity home = host.run(1500);

        assertTrue(String.valueOf(home), home instanceof OthersHomeActivity);
        assertTrue(AppStart.texts(home.getWindow().getDecorView(), new ArrayList<String>()).contains("新邻居"));
    }

    @Test
    public void followUnfollowAndSayHelloFromTheList() throws Exception {
        JSONObject her = womanWithVideo("小溪", "13910000201");
        Activity tab = nearby("阿川", "13910000202");

        // The same attention tag toggles: the first tap follows and the second unfollows, and each
        // result is read from the server through seen().
        row(tab, "小溪").findViewById(R.id.yh_nearby_attention_tag).performClick();
        host.run(1600);
        assertEquals(1, seen(her).getInt("isFollow"));
        row(tab, "小溪").findViewById(R.id.yh_nearby_attention_tag).performClick();
        host.run(1600);
        assertEquals(0, seen(her).getInt("isFollow"));

        // After a greeting the server's hello_status becomes 1, a toast confirms it and the row's
        // private-chat view is shown.
        row(tab, "小溪").findViewById(R.id.yh_nearby_item_say_hello_tv).performClick();
        host.run(1000);
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, seen(her).getJSONObject("user").getInt("hello_status"));
        assertTrue(row(tab, "小溪").findViewById(R.id.yh_nearby_item_privatechat_tv).isShown());
    }

    @Test
    public void aVipWithCoinsWatchesAProfileVideoAndTheCoinsAreDeducted() throws Exception {
        womanWithVideo("小雨", "13910000301");
        // He is registered here rather than through nearby(name, phone) so that the paid recharge
        // and the VIP status are already on the server when nearby(phone) logs him in.
        JSONObject me = Jobs.party("阿杰", "13910000302", 1);
        // A recharge order for tag 1 with pay type 1 is created as him and marked paid; markPaid
        // on his id gives the VIP status the test name relies on.
        String order = Jobs.as(me, "rechargeUrl", "tag_id", "1", "pay_type", "1").getString("out_trade_no");
        TestBilling.markOrderPaid(AppStart.server(), order); // 60 silver coins
        TestBilling.markPaid(AppStart.server(), me.getLong("userId"));
        Activity tab = nearby("13910000302");

        // The balance is read before the tap, so the check holds whatever the recharge added: with
        // B coins before, both the server and MyApplication.user must show B − 20.
        double coins = Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin");
        row(tab, "小雨").findViewById(R.id.yh_nearby_video_tag).performClick();
        // The video tag opens a pay dialog, and its stay button confirms paying for the clip.
        dialogWith(R.id.yh_nearby_pay_dialog_dialog_stay_btn).findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn).performClick();
        host.run(1000);

        assertEquals(coins - 20, Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin"), 0); // the video's price
        assertEquals(coins - 20, MyApplication.user.getFcoin(), 0);
        // The video tag is hidden once the clip plays in the row.
        assertFalse(row(tab, "小雨").findViewById(R.id.yh_nearby_video_tag).isShown()); // playing
    }

    @Test
    public void aNonVipIsSentToVipToWatchAProfileVideo() throws Exception {
        womanWithVideo("小云", "13910000401");
        Activity tab = nearby("阿松", "13910000402");

        row(tab, "小云").findViewById(R.id.yh_nearby_video_tag).performClick();
        // Same dialog and same button as for the VIP, but without VIP the app opens VipActivity
        // instead of charging coins.
        dialogWith(R.id.yh_nearby_pay_dialog_dialog_stay_btn).findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn).performClick();

        assertTrue(host.run(1000) instanceof VipActivity);
    }

    @Test
    public void theMatchmakerDialogAndTheCouponTheOperatorSetAreShownTheCouponClaimedAndTheMatchmakerGreeted() throws Exception {
        JSONObject me = Jobs.party("阿诚", "13910000501", 1);
        // matchmaker_set 1 and coupon 501 worth 30 are put on the server before login, so both
        // appear on entering the tab.
        AppStart.server().set("matchmaker_set", 1);
        AppStart.server().giveCoupon(me.getLong("userId"), 501, "30", "开通会员立减30元");
        try {
            nearby("13910000501");
            Dialog matchmaker = dialogWith(R.id.yh_contract_matchmaker_ok);
            assertNotNull(matchmaker);

            // The coupon screen is on top while the matchmaker dialog, already found, stays
            // showing beneath it; its amount text must read 30.
            Activity coupon = host.top();
            assertTrue(String.valueOf(coupon), coupon instanceof GainCouponActivity);
            assertEquals("30", ((TextView) coupon.findViewById(R.id.yh_pay_coupon_money)).getText().toString());
            coupon.findViewById(R.id.yh_pay_coupon_gain).performClick();
            Activity vip = host.run(1000);

            assertTrue(ShadowToast.showedToast("领取成功"));
            assertTrue(String.valueOf(vip), vip instanceof VipActivity);
            // After the claim the user's data config holds no cashcoupon, and a second claim of
            // 501 is refused by the server with its already-claimed message.
            assertTrue(Jobs.as(Jobs.me(), "refreshMyDataConfig").getJSONObject("dataConfig").isNull("cashcoupon"));
            assertEquals("已领取过该优惠券", Jobs.as(Jobs.me(), "receiveCashcoupon", "cashcoupon_id", "501", "type", "1").getString("msg"));
            // VipActivity is closed so the matchmaker dialog on the tab can be tapped next.
            vip.finish();
            host.run(300);

            // 联系红娘 opens the chat with the server's matchmaker, whom the app greets
            String id = Jobs.as(Jobs.me(), "refreshMyDataConfig").getJSONObject("dataConfig").getString("matchmaker_userid");
            // The chat must target the matchmaker id from the data config, and polling that id's
            // inbox must show the greeting the app sent.
            matchmaker.findViewById(R.id.yh_contract_matchmaker_ok).performClick();
            Activity chat = host.run(2000);
            assertEquals(id, chat.getIntent().getData().getQueryParameter("targetId"));
            assertTrue(Jobs.post("im/poll", "token", id).toString().contains("嗨你好，我想找合适的另一半"));
        } finally {
            // Reset in finally, so a failing assertion does not leave the dialog switched on for
            // the server's next user.
            AppStart.server().set("matchmaker_set", 0);
        }
    }

    @Test
    public void theMiniProgramPromptComesAfterTheIntervalTheOperatorSet() throws Exception {
        woman("小禾", "13910000601");
        // Diversion on, registration config 1 and an interval list of one minute are what make the
        // app schedule the prompt.
        AppStart.server().set("miniapps_diversion_config", true);
        AppStart.server().set("mini_regist_config", 1);
        AppStart.server().set("mini_time_interval_list", Arrays.asList(1));
        try {
            nearby("阿木", "13910000602");
            assertFalse(host.top() instanceof LaunchMiniProActivity); // not at login: after a minute on the app's clock
            // Advancing the main looper's clock by one minute runs the delayed work that opens
            // LaunchMiniProActivity, which host.run then returns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            Activity prompt = host.run(1000);

            assertTrue(String.valueOf(prompt), prompt instanceof LaunchMiniProActivity);
        } finally {
            // All three settings are restored even on failure, the interval list to null.
            AppStart.server().set("miniapps_diversion_config", false);
            AppStart.server().set("mini_regist_config", 0);
            AppStart.server().set("mini_time_interval_list", null);
        }
    }

    @Test
    public void searchUsersFromTheFeedAndTheEmptyQueryRefused() throws Exception {
        woman("寻找的云朵", "13910000701");
        Activity tab = nearby("阿寻", "13910000702");
        // The second top tab switches to the feed, where the search entry sits.
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(800);
        tab.findViewById(R.id.yh_newhome_search_tx).performClick();
        Activity search = host.run(800);
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        // The search box is opened before its confirm control is used; confirming with no text is
        // refused at once with a toast, without host.run.
        search.findViewById(R.id.find_search_search_ly).performClick();

        search.findViewById(R.id.find_search_searchpage_confirm_ly).performClick();
        assertEquals("请输入要搜索内容！", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.find_search_searchpage_et)).setText("云朵");
        search.findViewById(R.id.find_search_searchpage_confirm_ly).performClick();
        host.run(1500);
        List<String> texts = AppStart.texts(search.findViewById(R.id.find_search_listview_rl), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("寻找的云朵"));
    }
}
