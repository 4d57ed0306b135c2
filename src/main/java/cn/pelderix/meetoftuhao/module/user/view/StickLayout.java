package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A profile page's scroll view. Its content's first part (the head) scrolls away; once it has,
 * the page counts as stuck (the screen swaps its title bars), and the listener hears every
 * scroll and every change of that state.
 */
public class StickLayout extends ScrollView {

	public interface OnScrollChangeListener {
		void onScrollChange(StickLayout source, View view, int scrollX, int scrollY, int position, int velocity, int pager);

		void onStickChange(boolean isStick);
	}

	private OnScrollChangeListener listener;
	private boolean stick;

	public StickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener l) {
		listener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null || getChildCount() == 0) return;
		View content = getChildAt(0);
		listener.onScrollChange(this, content, l, t, 0, t - oldt, 0);
		View head = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
				? ((ViewGroup) content).getChildAt(0) : content;
		boolean now = t >= head.getBottom();
		if (now != stick) {
			stick = now;
			listener.onStickChange(now);
		}
	}
}
