package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The new-version dialog: a title (promptTx), the release notes (contTx), and the buttons to
 * decline (leftBtn) and to update (rightBtn), whose actions the caller sets.
 */
public class UpdateAppViewDialog extends Dialog {

	public TextView promptTx;
	public TextView contTx;
	public View leftBtn;
	public View rightBtn;

	public UpdateAppViewDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.yh_update_app_dialog);
		promptTx = (TextView) findViewById(R.id.update_app_prompt_tx);
		contTx = (TextView) findViewById(R.id.update_app_cont_tx);
		leftBtn = findViewById(R.id.update_app_left_btn);
		rightBtn = findViewById(R.id.update_app_right_btn);
	}
}
