/*
 * Runs the app's money flows end to end under Robolectric. These are the silver coin centre with
 * its sign-in on opening, recharges that TestBilling leaves unpaid or marks paid, the phone credit
 * exchange and the phone bill perk, and the sign-in calendar. They also cover VIP purchase and
 * renewal with a coupon, the top-up panel reached from a chat present, a mall gift, and the date
 * tab's switch after a VIP order. Users, VIP status, coins and orders are put on the server first
 * through Jobs and TestBilling; then the user logs in and the screens are driven by clicks.
 * Outcomes are checked on screen and, where possible, on the server through Jobs.as as Jobs.me(),
 * which fcoin() and vipEnd() wrap. host.run follows every step that waits on the app, and its
 * result is taken as the activity now on top.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.find.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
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

/** Jobs P1-P6: coins, sign-in, VIP and the phone-bill perk, from the app's start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @Rule
    public final AppStart host = new AppStart();

    /** Logs a woman in from the splash (the first tab signs men in by itself) and opens Mine. */
    private Activity mine(String name, String phone) throws Exception {
        // Jobs.enter registers and logs the user in from the splash with 0, the party type these
        // tests use for women.
        return mine(Jobs.enter(host, name, phone, 0));
    }

    /** A woman registered by party() (and made VIP or given coins there) logs in from the splash and opens Mine. */
    private Activity mine(String phone) throws Exception {
        return mine(Jobs.login(host, phone));
    }

    private Activity mine(Activity tab) throws Exception {
        // The fourth bottom button opens Mine; the latest toast goes into the failure message so
        // that a refused login or load shows why.
        tab.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1500);
        assertTrue(mine + " " + ShadowToast.getTextOfLatestToast(), mine instanceof MineActivity);
        return mine;
    }

    private static String texts(Dialog d) {
        // Gathers every text under the dialog's window so assertions can search for a message by
        // substring.
        return AppStart.texts(d.getWindow().getDecorView(), new ArrayList<String>()).toString();
    }

    private static double fcoin() throws Exception {
        // The server's balance after a refresh, read as the logged-in user; tests compare it
        // before and after a step.
        return Jobs.as(Jobs.me(), "refreshBalance").getDouble("fcoin");
    }

    private static String vipEnd() throws Exception {
        // An empty string here means the user has no VIP end time, which the unpaid purchase test
        // expects to keep.
        return Jobs.as(Jobs.me(), "refreshMyDataConfig").getJSONObject("user").getString("vip_endtime");
    }

    /** Pays for the first row of a package list by Alipay; the billing stand-in leaves it unpaid. */
    private void payFirstPackage(Activity packages, int list) {
        ((ViewGroup) packages.findViewById(list)).getChildAt(0).performClick();
        // The first row must open PayActivity1; after its confirm, 3000 ms are run for the payment
        // check, which ends in the failure toast because the order is never marked paid.
        Activity pay = host.run(800);
        assertTrue(pay instanceof PayActivity1);
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        host.run(3000);
        assertEquals("很抱歉，您似乎并未支付成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silverCoinCentreSignsANonVipInAndBuyingCoinsEndsUnpaid() throws Exception {
        Activity mine = mine("阿银", "13960000001");
        double before = fcoin();
        // Opening the centre signs a non-VIP in: a dialog reports it and the server balance rises
        // by exactly 10.
        mine.findViewById(R.id.user_mine_gain_fcion_rl).performClick();
        Activity centre = host.run(2000);

        assertTrue(centre + " " + ShadowToast.getTextOfLatestToast(), centre instanceof GainFcionActivity);
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("签到成功"));
        assertEquals(before + 10, fcoin(), 0);

        // The second tier (child 1) of the silver grid is used; tapping it pays by Alipay, the way
        // checked by default, and ends unpaid.
        View tier = ((ViewGroup) centre.findViewById(R.id.task_recharge_silver_gridview)).getChildAt(1).findViewById(R.id.gain_fcion_item_ll);
        tier.performClick(); // Alipay, the checked way
        host.run(3000);
        assertEquals("很抱歉，您似乎并未支付成功！", ShadowToast.getTextOfLatestToast());
        // With WeChat chosen the flow differs: the app asks whether the payment is done, and
        // confirming still ends in the failure toast.
        centre.findViewById(R.id.task_recharge_silver_wechat_btn).performClick();
        tier.performClick();
        host.run(2000);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(texts(asked).contains("是否已完成本次支付？"));
        // Toasts are cleared so the failure toast read next can only come from the confirm, not
        // from the earlier Alipay attempt.
        ShadowToast.reset();
        asked.findViewById(R.id.date_prompt_dialog_confirm_btn).performClick();
        host.run(1000);
        assertEquals("很抱歉，您似乎并未支付成功！", ShadowToast.getTextOfLatestToast());
        // Neither attempt added coins, so only the sign-in's 10 sit above the starting balance.
        assertEquals(before + 10, fcoin(), 0);

        // With only the coins gained so far, the exchange is refused in a dialog and the centre
        // stays on top; the recharge button then opens RechargeVoiceActivity.
        centre.findViewById(R.id.task_exchange_bill_btn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("银币不足"));
        assertTrue(host.run(300) == centre);
        centre.findViewById(R.id.task_recharge_silver_btn).performClick();
        assertTrue(host.run(1000) instanceof RechargeVoiceActivity);
    }

    @Test
    public void aRechargeFromTheCentresRechargeButtonReturnsToTheCentreWithTheNewBalance() throws Exception {
        Activity mine = mine("阿充", "13960000281");
        mine.findViewById(R.id.user_mine_gain_fcion_rl).performClick();
        Activity centre = host.run(2000);
        double before = fcoin();
        centre.findViewById(R.id.task_recharge_silver_btn).performClick();
        Activity recharge = host.run(1000);
        assertTrue(recharge instanceof RechargeVoiceActivity);
        ListView tiers = (ListView) recharge.findViewById(R.id.pay_tag_lv);
        // The first tier's view is built from the adapter rather than taken from the list's
        // children before its price button is tapped.
        tiers.getAdapter().getView(0, null, tiers).findViewById(R.id.finance_recharge_voice_item_price_btn).performClick(); // 60 by Alipay
        host.run(1500); // the order stays unpaid
        // The order number sits in PayActivity1's private orderTradeNo, read by reflection from
        // the recharge screen; this works only because that screen is a PayActivity1.
        java.lang.reflect.Field no = PayActivity1.class.getDeclaredField("orderTradeNo");
        no.setAccessible(true);
        TestBilling.markOrderPaid(AppStart.server(), (String) no.get(recharge));
        // After this broadcast with pay_type 1 and the order already paid on the server, the app
        // returns to the centre.
        recharge.sendBroadcast(new android.content.Intent("action_order_payment_success").putExtra("pay_type", 1)); // what Alipay answers

        assertTrue(host.run(1500) == centre);
        assertEquals(before + 60, fcoin(), 0);
        // The centre shows the balance with grouping separators: before is cast to int, then 60 is
        // added, so a before of 10 reads "70" and a before of 1000 reads "1,060".
        assertEquals(String.format("%,d", (int) before + 60), ((TextView) centre.findViewById(R.id.task_fcoin_tv)).getText().toString());
    }

    @Test
    public void phoneCreditExchangeRefusesABadNumberAndDeductsAVipsCoins() throws Exception {
        // A woman made VIP and given 10000 coins, so the exchange is allowed and its cost shows as
        // the balance falling to 0.
        long id = Jobs.party("阿兑", "13960000002", 0).getLong("userId");
        TestBilling.markPaid(AppStart.server(), id);
        TestBilling.grantFcoin(AppStart.server(), id, 10000);
        Activity mine = mine("13960000002");
        mine.findViewById(R.id.user_mine_gain_fcion_rl).performClick();
        Activity centre = host.run(1500);
        centre.findViewById(R.id.task_exchange_bill_btn).performClick();
        Activity exchange = host.run(800);
        assertTrue(exchange instanceof ExchangeBillActivity);

        EditText phone = (EditText) exchange.findViewById(R.id.exchange_bill_phone_et);
        // A seven-digit number is refused on the device before any request: the format toast
        // appears and the server still holds 10000.
        phone.setText("1396000");
        exchange.findViewById(R.id.exchange_bill_submit_btn).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, fcoin(), 0);

        phone.setText("13960000002");
        exchange.findViewById(R.id.exchange_bill_submit_btn).performClick();
        host.run(1000);
        // The valid number spends all 10000 coins and closes the exchange screen, and the centre,
        // back on top, shows 0.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("兑换成功"));
        assertEquals(0, fcoin(), 0);
        assertTrue(exchange.isDestroyed());
        assertEquals("0", ((TextView) centre.findViewById(R.id.task_fcoin_tv)).getText().toString()); // back in the centre
    }

    @Test
    public void signInCalendarSignsTodayOnTheServer() throws Exception {
        mine("阿签", "13960000003").findViewById(R.id.user_mine_sign_ll).performClick();
        Activity sign = host.run(1500);
        assertTrue(sign instanceof SignActivity);
        GridView days = (GridView) sign.findViewById(R.id.find_sign_gridview);
        // today stays −1 unless a SignLog item reports being today; its grid position is also the
        // index into the server's sign log list, so both must share the same order.
        int today = -1;
        for (int i = 0; i < days.getCount(); i++) if (((SignLog) days.getItemAtPosition(i)).isIs_today()) today = i;

        // getChildAt works on laid-out children only, so today's cell must be on screen.
        days.getChildAt(today).performClick();
        host.run(1000);

        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        JSONArray log = Jobs.as(Jobs.me(), "SignLog").getJSONArray("list");
        assertEquals(1, log.getJSONObject(today).getInt("is_sign"));
        // A new user's balance is 10 after this single sign-in.
        assertEquals(10, fcoin(), 0);
    }

    @Test
    public void nonVipIsSentFromThePhoneBillPerkToVipAndThePurchaseEndsUnpaid() throws Exception {
        mine("阿新", "13960000004").findViewById(R.id.user_mine_prepaid_rl).performClick();
        Activity perk = host.run(1500);
        assertTrue(perk instanceof PrepaidActivity);
        // For a non-VIP the perk shows its VIP button, which leads to VipActivity and an unpaid
        // purchase.
        assertTrue(perk.findViewById(R.id.prepaid_vip_btn).isShown());

        perk.findViewById(R.id.prepaid_vip_btn).performClick();
        Activity vip = host.run(1500);
        assertTrue(vip instanceof VipActivity);
        payFirstPackage(vip, R.id.vip_package_lv);

        // Nothing was paid, so the server still holds an empty VIP end time.
        assertEquals("", vipEnd());
    }

    @Test
    public void aClaimedCouponTakesItsValueOffTheVipPriceAndOrderUntilAnOrderIsPaid() throws Exception {
        // A man with coupon 502 worth 10 logs in; chooseCity returns the screen on which the
        // coupon pops up, and claiming it opens VipActivity.
        AppStart.server().giveCoupon(Jobs.party("P4阿券", "13930000412", 1).getLong("userId"), 502, "10", "开通会员立减10元");
        Jobs.login(host, "13930000412");
        Jobs.chooseCity(host).findViewById(R.id.yh_pay_coupon_gain).performClick(); // the coupon pops up on the first tab
        Activity vip = host.run(1500);
        assertTrue(vip + "", vip instanceof VipActivity);
        ListView tiers = (ListView) vip.findViewById(R.id.vip_package_lv);
        TextView price = (TextView) tiers.getAdapter().getView(0, null, tiers).findViewById(R.id.finance_recharge_voice_item_price_btn);
        // The first tier costs 30 and is shown as 20 once the claimed coupon's 10 is taken off.
        assertEquals("¥20", price.getText().toString()); // 1个月会员, ¥30
        // An order created on the server for tag 101 by Alipay carries the same discounted amount
        // in its payment URL; this order itself stays unpaid.
        String order = Jobs.as(Jobs.me(), "rechargeUrl", "tag_id", "101", "pay_type", "1").getJSONObject("orderData").getString("alipayURL");
        assertTrue(order, order.endsWith("&total_amount=20.0"));

        // Once buyFirstVipTier pays an order the coupon is spent, so the server's first tier price
        // is back to 30.
        Jobs.buyFirstVipTier(host, vip); // paid: the coupon is spent
        assertEquals(30, Jobs.as(Jobs.me(), "vipPriceConfig").getJSONArray("vipTag").getJSONObject(0).getDouble("price_rmb"), 0);
    }

    @Test
    public void vipRenewalFromThePhoneBillPerkEndsUnpaid() throws Exception {
        // markPaid makes this woman a VIP, so the perk's button leads to VipRenewActivity instead
        // of VipActivity.
        long id = Jobs.party("阿续", "13960000005", 0).getLong("userId");
        TestBilling.markPaid(AppStart.server(), id);
        mine("13960000005").findViewById(R.id.user_mine_prepaid_rl).performClick();
        Activity perk = host.run(1500);
        // The end time is read before the attempt; an unpaid renewal must leave it unchanged.
        String end = vipEnd();
        assertTrue(perk.findViewById(R.id.prepaid_vip_btn).isShown()); // a VIP without the perk's package

        perk.findViewById(R.id.prepaid_vip_btn).performClick();
        Activity renew = host.run(1500);
        assertTrue(renew instanceof VipRenewActivity);
        payFirstPackage(renew, R.id.vip_renew_package_lv);

        assertEquals(end, vipEnd());
    }

    @Test
    public void phoneBillPerkRefusesABadNumberAndClaimsOnTheServer() throws Exception {
        JSONObject party = Jobs.party("阿话", "13960000006", 0);
        long id = party.getLong("userId");
        // Before login, a paid order for tag 102 and ten sign-ins this month are put on the
        // server, and with them the perk's claim button is enabled.
        TestBilling.markOrderPaid(AppStart.server(), Jobs.as(party, "rechargeUrl", "tag_id", "102", "pay_type", "1").getString("out_trade_no"));
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        // day moves on each pass but n counts only days other than today: with today the 3rd, days
        // 1, 2 and 4 to 11 are marked, leaving today to the app.
        for (int n = 0; n < 10; day = day.plusDays(1)) { // ten sign-ins this month, today's left to the app
            if (!day.equals(LocalDate.now())) {
                AppStart.server().markSigned(id, day.toString());
                n++;
            }
        }
        mine("13960000006").findViewById(R.id.user_mine_prepaid_rl).performClick();
        Activity perk = host.run(1500);
        EditText phone = (EditText) perk.findViewById(R.id.prepaid_phone_et);
        // The phone field comes filled with the user's own number.
        assertEquals("13960000006", phone.getText().toString());
        assertTrue(perk.findViewById(R.id.prepaid_bill_btn).isEnabled());
        // The lower area opens the coin centre, which is finished so the perk is on top again.
        perk.findViewById(R.id.prepaid_below_ll).performClick();
        assertTrue(host.run(1500) instanceof GainFcionActivity);
        host.top().finish();
        host.run(1000);

        // A six-digit number gets the format toast, and the server's status stays 1.
        phone.setText("139600");
        perk.findViewById(R.id.prepaid_bill_btn).performClick();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Jobs.as(Jobs.me(), "phoneBill").getInt("status"));

        // A valid number is confirmed in a dialog; the claim then shows a success toast and moves
        // the server status to 2.
        phone.setText("13960000006");
        perk.findViewById(R.id.prepaid_bill_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_prompt_dialog_confirm_btn).performClick();
        host.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("领取成功"));
        assertEquals(2, Jobs.as(Jobs.me(), "phoneBill").getInt("status"));
    }

    @Test
    public void topUpPanelOpensFromADearChatPresentWithItsTiersAndItsExitPromptKeepsTheUser() throws Exception {
        long id = Jobs.party("阿充", "13960000007", 0).getLong("userId");
        // The fan registered next follows this woman, so her fans list has a row that leads to a
        // chat.
        TestBilling.markPaid(AppStart.server(), id); // a VIP's chat has the present button
        Jobs.as(Jobs.party("阿粉", "13960000008", 1), "follow", "target_id", "" + id);
        mine("13960000007").findViewById(R.id.user_mine_head_fans_ll).performClick();
        FragmentActivity follows = (FragmentActivity) host.run(2000);
        for (Fragment f : follows.getSupportFragmentManager().getFragments()) {
            // Child 0 of the fans list is a header, so the fan's row is child 1.
            if (f instanceof FansListFragment) ((ListView) f.getView().findViewById(R.id.nearby_lv)).getChildAt(1).performClick(); // under the header
        }
        // The fan's profile opens a chat; its present button opens a popup window, read through
        // the application's shadow.
        host.run(2000).findViewById(R.id.user_others_home_chat_send_message_ly).performClick();
        host.run(2000).findViewById(R.id.yh_chat_bottom_gift_btn).performClick();
        host.run(1500);
        View presents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first present, chosen by default, costs 100 coins; with a balance of 0, giving it
        // opens the quick top-up panel.
        assertTrue(AppStart.texts(presents, new ArrayList<String>()).contains("100银币")); // the first, chosen, above a balance of 0
        presents.findViewById(R.id.jm_conversation_presents_give_btn).performClick();
        Activity panel = host.run(2000);

        assertTrue(panel instanceof QuickPayFcoinPrivacyActivity);
        List<String> shown = AppStart.texts(panel.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("60银币", "300银币", "980银币")));
        // Closing the panel asks whether to give up the payment; the stay button keeps the panel
        // open and dismisses the prompt.
        panel.findViewById(R.id.quick_pay_fcoin_close_iv).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt).contains("确定放弃本次支付吗？"));
        prompt.findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn).performClick();
        assertTrue(host.run(500) == panel);
        assertFalse(panel.isFinishing() || prompt.isShowing());
    }


    @Test
    public void mallFromAnAdListsGoodsFindsThemByNameAndSendsAGiftToAFriendForCoins() throws Exception {
        JSONObject friend = Jobs.party("P7青禾", "13930000401", 0);
        // The friend is a woman and the buyer a man who reaches the mall from an ad; he follows
        // her, and a paid tag 2 order gives him coins.
        Activity mall = Jobs.mallFromAd(host, "P7明远", "13930000402", 1);
        assertTrue(mall + " " + ShadowToast.getTextOfLatestToast(), mall instanceof MallActivity);
        assertNotNull(Jobs.row(mall, R.id.mall_goods_name_tx, "玫瑰"));
        assertNotNull(Jobs.row(mall, R.id.mall_goods_name_tx, "钻戒"));
        Jobs.as(Jobs.me(), "follow", "target_id", friend.getString("userId"));
        TestBilling.markOrderPaid(AppStart.server(), Jobs.as(Jobs.me(), "rechargeUrl", "tag_id", "2", "pay_type", "1").getString("out_trade_no"));
        double before = Jobs.as(Jobs.me(), "refreshMoney").getDouble("fcoin");

        mall.findViewById(R.id.mall_top_search_btn).performClick();
        ((EditText) mall.findViewById(R.id.mall_top_search_et)).setText("玫瑰");
        mall.findViewById(R.id.mall_top_confirm_ly).performClick();
        host.run(1000);
        // Searching by name leaves only matching goods, so the other item is gone from the list.
        assertNull(Jobs.row(mall, R.id.mall_goods_name_tx, "钻戒"));
        Jobs.row(mall, R.id.mall_goods_name_tx, "玫瑰").performClick();
        Activity choice = host.run(1500);
        assertTrue(choice + "", choice instanceof ChoiceFollowActivity);
        // The recipient screen states the gift's level limit; picking the friend there returns to
        // the mall with a confirm dialog.
        assertEquals("当前礼物只能赠送给LV1及以下的用户", ((TextView) choice.findViewById(R.id.choice_promt_tx)).getText().toString());
        Jobs.row(choice, R.id.user_item_name_tx, "P7青禾").performClick();
        host.run(800);
        assertTrue(host.top() == mall);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);

        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Confirming costs exactly 100 coins, compared within 0.001, and puts the gift first in
        // the friend's package.
        assertEquals(before - 100, Jobs.as(Jobs.me(), "refreshMoney").getDouble("fcoin"), 0.001);
        assertEquals("玫瑰", Jobs.as(friend, "myPackage").getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void aPaidVipOrderSwitchesTheDateTabToTheVipList() throws Exception {
        Activity tab = Jobs.enter(host, "P4明川", "13930000411", 1);
        Jobs.chooseCity(host);
        tab.findViewById(R.id.main_bottom_btn1).performClick();
        Activity dates = host.run(1500);
        assertTrue(dates + "", dates instanceof DateListActivity);
        RadioButton first = (RadioButton) dates.findViewById(R.id.meet_top_one_rb);
        // Before VIP, the date tab's first radio button does not carry the VIP list label.
        assertNotEquals("约见面", first.getText().toString());
        dates.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1500);
        mine.findViewById(R.id.user_mine_vip_rl).performClick();
        Activity vip = host.run(1500);
        Jobs.buyFirstVipTier(host, vip);
        host.run(1500);

        // After the first tier is paid through Jobs, the app counts the user as an actual VIP.
        assertTrue(MyApplication.isActualVip());
        // Activities above the date list are finished one at a time until it is on top again,
        // where the same RadioButton now shows the VIP list label.
        for (Activity a = host.top(); a != dates; a = host.top()) { // back to the date tab
            a.finish();
            host.run(500);
        }
        assertEquals("约见面", first.getText().toString());
    }
}
