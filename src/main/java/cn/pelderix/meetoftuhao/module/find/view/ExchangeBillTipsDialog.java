/*
 * A dialog in the app's Dialog style whose only button dismisses it. setPromptContent sets the
 * picture and text and returns the dialog, so the call can be chained before show().
 */
package cn.pelderix.meetoftuhao.module.find.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * A notice with a picture (coins too few, not a member, exchange limits); "知道了" closes it.
 */
public class ExchangeBillTipsDialog extends Dialog {

	public ExchangeBillTipsDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_exchange_bill_tips_dialog);
		findViewById(R.id.exchange_tips_ok_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Looks up both views on every call; they exist only because setContentView ran in the
	 * constructor.
	 */
	public ExchangeBillTipsDialog setPromptContent(int drawableRes, CharSequence text) {
		((ImageView) findViewById(R.id.exchange_tips_img)).setImageResource(drawableRes);
		((TextView) findViewById(R.id.exchange_tips_tx)).setText(text);
		return this;
	}
}
