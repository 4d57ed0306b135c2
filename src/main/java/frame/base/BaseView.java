package frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Base of the controllers of a screen's bars and panels: they handle its clicks and open screens
 * from its context.
 */
public abstract class BaseView implements View.OnClickListener {

	protected Context context;

	public BaseView(Context context) {
		this.context = context;
	}

	/**
	 * Closes the screen the view belongs to.
	 */
	public void finish() {
		if (context instanceof Activity) ((Activity) context).finish();
	}

	public void jump(Class<?> target, Object... extras) {
		context.startActivity(FrameActivity.intent(context, target, 0, extras));
	}

	public void jumpBefore(Class<?> target, Object... extras) {
		context.startActivity(FrameActivity.intent(context, target, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, extras));
	}

	public void jumpClearTop(Class<?> target, Object... extras) {
		context.startActivity(FrameActivity.intent(context, target, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, extras));
	}
}
