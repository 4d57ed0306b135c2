/*
 * Builds a centered white panel in code, a message line above a confirm button. The constructor
 * fills the message through setData, which can also be called later to show another level. The
 * button only forwards to the listener, so hiding the panel is up to it.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The level-up notice shown by BaseActivity: the new level and its kind (stage type 1 wealth,
 * 2 charm), with a button that hands over to the OnCloseListener.
 */
public class StageGetLayout extends LinearLayout {

	public interface OnCloseListener {
		void onClose();
	}

	private final TextView text;

	/**
	 * listener must not be null, since the click calls it without a check.
	 */
	public StageGetLayout(Context context, int level, int stageType, final OnCloseListener listener) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		text = new TextView(context);
		text.setTextColor(Color.parseColor("#333333"));
		text.setTextSize(17);
		text.setGravity(Gravity.CENTER);
		addView(text);
		Button ok = new Button(context);
		ok.setText("知道了");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
			}
		});
		addView(ok);
		setData(level, stageType);
	}

	public void setData(int level, int stageType) {
		// Any stage type other than 1 or 2 gives an empty kind, so the message names only the
		// level; for example, level 5 with type 2 gives the charm message ending in LV5.
		String kind = stageType == 1 ? "财富" : stageType == 2 ? "魅力" : "";
		text.setText("恭喜！您的" + kind + "等级升至LV" + level);
	}
}
