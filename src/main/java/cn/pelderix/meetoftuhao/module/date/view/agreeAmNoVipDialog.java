/*
 * Inflates yh_agree_am_novip_dialog and exposes its views as public fields. The constructor only
 * looks them up and marks deduction as off through the image tag. Callers set the texts, images
 * and clicks, and toggle the tag themselves.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 非会员付费同意约会的弹窗：价格说明、银币抵扣勾选（tag为"selected"/"unselected"，初始不抵扣）、
 * 实付金额、余额不足提示和左右两个按钮（文字、tag与点击由调用方设置）
 */
public class agreeAmNoVipDialog extends Dialog {

    public TextView leftBtn, rightBtn;
    public ImageView deductionRadioImg;
    public TextView deductionDescTx, novipPromtTitleTx, actualPayTx, lowBalanceTx;

    public agreeAmNoVipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.yh_agree_am_novip_dialog);
        leftBtn = (TextView) findViewById(R.id.agree_am_novip_left_btn);
        rightBtn = (TextView) findViewById(R.id.agree_am_novip_right_btn);
        deductionRadioImg = (ImageView) findViewById(R.id.agree_am_novip_deduction_img);
        // The deduction state is held in this tag string rather than in the image that is shown.
        deductionRadioImg.setTag("unselected");
        deductionDescTx = (TextView) findViewById(R.id.agree_am_novip_deduction_desc_tx);
        novipPromtTitleTx = (TextView) findViewById(R.id.agree_am_novip_title_tx);
        actualPayTx = (TextView) findViewById(R.id.agree_am_novip_actual_pay_tx);
        lowBalanceTx = (TextView) findViewById(R.id.agree_am_novip_low_balance_tx);
    }
}
