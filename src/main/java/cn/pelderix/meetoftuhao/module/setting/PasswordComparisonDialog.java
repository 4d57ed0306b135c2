package cn.pelderix.meetoftuhao.module.setting;

import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;

/**
 * The password check in front of the debug screen: with the developer password it opens
 * ShowAppInfoActivity.
 */
public class PasswordComparisonDialog extends HostChangeDevDialog {

	public PasswordComparisonDialog(final Context context) {
		super(context);
		setConfirmListener(() -> context.startActivity(new Intent(context, ShowAppInfoActivity.class)));
	}
}
