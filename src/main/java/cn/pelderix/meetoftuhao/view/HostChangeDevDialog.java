/*
 * Builds its layout in code, a password field and a confirm button. A tap on the button first
 * closes the dialog, then compares the trimmed entry with PASSWORD, calling the ConfirmListener on
 * a match and showing a toast otherwise.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The developer-mode password dialog: the ConfirmListener hears of a right password (PASSWORD),
 * a wrong one is refused with a toast. Both close the dialog.
 */
public class HostChangeDevDialog extends Dialog {

	public interface ConfirmListener {
		void onConfirm();
	}

	/** The developer password. */
	public static final String PASSWORD = "8888";

	/**
	 * Optional; with none set, a right password only closes the dialog.
	 */
	private ConfirmListener confirmListener;

	public HostChangeDevDialog(Context context) {
		super(context);
		setTitle("开发者模式");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		final EditText pwd = new EditText(context);
		pwd.setHint("请输入密码");
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(pwd);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the check means a wrong entry also closes the dialog, so a
				// retry needs the dialog opened again.
				dismiss();
				// trim drops surrounding spaces, so an entry padded with spaces still matches.
				if (PASSWORD.equals(pwd.getText().toString().trim())) {
					if (confirmListener != null) confirmListener.onConfirm();
				} else {
					// The toast uses the dialog's context and still shows after dismiss.
					Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	public void setConfirmListener(ConfirmListener l) {
		confirmListener = l;
	}
}
