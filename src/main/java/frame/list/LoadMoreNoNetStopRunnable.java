/*
 * Closes the load-more footer. LoadMoreListener posts this runnable 200 ms after finding no
 * network.
 */
package frame.list;

final class LoadMoreNoNetStopRunnable implements	Runnable {
	final LoadMoreListener listener;

	LoadMoreNoNetStopRunnable(LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() { 
		listener.fragment.listView.onLoadMoreComplete();
	}
}
