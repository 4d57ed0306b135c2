/*
 * Reads the page list saved under the fragment's cache key and posts it, possibly null, to the
 * fragment's handler as message 1313.
 */
package frame.list;

import frame.base.BaseThread;
import frame.base.bean.PageList;
import frame.util.CacheUtil;

final class CacheLoadTask extends BaseThread {
	 
	CacheLoadTask(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	final BaseListFragment fragment;

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		CacheUtil<PageList> cacheUtil = new CacheUtil<PageList>();
		PageList pageList = cacheUtil.get(fragment.cachekey);
		fragment.handler.obtainMessage(1313, pageList)
				.sendToTarget();
	}
	
}
