/*
 * Closes the fragment's refresh header. init posts this runnable 200 ms after finding no network.
 */
package frame.list;

final class InitStopRefreshRunnable implements Runnable {
	final  BaseListFragment fragment;
	InitStopRefreshRunnable( BaseListFragment fragment) {
		this.fragment = fragment ;
	}

	 
	@Override
	public void run() {
		
		fragment.listView.onRefreshComplete();
		
	}
}
