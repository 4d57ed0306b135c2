/*
 * Receives every scroll-state change that RefreshListView gets, unchanged, right after its plain
 * OnScrollListener.
 */
package frame.view;

import android.widget.AbsListView;

/**
 * RefreshListView's scroll-state callback (AbsListView.OnScrollListener.onScrollStateChanged).
 */
public interface OnMyScrollStateChangedListener {
	void onMyScrollStateChanged(AbsListView view, int scrollState);
}
