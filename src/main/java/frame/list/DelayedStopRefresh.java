/*
 * Closes the fragment's refresh header, which it reaches through the CacheResultHandler it holds.
 */
package frame.list;

final class DelayedStopRefresh implements Runnable {

 
	DelayedStopRefresh(CacheResultHandler handler) {
		this.handler = handler;
	}

	final CacheResultHandler handler;

	@Override
	public void run() {
		handler.fragment.listView.onRefreshComplete();
	}
}
