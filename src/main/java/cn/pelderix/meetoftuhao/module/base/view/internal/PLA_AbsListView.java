/*
 * Forwards the scroll and scroll-state callbacks of the pull-to-refresh list to the public
 * listener field. Each callback passes this list in place of the inner AbsListView, so callers can
 * work with this class.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import frame.view.OnMyScrollListener;
import frame.view.OnMyScrollStateChangedListener;
import frame.view.RefreshListView;

/**
 * The feed's list base: a pull-to-refresh list (RefreshListView) whose scroll events go to the
 * public listener with this list as their source.
 */
public class PLA_AbsListView extends RefreshListView {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * Set directly by callers; while it is null, scroll events are dropped.
	 */
	public OnScrollListener listener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both forwarders read the listener on each event, so setting it after construction still
		// takes effect.
		setOnMyScroll(new OnMyScrollListener() {
			@Override
			public void onMyScroll(AbsListView view, int first, int visible, int total) {
				if (listener != null) listener.onScroll(PLA_AbsListView.this, first, visible, total);
			}
		});
		setOnMyScrollStateChanged(new OnMyScrollStateChangedListener() {
			@Override
			public void onMyScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null) listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}
		});
	}
}
