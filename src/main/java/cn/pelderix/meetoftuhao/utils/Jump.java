package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;

/**
 * Jumps between screens, and the login check's jump: a user who is not logged in goes to
 * LoginActivity with the extras
 * <ul>
 * <li>LoginActivity.EXTRA_JUMP_CLASS (Class): the screen to open once logged in,</li>
 * <li>LoginActivity.EXTRA_JUMP_CLEAR (boolean): open it over a cleared stack,</li>
 * <li>the caller's own key and value, such as "goBackOnlyFinish" = true: then the login screen
 * only finishes, back to the screen that asked.</li>
 * </ul>
 */
public class Jump {

	public static void jump(Context context, Class<?> target) {
		start(context, new Intent(context, target));
	}

	/** Opens the screen, bringing it to the front if it is already open. */
	public static void jumpBefore(Context context, Class<?> target, String key, String value) {
		start(context, new Intent(context, target).putExtra(key, value).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	/** Login, then the target. */
	public static void jumpForLogin(Context context, Class<?> target) {
		login(context, target, 0, null, false);
	}

	public static void jumpForLoginBack(Activity activity, Class<?> target) {
		login(activity, target, 0, null, false);
	}

	/** Login, then the target over a cleared stack. */
	public static void jumpForLoginClear(Context context, Class<?> target) {
		login(context, target, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, null, false);
	}

	public static void jumpForLoginToBack(Context context, Class<?> target, String key, boolean value) {
		login(context, target, 0, key, value);
	}

	private static void login(Context context, Class<?> target, int flags, String key, boolean value) {
		Intent intent = new Intent(context, LoginActivity.class).putExtra(LoginActivity.EXTRA_JUMP_CLASS, target)
				.putExtra(LoginActivity.EXTRA_JUMP_CLEAR, flags != 0);
		if (key != null) intent.putExtra(key, value);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
