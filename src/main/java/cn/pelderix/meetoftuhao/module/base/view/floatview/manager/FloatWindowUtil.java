package cn.pelderix.meetoftuhao.module.base.view.floatview.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.module.base.view.floatview.view.FloatWindowView;

/**
 * The floating window of each screen (BaseActivity): made with the screen, hidden when it pauses,
 * laid over its window again when it resumes (mGlobalFloatWindow is the one in front), removed
 * with it. The window holds no content of its own and stays hidden.
 */
public class FloatWindowUtil {

	public static FloatWindowView mGlobalFloatWindow;

	public static FloatWindowView getNewFloatWindow(Activity activity) {
		return new FloatWindowView(activity);
	}

	public static void hideFloatWindow(FloatWindowView view) {
		if (view != null) view.setVisibility(View.GONE);
	}

	public static void refreshFloatWindow(FloatWindowView view) {
		if (view == null || view.getParent() != null || !(view.getContext() instanceof Activity)) return;
		((ViewGroup) ((Activity) view.getContext()).getWindow().getDecorView()).addView(view);
	}

	public static void removeFloatWindow(FloatWindowView view) {
		if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		if (mGlobalFloatWindow == view) mGlobalFloatWindow = null;
	}
}
