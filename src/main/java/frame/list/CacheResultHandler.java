/*
 * A non-empty cached list is copied into the adapter and shown before a type 1 refresh is sent.
 * Otherwise the handler follows the same first-load path as BaseListFragment.init.
 */
package frame.list;

import android.os.Handler;

import cn.pelderix.meetoftuhao.net.NetUtil;

import frame.base.bean.PageList;
import frame.util.LogUtils;

final class CacheResultHandler extends Handler {
	
	CacheResultHandler(BaseListFragment fragment) {
		this.fragment = fragment;
		
	}

	final  BaseListFragment fragment ;

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(android.os.Message msg) {
		// Every message is read as a PageList; msg.what is not consulted.
		PageList pageList = (PageList) msg.obj;
		/*有缓存时先显示缓存，再刷新*/
		if (pageList != null && pageList.getList() != null && pageList.getList().size() > 0) {
			LogUtils.log("取缓存", "取缓存");

			fragment.adapter.getPageList().copyFrom(pageList);
			fragment.adapter.notifyDataSetChanged();
			// This path sends the refresh without a network check and skips doBeforeFirstLoading.
			fragment.startThread(fragment.adapter.getDefaulePageFlag(), "refresh", 1);

		} else {
			fragment.doBeforeFirstLoading();
			if (NetUtil.checkNetworkState(fragment.getActivity())) {
				fragment.startThread(fragment.adapter.getDefaulePageFlag(),"refresh",1);
			} else {
				new Handler().postDelayed(new DelayedStopRefresh(this), 200);
				fragment.showCenterToast("无网络连接");
			}
		}
	};;
}
