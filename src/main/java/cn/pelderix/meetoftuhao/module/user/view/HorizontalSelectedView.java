/*
 * Draws up to five entries of a list centred on the selected index, the middle one larger and red,
 * and moves the selection as the finger is dragged sideways. setData and setDefaultIndex clamp the
 * index and redraw; getSelectedString reads it back.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal picker of texts: the selected one large in the middle, two neighbours on each
 * side; a drag moves one item per slot width.
 */
public class HorizontalSelectedView extends View {

	private static final int SLOTS = 5;

	private List<?> data = new ArrayList<Object>();
	private int selected;
	private float lastX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalSelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<?> data) {
		this.data = data;
		// Keeps the old selection if it still fits; an empty list clamps to 0, which
		// getSelectedString treats as no selection.
		selected = Math.max(0, Math.min(data.size() - 1, selected));
		invalidate();
	}

	public void setDefaultIndex(int index) {
		selected = Math.max(0, Math.min(data.size() - 1, index));
		invalidate();
	}

	public String getSelectedString() {
		return data.isEmpty() ? null : String.valueOf(data.get(selected));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each slot is a fifth of the width; entry i is drawn i slots from the centre.
		float slot = getWidth() / (float) SLOTS, density = getResources().getDisplayMetrics().scaledDensity;
		for (int i = -SLOTS / 2; i <= SLOTS / 2; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) continue;
			paint.setColor(i == 0 ? Color.parseColor("#FE5251") : Color.parseColor("#999999"));
			paint.setTextSize((i == 0 ? 20 : 15) * density);
			// Ascent is negative, so subtracting half of descent plus ascent puts the text's
			// vertical middle at the view's middle.
			float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f + i * slot, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float slot = getWidth() / (float) SLOTS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Width 500 gives 100px slots; a 250px drag left gives 2 steps, moves the selection
			// two entries later and keeps the remaining 50px in lastX for the next move.
			int steps = (int) ((lastX - event.getX()) / slot);
			if (steps != 0) {
				setDefaultIndex(selected + steps);
				lastX -= steps * slot;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
