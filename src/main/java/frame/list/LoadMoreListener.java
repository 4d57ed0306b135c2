/*
 * On a load-more gesture, cancels any running "refresh" request and closes the header. It then
 * requests the adapter's current page flag with type 3, which successHC appends. With no network
 * it shows a toast and closes the footer 200 ms later.
 */
package frame.list;

import android.os.Handler;

import cn.pelderix.meetoftuhao.net.NetUtil;

import frame.view.OnLoadMoreListener;

final class LoadMoreListener implements OnLoadMoreListener{
	LoadMoreListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}
	final BaseListFragment fragment;

	@Override
	public void onLoadMore() {
		fragment.stopRunThread("refresh");
		fragment.listView.onRefreshComplete();
		if (NetUtil.checkNetworkState(fragment.getActivity())) {
			fragment.startThread(fragment.adapter.getPageFlag(), "loadmore", 3);
		} else {
			new Handler().postDelayed(new LoadMoreNoNetStopRunnable(this), 200);
			fragment.showCenterToast("无网络连接");
		}
	}
}
