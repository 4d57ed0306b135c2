/*
 * Receives every onScroll that RefreshListView gets, with unchanged arguments, right after its
 * plain OnScrollListener.
 */
package frame.view;

import android.widget.AbsListView;

/**
 * RefreshListView's scroll callback (AbsListView.OnScrollListener.onScroll).
 */
public interface OnMyScrollListener {
	void onMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
