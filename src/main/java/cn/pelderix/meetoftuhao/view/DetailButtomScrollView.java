package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The bottom bar of a detail page: one row wider than the screen, scrolled to its left side (the
 * actions) or to its right side (the comment box). toLeftLy / toRightLy switch sides and tell the
 * SwitchListtener; a swipe that moves more than distanceValue dp switches too, while sliding is
 * allowed (setSlide).
 */
public class DetailButtomScrollView extends HorizontalScrollView {

	public interface SwitchListtener {
		void onSwitchLeft();

		void onSwitchRight();
	}

	/** The swipe distance in dp that switches sides. */
	public static int distanceValue = 36;

	private SwitchListtener switchListtener;
	private boolean out;
	private boolean slide = true;
	private int downX;

	public DetailButtomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setSwitchListtener(SwitchListtener l) {
		switchListtener = l;
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}

	/** True while the right side (the comment box) is shown. */
	public boolean isOut() {
		return out;
	}

	public void toLeftLy() {
		out = false;
		smoothScrollTo(0, 0);
		if (switchListtener != null) switchListtener.onSwitchLeft();
	}

	public void toRightLy() {
		out = true;
		smoothScrollTo(getChildCount() > 0 ? getChildAt(0).getWidth() - getWidth() : 0, 0);
		if (switchListtener != null) switchListtener.onSwitchRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downX = getScrollX();
		return slide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slide) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = getScrollX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int moved = getScrollX() - downX;
			int min = (int) (distanceValue * getResources().getDisplayMetrics().density);
			if (!out && moved > min) toRightLy();
			else if (out && -moved > min) toLeftLy();
			else if (out) toRightLy();
			else toLeftLy();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
