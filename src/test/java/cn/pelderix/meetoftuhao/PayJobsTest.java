package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs P4 (after a paid VIP order) and P7 (the mall, as a banner ad opens it). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private final AppStart host = new AppStart();

    @Test
    public void mallFromAnAdListsGoodsFindsThemByNameAndSendsAGiftToAFriendForCoins() throws Exception {
        JSONObject friend = Jobs.party("P7青禾", "13930000401", 0);
        Activity mall = Jobs.mallFromAd(host, "P7明远", "13930000402", 1);
        assertTrue(mall + " " + ShadowToast.getTextOfLatestToast(), mall instanceof MallActivity);
        assertNotNull(Jobs.row(mall, R.id.mall_goods_name_tx, "玫瑰"));
        assertNotNull(Jobs.row(mall, R.id.mall_goods_name_tx, "钻戒"));
        Jobs.as(Jobs.me(), "follow", "target_id", friend.getString("userId"));
        AppStart.server().markOrderPaid(Jobs.as(Jobs.me(), "rechargeUrl", "tag_id", "2", "pay_type", "1").getString("out_trade_no"));
        double before = Jobs.as(Jobs.me(), "refreshMoney").getDouble("fcoin");

        mall.findViewById(R.id.mall_top_search_btn).performClick();
        ((EditText) mall.findViewById(R.id.mall_top_search_et)).setText("玫瑰");
        mall.findViewById(R.id.mall_top_confirm_ly).performClick();
        host.run(1000);
        assertNull(Jobs.row(mall, R.id.mall_goods_name_tx, "钻戒"));
        Jobs.row(mall, R.id.mall_goods_name_tx, "玫瑰").performClick();
        Activity choice = host.run(1500);
        assertTrue(choice + "", choice instanceof ChoiceFollowActivity);
        assertEquals("当前礼物只能赠送给LV1及以下的用户", ((TextView) choice.findViewById(R.id.choice_promt_tx)).getText().toString());
        Jobs.row(choice, R.id.user_item_name_tx, "P7青禾").performClick();
        host.run(800);
        assertTrue(host.top() == mall);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);

        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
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
        assertNotEquals("约见面", first.getText().toString());
        dates.findViewById(R.id.main_bottom_btn4).performClick();
        Activity mine = host.run(1500);
        mine.findViewById(R.id.user_mine_vip_rl).performClick();
        Activity vip = host.run(1500);
        ListView tiers = (ListView) vip.findViewById(R.id.vip_package_lv);
        tiers.getAdapter().getView(0, null, tiers).performClick();
        Activity pay = host.run(1000);
        assertTrue(pay + "", pay instanceof PayActivity1);
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        host.run(1500); // Alipay isn't here: the order stays unpaid
        Field no = PayActivity1.class.getDeclaredField("orderTradeNo");
        no.setAccessible(true);
        AppStart.server().markOrderPaid((String) no.get(pay));
        pay.sendBroadcast(new Intent("action_order_payment_success").putExtra("pay_type", 1)); // what Alipay answers for a paid order
        host.run(1500);

        assertTrue(MyApplication.isActualVip());
        for (Activity a = host.top(); a != dates; a = host.top()) { // back to the date tab
            a.finish();
            host.run(500);
        }
        assertEquals("约见面", first.getText().toString());
    }
}
