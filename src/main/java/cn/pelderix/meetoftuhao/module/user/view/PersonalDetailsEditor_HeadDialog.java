/*
 * Builds a bottom-anchored dialog of full-width text rows in code; each row closes the dialog and,
 * if it carries an action key, passes that key to headClickListener. The video row starts hidden
 * and is toggled by addVideo and removeVideo.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Where a picture comes from: 拍照 ("photograph"), 相册 ("album") and, after addVideo(), 录制视频
 * ("video"); the choice goes to the headClickListener. 取消 closes.
 */
public class PersonalDetailsEditor_HeadDialog extends Dialog {

	public interface headClickListener {
		void onHead(String action);
	}

	private headClickListener headClickListener;
	/**
	 * Kept so addVideo and removeVideo can toggle the one optional row.
	 */
	private final TextView videoTx;

	public PersonalDetailsEditor_HeadDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		row(root, "拍照", "photograph");
		row(root, "从相册选择", "album");
		videoTx = row(root, "录制视频", "video");
		videoTx.setVisibility(View.GONE);
		// A null action makes this row only close the dialog.
		row(root, "取消", null);
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private TextView row(LinearLayout root, String text, final String action) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF333333);
		tv.setGravity(Gravity.CENTER);
		// 50 density-independent pixels, e.g. 150px at density 3.0; the minimum width is the
		// screen width, so every row spans the sheet.
		tv.setMinHeight((int) (50 * getContext().getResources().getDisplayMetrics().density));
		tv.setMinWidth(getContext().getResources().getDisplayMetrics().widthPixels);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog closes on every tap, even when no listener is set.
				if (action != null && headClickListener != null) headClickListener.onHead(action);
			}
		});
		root.addView(tv);
		return tv;
	}

	public void setHeadClickListener(headClickListener l) {
		headClickListener = l;
	}

	public void addVideo() {
		videoTx.setVisibility(View.VISIBLE);
	}

	public void removeVideo() {
		videoTx.setVisibility(View.GONE);
	}
}
