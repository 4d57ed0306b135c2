/*
 * Shows the phone bill event rules through the parent's titled text page.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;

/**
 * 话费专享的活动详情（PrepaidActivity 的"活动详情"）：活动规则。
 */
public class EventDetailsActivity extends TermsServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be set before super.onCreate, because the parent reads title and content
		// there.
		getIntent().putExtra("title", "活动详情").putExtra("content", "1. 会员完成指定任务后，可在领取时间内领取20元话费。\n"
				+ "2. 请填写您自己或朋友的手机号，提交后话费将充入该号码。\n3. 非会员请先开通会员再参加活动。");
		super.onCreate(savedInstanceState);
	}
}
