/*
 * Builds either the call cost confirmation or the low balance prompt on top of the two-button
 * dialog, with the price text taken from the data config.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

/**
 * 语音通话的银币提示：type 1 说明每个计费单位扣多少银币并确认拨打（onStay），type 2 提示银币不足去充值（onStay）。
 */
public class PayFcoinPromptDialog extends PayPromptDialog {

	public PayFcoinPromptDialog(Context context, int type) {
		super(context, type == 1 ? "语音通话" + price() + "，确定拨打吗？" : "您的银币余额不足，请先充值",
				"取消", type == 1 ? "拨打" : "去充值");
	}

	/**
	 * The call price from the data config, e.g. "100银币/分钟" or "50银币/30秒".
	 */
	private static String price() {
		int unit = MyApplication.dataConfig.getAudio_talk_pay_timeunit();
		// Whole minutes print in minutes: 60 gives just "分钟" and 120 gives "2分钟". Other units
		// print in seconds, so 90 gives "90秒".
		return new DecimalFormat("#,##0").format(MyApplication.dataConfig.getAudio_talk_pay_fcoin()) + "银币/"
				+ (unit % 60 == 0 ? (unit > 60 ? unit / 60 : "") + "分钟" : unit + "秒");
	}

	public interface OnDialogClickListener extends PayPromptDialog.OnDialogClickListener {
	}
}
