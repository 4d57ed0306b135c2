/*
 * Shows a full-width prompt with a left and a right button. Either button closes the dialog and
 * then reports to an optional listener. The public constructor picks one of two fixed texts by
 * type; subclasses supply their own texts through the protected constructor.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 付款相关的提示框：一段提示和两个按钮（左 onExit，右 onStay，点后先关闭）。type 1 是离开付款页前的确认，
 * type 3 是下载视频组件的确认。
 */
public class PayPromptDialog extends Dialog implements View.OnClickListener {

	protected TextView promptTv;
	protected Button exitBtn, stayBtn;
	private OnDialogClickListener onDialogClickListener;

	public PayPromptDialog(Context context, int type) {
		// Any type other than 3 gets the leave-payment texts, so type 1 and every unknown type
		// look the same.
		this(context, type == 3 ? "观看视频需要先下载视频组件，是否下载？" : "确定放弃本次支付吗？",
				type == 3 ? "取消" : "放弃", type == 3 ? "下载" : "继续支付");
	}

	/**
	 * A null exit text hides the left button.
	 */
	protected PayPromptDialog(Context context, CharSequence prompt, String exit, String stay) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_nearby_video_pay_dialog);
		// The width fills the screen and the height follows the text.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// The shared layout's title image is hidden for every prompt.
		findViewById(R.id.yh_nearby_pay_dialog_title_iv).setVisibility(View.GONE);
		promptTv = (TextView) findViewById(R.id.yh_nearby_pay_dialog_title_tv);
		exitBtn = (Button) findViewById(R.id.yh_nearby_pay_dialog_exit_btn);
		stayBtn = (Button) findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn);
		promptTv.setText(prompt);
		exitBtn.setText(exit);
		exitBtn.setVisibility(exit == null ? View.GONE : View.VISIBLE);
		stayBtn.setText(stay);
		exitBtn.setOnClickListener(this);
		stayBtn.setOnClickListener(this);
	}

	public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs, and also when no listener was set.
		dismiss();
		if (onDialogClickListener == null) return;
		// Any click that is not on the left button counts as stay.
		if (v == exitBtn) onDialogClickListener.onExit();
		else onDialogClickListener.onStay();
	}

	public interface OnDialogClickListener {
		void onExit();

		void onStay();
	}
}
