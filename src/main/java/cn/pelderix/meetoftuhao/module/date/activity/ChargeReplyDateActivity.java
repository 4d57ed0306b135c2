/*
 * Reuses the reply screen but charges the reply privilege price: onCreate shows the price after
 * the parent has set up the layout, send checks the silver-coin balance before posting the reply
 * with the price, and replied goes back to the detail screen with the reply data instead of
 * returning a result.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.View;

import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

/**
 * 付费应约：同应约页，另付应约特权价（银币，不足先去充值），成功后带"charge_replyData"回到约会详情
 */
public class ChargeReplyDateActivity extends FreeReplyDateActivity {

    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent finishes early when nobody is logged in, leaving priceTx unset, so nothing
        // more is done.
        if (isFinishing()) return;
        price = MyApplication.dataConfig.getReplyPrivilegePrice();
        priceTx.setVisibility(View.VISIBLE);
        priceTx.setText("本次应约需支付" + Tool.doubleTrans(price) + "银币");
    }

    @Override
    protected void send(String content) {
        if (Tool.isBalanceLowFcoin(price)) {
            jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChargeReplyDateActivity.class);
            return;
        }
        showMyProgressDialog(null);
        // Uses the same request code 444 as the free reply, so the parent's successHC handles the
        // answer; the price is cast to long, dropping any fraction, e.g. 9.5 is sent as 9.
        YhHttpInterface.confirmDate(dateId, null, 1, content, (long) price, 0).send(getThis(), 444, "addReply");
    }

    @Override
    protected void replied(ReplyData data) {
        // Returns through a new intent to the detail screen carrying charge_replyData, rather than
        // through setResult.
        jumpClearTop(DetailTestActivitiy.class, "charge_replyData", data);
        finish();
    }
}
