package frame.view;

/**
 * Called when RefreshListView is scrolled to its end while load-more is on.
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
