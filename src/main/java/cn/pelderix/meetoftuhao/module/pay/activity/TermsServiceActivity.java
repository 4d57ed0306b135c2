/*
 * Shows a titled text page whose title and body come from the starting intent, with a back area
 * that closes it. Subclasses fill those extras before calling onCreate.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 条款页：标题和正文来自 extras "title" 与 "content"。
 */
public class TermsServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra leaves its text view empty rather than failing.
		setContentView(R.layout.yh_pay_terms_service);
		((TextView) findViewById(R.id.pay_title_tx)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.terms_service_content_tx)).setText(getIntent().getStringExtra("content"));
		findViewById(R.id.pay_title_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
