/*
 * Turns the two-button prompt into a one-button notice: the null exit text hides the left button.
 * The text and the button label can be set afterwards.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * 帐号受限等通知：一段文字和一个确认按钮（点后关闭）。
 */
public class LimitMoneyPromptDialog extends PayPromptDialog {

	public LimitMoneyPromptDialog(Context context) {
		super(context, "", null, "我知道了");
	}

	public void setContent(String content) {
		promptTv.setText(content);
	}

	/**
	 * The text with its size in sp.
	 */
	public void setContent(String content, int textSize) {
		promptTv.setText(content);
		// Passing the unit makes textSize read as sp.
		promptTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setConfirmText(String text) {
		stayBtn.setText(text);
	}
}
