/*
 * Closes the pull-to-refresh header. PullRefreshListener posts this runnable 200 ms after finding
 * no network.
 */
package frame.list;

final class RefreshNoNetStopRunnable implements Runnable {
	final PullRefreshListener listener;

	RefreshNoNetStopRunnable(PullRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.listView.onRefreshComplete();
		 
	}
	
	
}
