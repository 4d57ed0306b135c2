package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的各项从左到右排开（项间隔 setDividerWidth），左右拖动滚动；点一项时项自身不处理点击则回调
 * OnItemClickListener。项数少（礼物列表），每次数据变化时全部重建。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int dividerWidth, maxScroll;
	private boolean dirty = true, dragging;
	private float lastX;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dirty = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setDividerWidth(int width) {
		dividerWidth = width;
		observer.onChanged();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (!dirty && !changed) {
			return;
		}
		dirty = false;
		removeAllViewsInLayout();
		int x = getPaddingLeft(), y = getPaddingTop();
		int height = Math.max(0, bottom - top - y - getPaddingBottom());
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, y, x + child.getMeasuredWidth(), y + height);
			x += child.getMeasuredWidth() + dividerWidth;
		}
		maxScroll = Math.max(0, x - dividerWidth + getPaddingRight() - (right - left));
		scrollTo(Math.min(getScrollX(), maxScroll), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = e.getX();
			dragging = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = e.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				dragging |= Math.abs(e.getX() - lastX) > touchSlop;
				if (dragging) {
					scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - e.getX()))), 0);
					lastX = e.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; !dragging && i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
					}
				}
				break;
		}
		return true;
	}
}
