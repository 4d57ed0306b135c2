package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home feed's list: pull to refresh, load more at the end, scroll events to the listener.
 * It lays its rows out in one column, the count (mColumnNumber) the feed sets.
 */
public class HomeListView extends PLA_AbsListView {

	public interface OnRefreshListener extends frame.view.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends frame.view.OnLoadMoreListener {
	}

	public static int DEFAULT_COLUMN_NUMBER = 2;

	public int mColumnNumber = DEFAULT_COLUMN_NUMBER;

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Back to the top, showing the refresh header, and reloads. */
	public void showHeadAndRefresh() {
		setSelection(0);
		startRefresh();
	}
}
