/*
 * A pay prompt for nearby and video content whose picture, title and button labels are chosen by a
 * mode number. Both of its buttons close it and report to an optional listener. The constructor
 * sets the layout and a full-width window, initView finds the views and wires both buttons to
 * onClick, and initValue then fills in the content. initValue is public and can be called again to
 * switch modes, but it relies on initView having run first.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * 周边、视频 付费弹窗
 */
public class NearbyVideoPayDialog extends Dialog implements View.OnClickListener {

    private ImageView titleIv;
    private TextView titleTv;
    private Button   exitBtn;
    private Button   stayBtn;

    private OnDialogClickListener onDialogClickListener;

    public NearbyVideoPayDialog(Context context, int intValue) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_nearby_video_pay_dialog);
        // Called after setContentView; the dialog fills the screen width and wraps its height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();

        initValue(intValue);

    }

    private void initView() {

        titleIv = (ImageView) findViewById(R.id.yh_nearby_pay_dialog_title_iv);
        titleTv = (TextView) findViewById(R.id.yh_nearby_pay_dialog_title_tv);
        exitBtn = (Button) findViewById(R.id.yh_nearby_pay_dialog_exit_btn);
        stayBtn = (Button) findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn);

        exitBtn.setOnClickListener(this);
        stayBtn.setOnClickListener(this);

    }

    public void initValue(int intValue) {
        // Mode 1 is the VIP-only notice, 2 the coin price and 3 the low-balance prompt; any other
        // value leaves the layout's own texts.
        if (intValue == 1) {
            titleIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            titleIv.setImageResource(R.drawable.pop_icon_freewatch);
            titleTv.setText("她只允许VIP用户查看自己的私密视频");
            exitBtn.setText("我没钱");
            stayBtn.setText("前往领取");
        }else if (intValue == 2) {
            titleIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);

            // The "#" pattern prints no decimals, so a price of 20 gives the title "使用20银币观看该视频".
            Format format = new DecimalFormat("#");
            String silver = format.format(MyApplication.dataConfig.getVideo_payment_fcoin());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("使用" + silver + "银币观看该视频");
            // The span runs from just after the first "用" to the first "银", so only the number is
            // coloured: in "使用20银币..." that is indices 2 to 4, which is "20".
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#DD3A8B")), spannableStringBuilder.toString().indexOf("用") + 1, spannableStringBuilder.toString().indexOf("银"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(spannableStringBuilder);
            exitBtn.setText("放弃观看");
            stayBtn.setText("播放");
        }else if (intValue == 3) {
            titleIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            titleIv.setImageResource(R.drawable.pop_icon_nosilver2);
            titleTv.setText("您的银币不足请充值");
            exitBtn.setText("我没钱");
            stayBtn.setText("充银币");
        }
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the dialog before calling back; with no listener set, a click only
        // closes it.
        switch (v.getId()) {
            case R.id.yh_nearby_pay_dialog_exit_btn:
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onExit();
                }
                break;
            case R.id.yh_nearby_pay_dialog_dialog_stay_btn:
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onStay();
                }
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Receives the button result: onExit for the exit button and onStay for the stay button.
     */
    public interface OnDialogClickListener {
        void onExit();
        void onStay();
    }
}
