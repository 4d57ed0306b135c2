package frame.view;

/**
 * Called when a pull (or startRefresh) asks for the list to be reloaded.
 */
public interface OnRefreshListener {
	void onRefresh();
}
