package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

/**
 * Asks a user without a bound phone to bind one: the server's text and 去绑定 (PhoneBoundActivity).
 * With bind_guide 1 binding is required: the dialog cannot be closed until the phone is bound (its tab
 * screen closes it then); otherwise 以后再说 closes it.
 * isShow is true while one is on screen (incoming calls and popups wait for it).
 */
public class PhoneBoundGuidePromptDialog extends Dialog {

	public static boolean isShow;

	public PhoneBoundGuidePromptDialog(final Context context, String content, int bindGuide) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_phone_bound_guide_dialog);
		if (!TextUtils.isEmpty(content)) ((TextView) findViewById(R.id.phone_bound_guide_content_tx)).setText(content);
		boolean must = bindGuide == 1;
		setCancelable(!must);
		View later = findViewById(R.id.phone_bound_guide_later_tx);
		later.setVisibility(must ? View.GONE : View.VISIBLE);
		later.setOnClickListener(v -> dismiss());
		findViewById(R.id.phone_bound_guide_bind_btn).setOnClickListener(v -> {
			if (!must) dismiss();
			context.startActivity(new Intent(context, PhoneBoundActivity.class));
		});
		setOnShowListener(d -> isShow = true);
		setOnDismissListener(d -> isShow = false);
	}
}
