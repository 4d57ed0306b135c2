/*
 * Draws up to VISIBLE rows of adapter strings, each centred horizontally, with the current item in
 * the middle row; each row is one fifth of the view height. Touch drags become whole-row steps
 * that go through setCurrentItem, which wraps the index on cyclic wheels and clamps it on the
 * others. The colour, size and cyclic setters do not invalidate, so their changes show on the next
 * redraw.
 */
package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker: the current item in the middle (value colour and size), its neighbours
 * above and below (item colour and size); dragging moves one item per row height. Cyclic wheels
 * go round, others stop at their ends.
 */
public class WheelView extends View {

	private static final int VISIBLE = 5;

	private WheelAdapter adapter;
	private int current;
	private boolean cyclic;
	private int itemColor = Color.GRAY, valueColor = Color.BLACK;
	private float itemSize = 40, valueSize = 48;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int n = adapter == null ? 0 : adapter.getItemsCount();
		if (n == 0) return;
		// With 12 items, a cyclic wheel maps -1 to ((-1 % 12) + 12) % 12 = 11 and 13 to 1; a
		// non-cyclic wheel maps -1 to 0 and 13 to 11.
		current = cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setItemColor(int color) {
		itemColor = color;
	}

	public void setValueColor(int color) {
		valueColor = color;
	}

	public void setItemSize(int px) {
		itemSize = px;
	}

	public void setValueSize(int px) {
		valueSize = px;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) return;
		int n = adapter.getItemsCount();
		float row = getHeight() / (float) VISIBLE;
		// With VISIBLE = 5, i runs from -2 to 2; rows past either end of a non-cyclic list stay
		// empty.
		for (int i = -VISIBLE / 2; i <= VISIBLE / 2; i++) {
			int index = current + i;
			if (cyclic) index = (index % n + n) % n;
			else if (index < 0 || index >= n) continue;
			paint.setColor(i == 0 ? valueColor : itemColor);
			paint.setTextSize(i == 0 ? valueSize : itemSize);
			// Subtracting half of descent plus ascent moves the baseline so that the glyphs are
			// centred on the middle of the row.
			float y = getHeight() / 2f + i * row - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float row = getHeight() / (float) VISIBLE;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up gives positive steps and selects later items; the cast
			// truncates toward zero, so a drag shorter than one row does nothing yet.
			int steps = (int) ((lastY - event.getY()) / row);
			if (steps != 0) {
				setCurrentItem(current + steps);
				// Only the whole rows that were used are taken off lastY, so the leftover distance
				// carries into the next move.
				lastY -= steps * row;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
