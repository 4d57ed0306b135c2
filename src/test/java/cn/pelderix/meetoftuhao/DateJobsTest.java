/*
 * Runs the date tab's jobs end to end under Robolectric. Each test seeds parties, dates, balances
 * or ads on the stub server through Jobs and AppStart.server(), then drives the app's screens
 * through the AppStart rule, and finally checks both the screen and what the server stored.
 * Between steps, host.run(ms) lets the app work and returns the activity the test looks at next.
 * The helpers publish, detail and texts talk to the server or read views directly. dateTab, row,
 * shown and publishThroughTheApp are shared UI steps, and row and shown build every adapter
 * position, so rows that are not on screen are still found.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestBilling;

/** Jobs D1-D6: the date tab, a date's detail, publishing, themes and date management, from the start. */
@RunWith(RobolectricTestRunner.class)
public class DateJobsTest {
    /**
     * A new rule instance comes with each test instance. Every helper that taps or waits goes
     * through it, so the helpers are instance methods wherever they need the host.
     */
    @Rule
    public final AppStart host = new AppStart();

    /** A date that the party publishes through the server's own call, days from today; its id. */
    private static String publish(JSONObject party, String theme, String place, int days) throws Exception {
        // Seeds the date as the given party, not through the UI, with the food type and its id "1"
        // and pay type "2". LocalDate's toString gives the yyyy-MM-dd form, so days=2 becomes the
        // date two days ahead followed by " 19:00". The server's date_id is returned for later
        // detaiData checks.
        return Jobs.as(party, "createDate", "theme", theme, "address", place, "dateType", "美食", "date_type_id", "1",
                "datetime", LocalDate.now().plusDays(days) + " 19:00", "payType", "2").getString("date_id");
    }

    /** The texts of a view and all below it, shown or not (a row built by its adapter). */
    private static List<String> texts(View v, List<String> out) {
        // Pre-order walk: a view's own text comes before its children's. Visibility is never
        // checked, so hidden or off-screen texts are collected too.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // The instanceof test is repeated in the loop condition, so a leaf view runs zero
        // iterations and the cast is never reached for it.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** A man registered on the server logs in, opens the date tab and, with no location fix, chooses 北京市. */
    private Activity dateTab(String name, String phone) throws Exception {
        // Jobs.enter signs the user in and returns the first tab, and its first bottom button
        // leads to the date list.
        Jobs.enter(host, name, phone, 1).findViewById(R.id.main_bottom_btn1).performClick();
        Activity dates = host.run(1500);
        // The latest toast is added to the failure message, so a refused navigation shows the
        // app's reason.
        assertTrue(dates + " " + ShadowToast.getTextOfLatestToast(), dates instanceof DateListActivity);
        Dialog city = ShadowDialog.getLatestDialog();
        // The city list is tapped only when the newest dialog is the city picker and it is still
        // open. If a location was found or the dialog is gone, nothing is tapped and the flow goes
        // on.
        if (city instanceof LocationCityDialog && city.isShowing()) ((ListView) city.findViewById(R.id.city_dialog_city_lv)).performItemClick(null, 0, 0);
        // Gives the list time to reload after the city step before the tests read it.
        host.run(1500);
        return dates;
    }

    /** The row of a list that shows the given text, as its adapter builds it (listeners bound); null if none. */
    private static View row(ListView list, String text) {
        // Every adapter position is visited, not just the laid-out children, so a row scrolled out
        // of view still counts. The first row whose texts contain an exact match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView forces a fresh row with its click listeners bound. The row is
            // detached from the list, so clicks work on it but layout geometry does not.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row, new ArrayList<String>()).contains(text)) return row;
        }
        return null;
    }

    /**
     * Fetches the date's detail as the given viewer. The tests read replyData.replyerList and
     * dateStatus from the reply.
     */
    private static JSONObject detail(JSONObject viewer, String dateId) throws Exception {
        return Jobs.as(viewer, "detaiData", "date_id", dateId);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone, so the row's lines have their heights
    public void aDateFromTheListShowsItsSponsorTimeAndPlaceAndApplyingStoresTheReply() throws Exception {
        JSONObject sponsor = Jobs.party("小雨", "13950000001", 0);
        // The id is kept so the stored reply can be checked on the server at the end.
        String id = publish(sponsor, "一起吃火锅", "三里屯", 2);
        // The sponsor's province and city are set on the server, and the detail is later expected
        // to show them joined by one space.
        Jobs.as(sponsor, "uploadGeo", "province", "广东省", "city", "深圳市");
        Activity dates = dateTab("阿北", "13950000002");
        ListView list = (ListView) dates.findViewById(R.id.date_lv);
        TextView place = null;
        // Only children that are actually laid out are scanned, because the visible-rect check
        // below needs real geometry, which a row built by row() lacks.
        for (int i = 0; i < list.getChildCount(); i++) {
            View shownPlace = list.getChildAt(i).findViewById(R.id.dateList_item_adress_tx);
            if (shownPlace != null && "三里屯".contentEquals(((TextView) shownPlace).getText())) place = (TextView) shownPlace;
        }
        Rect seen = new Rect();
        // Both conditions must hold: the view reports a visible rect, and that rect is at least
        // one line tall, so a row clipped to a sliver fails.
        assertTrue(place.getGlobalVisibleRect(seen) && seen.height() >= place.getLineHeight()); // the row's address line shows whole

        // The click lands on a freshly built adapter row, which still carries the listener that
        // opens the detail.
        row(list, "一起吃火锅").performClick();
        Activity detail = host.run(2000);
        assertTrue(detail instanceof DetailTestActivitiy);
        List<String> shown = AppStart.texts(detail.getWindow().getDecorView(), new ArrayList<String>());
        // The date is expected in the MM月dd日 pattern plus the time, so a date of March 5 must read
        // 03月05日 19:00.
        assertTrue(shown.toString(), shown.contains("小雨") && shown.contains("三里屯") && shown.contains("广东省 深圳市")
                && shown.contains(LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("MM月dd日")) + " 19:00"));
        assertTrue(detail.findViewById(R.id.listview).getGlobalVisibleRect(new Rect())); // the detail below the top bar shows

        // For this fresh applicant the detail's apply button leads to the free reply form.
        detail.findViewById(R.id.dateList_item_date_text_new).performClick();
        Activity reply = host.run(800);
        assertTrue(reply instanceof FreeReplyDateActivity);
        ((EditText) reply.findViewById(R.id.reply_date_content_et)).setText("周六有空");
        reply.findViewById(R.id.reply_date_submit_btn).performClick();
        // Submitting must return to the same detail instance, not a new one.
        assertTrue(host.run(1500) == detail);

        assertEquals("应约成功，请耐心等待回复！", ShadowToast.getTextOfLatestToast());
        // The sponsor's view of the date must list exactly one replier, the applicant.
        JSONArray replyers = detail(sponsor, id).getJSONObject("replyData").getJSONArray("replyerList");
        assertEquals(1, replyers.length());
        assertEquals("阿北", replyers.getJSONObject(0).getString("name"));
    }

    @Test
    public void aNonVipPastTheFreeRepliesPaysTheReplyFromTheVipPage() throws Exception {
        JSONObject sponsor = Jobs.party("小霞", "13950000281", 0), me = Jobs.party("阿付", "13950000282", 1);
        // i runs 3 to 5, so three more sponsors are made, each with a distinct appended digit, and
        // each gets one reply through confirmDate before the app is opened.
        for (int i = 3; i < 6; i++) { // the day's free replies, spent
            Jobs.as(me, "confirmDate", "date_id", publish(Jobs.party("小湖" + i, "1395000028" + i, 0), "散步", "后海", 1), "content", "好");
        }
        String id = publish(sponsor, "去看展览", "798", 2);
        // Grants 100 coins, so the 20-coin reply is within the balance.
        TestBilling.grantFcoin(AppStart.server(), me.getLong("userId"), 100);
        Jobs.login(host, "13950000282").findViewById(R.id.main_bottom_btn1).performClick();
        host.run(1500);
        // Jobs.chooseCity handles the city step and returns the date list here, instead of
        // dateTab.
        Activity dates = Jobs.chooseCity(host);
        row((ListView) dates.findViewById(R.id.date_lv), "去看展览").performClick();
        Activity detail = host.run(2000);

        detail.findViewById(R.id.dateList_item_date_text_new).performClick();
        Activity vip = host.run(1500);
        // The toast in the message explains a failure if the apply went somewhere other than the
        // VIP page.
        assertTrue(vip + " " + ShadowToast.getTextOfLatestToast(), vip instanceof VipActivity);
        TextView offer = (TextView) vip.findViewById(R.id.vip_charge_reply_tx);
        assertEquals("不开通会员，支付20银币应约", offer.getText().toString());
        offer.performClick();
        Activity reply = host.run(800);
        assertTrue(reply instanceof ChargeReplyDateActivity);
        // The balance is read just before paying, so the check below measures only this reply's
        // cost.
        double before = Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin");
        ((EditText) reply.findViewById(R.id.reply_date_content_et)).setText("我也想去");
        reply.findViewById(R.id.reply_date_submit_btn).performClick();
        assertTrue(host.run(1500) == detail);

        assertEquals("应约成功，请耐心等待回复！", ShadowToast.getTextOfLatestToast());
        // After paying, the detail offers 取消应约 in place of the apply action.
        assertTrue(AppStart.texts(detail.getWindow().getDecorView(), new ArrayList<String>()).contains("取消应约"));
        // The 0.001 delta absorbs double rounding on the server's balance.
        assertEquals(before - 20, Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin"), 0.001);
        JSONArray replyers = detail(sponsor, id).getJSONObject("replyData").getJSONArray("replyerList");
        assertEquals("阿付", replyers.getJSONObject(0).getString("name"));
    }

    @Test
    public void dateManagementOpensFromMineAndConfirmingAMeetingIsStored() throws Exception {
        JSONObject sponsor = Jobs.party("小晴", "13950000003", 0);
        // days=0 puts the date on today.
        String id = publish(sponsor, "看场电影", "国贸", 0);
        Activity tab = Jobs.enter(host, "阿东", "13950000004", 1);
        // The reply and the sponsor's agreement are both made on the server, so the UI only has
        // the confirm step left to do.
        String reply = Jobs.as(Jobs.me(), "confirmDate", "date_id", id, "content", "好呀").getString("reply_id");
        assertEquals(0, Jobs.as(sponsor, "agree", "reply_id", reply).getInt("ret"));

        tab.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1500);
        assertTrue(mine instanceof MineActivity);
        // From Mine, the date-management entry must land on the created-dates list first.
        mine.findViewById(R.id.user_mine_datemanage_rl).performClick();
        Activity created = host.run(1500);
        assertTrue(created + " " + ShadowToast.getTextOfLatestToast(), created instanceof CreateDateListActivity);
        // Switches that page to the dates this user replied to.
        created.findViewById(R.id.top_datemanage_replydate_btn).performClick();
        Activity replies = host.run(1500);
        assertTrue(replies instanceof ReplyDateListActivity);

        // The row is looked up by the date's theme, and its own confirm button is tapped, not the
        // row.
        row((ListView) replies.findViewById(R.id.date_lv), "看场电影").findViewById(R.id.replydateList_item_confirm_am_tx).performClick();
        host.run(1000);

        // Reads the replied list with condition "0". The first entry is this user's only reply.
        JSONObject row = Jobs.as(Jobs.me(), "replyDateList", "condition", "0").getJSONArray("list").getJSONObject(0);
        // Expects the stored codes the server reports after confirming: the reply's status 3 and
        // the date's status 2.
        assertEquals(3, row.getInt("status"));
        assertEquals(2, detail(sponsor, id).getInt("dateStatus"));
    }

    /** The themes (texts starting with prefix) of the date rows that the list holds, top down. */
    private static List<String> shown(ListView list, String prefix) {
        // Gathers across all adapter positions, in adapter order, and then depth-first within each
        // row. An empty prefix matches every text.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String t : texts(list.getAdapter().getView(i, null, list), new ArrayList<String>())) if (t.startsWith(prefix)) out.add(t);
        }
        return out;
    }

    /**
     * From the date tab: the publish button, the 美食 topic, the detail text; the place (typed, or a recommended one whose
     * map shows its address), then 发布.
     */
    private Activity publishThroughTheApp(Activity dates, String text, String place, String recommendedAddress) throws Exception {
        // The publish button opens a topic dialog, and its food entry opens the create form.
        dates.findViewById(R.id.datelist_publish_date_yue_rl).performClick();
        host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_topic_food_tx).performClick();
        Activity create = host.run(1500);
        ((EditText) create.findViewById(R.id.createdate_theme_et)).setText(text);
        // A null place skips the place dialog entirely, so publishing is tried with no address.
        if (place != null) {
            create.findViewById(R.id.createdate_address_tv).performClick();
            host.run(300);
            Dialog places = ShadowDialog.getLatestDialog();
            // With a recommendation given, the place is chosen by its text from the dialog's
            // recommended list. Otherwise it is typed into the field.
            if (recommendedAddress != null) row((ListView) places.findViewById(R.id.createdate_address_lv), place).findViewById(R.id.createdate_address_item_rl).performClick();
            else ((EditText) places.findViewById(R.id.createdate_address_et)).setText(place);
            host.run(300);
            places.findViewById(R.id.createdate_address_issue_btn).performClick();
            host.run(300);
        }
        // For a recommended place, the map must already show its address. The map is then closed
        // with finish, so no place is confirmed there.
        if (recommendedAddress != null) {
            create.findViewById(R.id.createdate_address_btn).performClick();
            Activity map = host.run(800);
            assertEquals(recommendedAddress, ((EditText) map.findViewById(R.id.date_map_address_et)).getText().toString());
            map.finish();
            host.run(300);
        }
        // Returns right after tapping 发布, without waiting. The caller runs the host and checks
        // where publishing led: detail, VIP, charge or a toast.
        create.findViewById(R.id.createdate_issue_btn).performClick();
        return create;
    }

    @Test
    public void theDateTabFiltersByItsTypeChipsAndPagesToTheLastPage() throws Exception {
        // Eleven sponsors each publish one date of type id "16". %02d gives the themes 护肤01
        // through 护肤11.
        for (int i = 1; i <= 11; i++) {
            JSONObject sponsor = Jobs.party("小美" + i, "139500000" + (9 + i), 0);
            Jobs.as(sponsor, "createDate", "theme", String.format("护肤%02d", i), "address", "SKP", "dateType", "美容养生",
                    "date_type_id", "16", "datetime", LocalDate.now().plusDays(3) + " 15:00", "payType", "2");
        }
        // One food date, so the filter can be seen to drop it.
        publish(Jobs.party("小吃", "13950000021", 0), "吃烤鸭去", "前门", 1);
        Activity dates = dateTab("阿西", "13950000022");
        ListView list = (ListView) dates.findViewById(R.id.date_lv);
        assertEquals(1, shown(list, "吃烤鸭去").size());

        dates.findViewById(R.id.date_list_type_beauty).performClick();
        host.run(1500);
        assertEquals(0, shown(list, "吃烤鸭去").size());
        List<String> first = shown(list, "护肤");
        // The first page holds ten rows, and the newest (index 11) is expected on top.
        assertEquals(10, first.size());
        assertEquals("护肤11", first.get(0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.j4).getVisibility());

        // At most ten swipes of one list height each. The loop stops once the adapter's last
        // position is visible.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight()); // the user's swipe up to the list's end
            host.run(100);
        }
        // Waits for the next page to load after the last swipe.
        host.run(1000);
        List<String> all = shown(list, "护肤");
        assertEquals(11, all.size());
        // After paging, all eleven are present, and the oldest is last.
        assertEquals("护肤01", all.get(10));
        assertEquals(View.GONE, list.findViewById(R.id.j4).getVisibility());
    }

    @Test
    public void aBlockedDateLeavesTheListAndASecondApplyIsRefused() throws Exception {
        JSONObject one = Jobs.party("小云", "13950000023", 0), two = Jobs.party("小月", "13950000024", 0);
        String blocked = publish(one, "去爬香山", "香山", 2), applied = publish(two, "去看话剧", "人艺", 2);
        Activity dates = dateTab("阿中", "13950000025");
        ListView list = (ListView) dates.findViewById(R.id.date_lv);

        // A long press on the row opens a dialog, and its custom entry blocks the date.
        row(list, "去爬香山").performLongClick();
        host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_list_dialog_custom_tx).performClick();
        host.run(800);
        // The blocked date is gone from the adapter, not only from the screen.
        assertNull(row(list, "去爬香山"));
        // Queries the same-city list on the server as this user, with the filters and city the tab
        // uses. No entry there may carry the blocked id.
        JSONArray seen = Jobs.as(Jobs.me(), "sameCityYH", "page", "1", "sex", "0", "date_type", "-1", "filter_city", "北京市").getJSONArray("ams");
        for (int i = 0; i < seen.length(); i++) assertTrue(!blocked.equals(seen.getJSONObject(i).getString("dateID")));

        // Applies from the list row's own button, without opening the detail.
        row(list, "去看话剧").findViewById(R.id.dateList_item_date_btn_new).performClick();
        host.run(1000);
        assertEquals("应约成功，请耐心等待回复！", ShadowToast.getTextOfLatestToast());
        // The row is rebuilt before the second tap, so it reflects the list's state after the
        // first apply.
        row(list, "去看话剧").findViewById(R.id.dateList_item_date_btn_new).performClick();
        host.run(500);
        assertEquals("您已应约过此次约会，不能再次应约", ShadowToast.getTextOfLatestToast());
        // The refused second apply must leave the server with one reply only.
        assertEquals(1, detail(two, applied).getJSONObject("replyData").getJSONArray("replyerList").length());
    }

    @Test
    public void publishingADateNeedsAPlaceAndTheDailyLimitSendsANonVipToVip() throws Exception {
        Activity dates = dateTab("阿南", "13950000030");

        // Null place and recommendation: the form is submitted with an empty address.
        Activity create = publishThroughTheApp(dates, "尝尝新开的川菜馆", null, null);
        host.run(500);
        assertEquals("请填充地点", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the form on top.
        assertTrue(host.top() == create);
        create.findViewById(R.id.createdate_address_btn).performClick();
        Activity map = host.run(800);
        ((EditText) map.findViewById(R.id.date_map_address_et)).setText("望京SOHO");
        long tapped = System.currentTimeMillis();
        map.findViewById(R.id.date_map_confirm_btn).performClick();
        // The confirm click must return within a second, so a slow lookup can't hold the tap.
        assertTrue(System.currentTimeMillis() - tapped < 1000); // the place is looked up off the screen's thread
        // Up to twenty one-second waits, until the map is no longer on top.
        for (int i = 0; i < 20 && host.top() == map; i++) host.run(1000); // the host has no geocoder: it times out
        // Even with the lookup failing, the typed place must land in the form's address field.
        assertEquals("望京SOHO", ((TextView) create.findViewById(R.id.createdate_address_tv)).getText().toString());

        create.findViewById(R.id.createdate_address_tv).performClick();
        host.run(300);
        Dialog places = ShadowDialog.getLatestDialog();
        ((EditText) places.findViewById(R.id.createdate_address_et)).setText("望京SOHO");
        places.findViewById(R.id.createdate_address_issue_btn).performClick();
        host.run(300);
        // The place dialog also gets the same text before publishing.
        create.findViewById(R.id.createdate_issue_btn).performClick();
        Activity detail = host.run(2000);
        assertEquals("发布约会成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail instanceof DetailTestActivitiy);
        // The server must hold exactly one created date, with the typed address.
        JSONArray mine = Jobs.as(Jobs.me(), "createDateList", "condition", "0").getJSONArray("list");
        assertEquals(1, mine.length());
        assertEquals("望京SOHO", mine.getJSONObject(0).getJSONObject("date").getString("address"));

        detail.finish();
        assertTrue(host.run(500) == dates);
        // A second publish the same day, this time with a typed place.
        create = publishThroughTheApp(dates, "再约一次", "三元桥", null);
        Activity vip = host.run(1500);
        assertTrue(vip instanceof VipActivity);
        // The VIP page appears instead, and the server still has only the first date.
        assertEquals(1, Jobs.as(Jobs.me(), "createDateList", "condition", "0").getJSONArray("list").length());

        Jobs.buyFirstVipTier(host, vip);
        assertTrue(host.run(1500) == create); // the form comes back as it was left
        assertEquals("再约一次", ((EditText) create.findViewById(R.id.createdate_theme_et)).getText().toString());
        create.findViewById(R.id.createdate_issue_btn).performClick();
        assertTrue(host.run(2000) instanceof DetailTestActivitiy);
        // After buying VIP the resubmitted form publishes. The newest date heads the list, with
        // the second place.
        assertEquals("三元桥", Jobs.as(Jobs.me(), "createDateList", "condition", "0").getJSONArray("list").getJSONObject(0)
                .getJSONObject("date").getString("address"));
    }

    @Test
    public void aVipPastTheDaysFreePublishesPaysTheSilverPriceAndTheDateIsStored() throws Exception {
        JSONObject me = Jobs.party("阿港", "13950000051", 1);
        // The user is marked paid, given 40 coins, and publishes five dates through the server.
        // The app's sixth publish then has to be paid for.
        TestBilling.markPaid(AppStart.server(), me.getLong("userId"));
        TestBilling.grantFcoin(AppStart.server(), me.getLong("userId"), 40);
        for (int i = 0; i < 5; i++) publish(me, "早茶" + i, "陶陶居", 1);
        Jobs.login(host, "13950000051").findViewById(R.id.main_bottom_btn1).performClick();
        host.run(1500);
        Activity dates = Jobs.chooseCity(host);

        publishThroughTheApp(dates, "吃顿粤菜", "陶陶居", null);
        Activity charge = host.run(1500);
        assertTrue(charge + " " + ShadowToast.getTextOfLatestToast(), charge instanceof ChargeCreateDateActivity);
        double before = Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin");
        charge.findViewById(R.id.charge_create_pay_btn).performClick();
        host.run(2000);
        assertEquals("发布约会成功", ShadowToast.getTextOfLatestToast());
        // The 30-coin price is taken, so 40 leaves 10.
        assertEquals(before - 30, Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin"), 0.001);
        // Five seeded dates plus the paid one make six.
        assertEquals(6, Jobs.as(Jobs.me(), "createDateList", "condition", "0").getJSONArray("list").length());

        host.top().finish(); // the new date's detail
        assertTrue(host.run(500) == dates);
        publishThroughTheApp(dates, "再吃一顿", "陶陶居", null);
        // With 10 coins left, below the 30-coin price, pay leads to the recharge page instead of
        // publishing.
        host.run(1500).findViewById(R.id.charge_create_pay_btn).performClick(); // the app's check runs on the balance it was told
        Activity recharge = host.run(1500);
        assertTrue(recharge + " " + ShadowToast.getTextOfLatestToast(), recharge instanceof RechargeVoiceActivity);
        List<String> shown = AppStart.texts(recharge.getWindow().getDecorView(), new ArrayList<String>());
        // The recharge page shows the balance cut to a whole number, for example 10.0 shown as
        // 银币余额：10.
        assertTrue(shown.toString(), shown.contains("银币余额：" + (long) Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin")));
    }

    @Test
    public void themesOpenTheirDatesAndWantToGoListsTheUsersThemes() throws Exception {
        // Eight sponsors publish one date each, with themeId t and the theme text 主题约会t, so each
        // theme's date can be told apart by its suffix.
        for (int t = 1; t <= 8; t++) {
            Jobs.as(Jobs.party("小兰" + t, "139500000" + (39 + t), 0), "createDate", "themeId", "" + t, "theme", "主题约会" + t,
                    "address", "北海", "dateType", "美食", "date_type_id", "1", "datetime", LocalDate.now().plusDays(4) + " 18:00");
        }
        Activity dates = dateTab("阿光", "13950000048");
        // Publishes with a recommended place, and its map must show the given address.
        publishThroughTheApp(dates, "一起唱歌", "唱K", "东城区KTV");
        Activity detail = host.run(2000);
        assertTrue(detail instanceof DetailTestActivitiy);
        detail.finish();
        host.run(500);

        // The second top radio button switches the tab to its themes view.
        dates.findViewById(R.id.meet_top_two_rb).performClick();
        host.run(1500);
        assertTrue(((RadioButton) dates.findViewById(R.id.meet_top_two_rb)).isChecked());
        dates.findViewById(R.id.date_where_activity_img_one).performClick();
        Activity single = host.run(1500); // a theme with a date has its single-theme page, whose entry opens the theme
        assertTrue(single + " " + ShadowToast.getTextOfLatestToast(), single instanceof SingleThemeActivity);
        // The theme's description is fetched from the server with the same theme_id the page was
        // opened with.
        String desc = Jobs.post("getSingleThemeChild", "theme_id", single.getIntent().getStringExtra("theme_id")).getString("themeDesc");
        // The page must show that description after two ideographic spaces (U+3000).
        assertTrue(desc, !desc.isEmpty() && AppStart.texts(single.getWindow().getDecorView(), new ArrayList<String>()).contains("\u3000\u3000" + desc));
        ListView places = (ListView) single.findViewById(R.id.date_lv);
        // Builds the first row after the headers and taps it.
        places.getAdapter().getView(places.getHeaderViewsCount(), null, places).performClick();
        Activity theme = host.run(1500);
        assertTrue(theme instanceof DateThemeDetailActivity);
        assertEquals(single.getIntent().getStringExtra("theme_id"), theme.getIntent().getStringExtra("theme_id"));
        String id = theme.getIntent().getStringExtra("theme_id");
        // Because each theme's date text ends with its themeId, the theme page must list exactly
        // the date whose suffix equals the opened theme_id.
        assertEquals(Arrays.asList("主题约会" + id), shown((ListView) theme.findViewById(R.id.date_lv), "主题约会"));
        theme.finish();
        single.finish();
        host.run(500);

        dates.findViewById(R.id.meet_top_view_want_go_tx).performClick();
        Activity wantGo = host.run(1500);
        assertTrue(wantGo instanceof WantGoActivity);
        // Want-go must show the place published earlier in this test.
        assertTrue(AppStart.texts(wantGo.getWindow().getDecorView(), new ArrayList<String>()).contains("唱K"));
    }

    @Test
    public void anAppAdTheOperatorSetStandsAmongTheDatesAndTheBannersDateAdOpensItsDate() throws Exception {
        String id = publish(Jobs.party("小晴", "13950000049", 0), "去看海", "北戴河", 1);
        // Two ads differ in the first flag and target: this one carries a package name, and the
        // next one carries the date's id.
        AppStart.server().addAd(true, 2, "宝宝相册", "", "", "com.example.album", 0);
        AppStart.server().addAd(false, 2, "看海去", "", id, "", 0);
        Activity dates = dateTab("阿航", "13950000050");
        ListView list = (ListView) dates.findViewById(R.id.date_lv);

        assertNotNull(row(list, "去看海"));
        assertNotNull(row(list, "宝宝相册"));
        ViewPager banner = (ViewPager) dates.findViewById(R.id.yh_newhome_ad_rl);
        assertEquals(1, banner.getAdapter().getCount()); // the date's ad alone: the app ad stands among the dates only
        // The banner has one page, so child 0 is the date's ad.
        banner.getChildAt(0).performClick();
        Activity detail = host.run(2000);
        assertTrue(detail + " " + ShadowToast.getTextOfLatestToast(), detail instanceof DetailTestActivitiy);
        // The opened detail must show the advertised date's place.
        assertTrue(AppStart.texts(detail.getWindow().getDecorView(), new ArrayList<String>()).contains("北戴河"));
    }
}
