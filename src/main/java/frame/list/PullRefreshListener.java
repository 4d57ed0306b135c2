/*
 * On pull-to-refresh, cancels any running "loadmore" request and closes the footer. It then
 * requests the adapter's default page flag with the fragment's refreshCode, so successHC replaces
 * or prepends the list. With no network it shows a toast and closes the header 200 ms later.
 */
package frame.list;

import android.os.Handler;

import cn.pelderix.meetoftuhao.net.NetUtil;

import frame.view.OnRefreshListener;

final class PullRefreshListener implements OnRefreshListener {
	
	public PullRefreshListener(BaseListFragment  fragment) {
		this.fragment = fragment;
		 
	}
	final BaseListFragment  fragment;

	@Override
	public void onRefresh() {
		fragment.stopRunThread("loadmore");
		fragment.listView.onLoadMoreComplete();
		if (NetUtil.checkNetworkState(fragment.getActivity())) {
			fragment.startThread(fragment.adapter.getDefaulePageFlag(), "refresh", fragment.refreshCode);
		} else {
			new Handler().postDelayed(new RefreshNoNetStopRunnable(this), 200);
			fragment.showCenterToast("无网络连接");
		}
	}
}
