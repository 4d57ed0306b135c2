/*
 * Pages through the users who liked one post. BaseListFragment asks getHttpRequestBean for each
 * page flag, which sends dynamicZanList for dynamicId, then parses each reply with
 * jsonToPersonList into the adapter given to the constructor. The empty constructor leaves
 * dynamicId at 0 with no adapter, and nothing here saves dynamicId in the instance state.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.list.BaseListFragment;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;

/**
 * The users who liked a post (dynamicZanList), page by page, in the given adapter.
 */
@SuppressLint("ValidFragment")
public class DynamicPraiseFragment extends BaseListFragment<User> {

	/**
	 * The post whose likes are listed; it is sent with every page request.
	 */
	private long dynamicId;

	public DynamicPraiseFragment() {
	}

	public DynamicPraiseFragment(PageListAdapter<User> adapter, long dynamicId) {
		super(adapter);
		this.dynamicId = dynamicId;
	}

	@Override
	public int layout() {
		return R.layout.yh_nearby_listview;
	}

	@Override
	public int listViewID() {
		return R.id.nearby_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.nearby_lv_nullTx;
	}

	@Override
	public ApiRequest getHttpRequestBean(String pageFlag) {
		return YhHttpInterface.dynamicZanList(dynamicId, pageFlag);
	}

	@Override
	public PageList<User> resultToPageList(HttpResponse response) {
		return JsonToObj.jsonToPersonList(response.getJson());
	}
}
