/*
 * Lays out every item of a ListAdapter side by side in one LinearLayout inside a
 * HorizontalScrollView. It registers a DataSetObserver and rebuilds the row whenever the adapter
 * reports a change. Touch scrolling depends on needScroll, which is false until set, so drags are
 * ignored by default. scrollTo posts the scroll so that it runs after the pending layout.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A one-row horizontal list: the adapter's views side by side, built again when its data change.
 * It scrolls only after setIsNeedScroll(true).
 */
public class HVListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private boolean needScroll;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setIsNeedScroll(boolean needScroll) {
		this.needScroll = needScroll;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so a replaced adapter no longer triggers fill on
		// this view.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		// Passes a null convertView each time, so every item gets a fresh view and none is
		// recycled; an adapter with zero items leaves the row empty.
		for (int i = 0; i < adapter.getCount(); i++) row.addView(adapter.getView(i, null, row));
	}

	/** Scrolls to x once the row is laid out. */
	public void scrollTo(final int x) {
		post(new Runnable() {
			@Override
			public void run() {
				HVListView.super.scrollTo(x, 0);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While needScroll is false this method and onTouchEvent return false, so touches pass
		// through and the view never scrolls by dragging.
		return needScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return needScroll && super.onTouchEvent(ev);
	}
}
