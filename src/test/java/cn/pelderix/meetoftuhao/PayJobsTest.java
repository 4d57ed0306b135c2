package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job P7: the mall, as a banner ad opens it. */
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
}
