/*
 * Shows the people a person follows as a paged list on a BaseListFragment, in the same way as the
 * fans list. Each page request carries the person id and an optional goods item held by the
 * fragment. The response is parsed into users for the adapter given to the constructor. After the
 * first load or a manual refresh, showNUll switches a "no follows" hint on or off by list size.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.bean.PageList;
import frame.base.PageListAdapter;

/**
 * 关注列表
 *
 */
@SuppressLint("ValidFragment")
public class FollowsListFragment extends BaseListFragment<User> {
	/**
	 * Boxed copy of the long id passed to each constructor; sent with every page request.
	 */
	private Long persoid;
	/**
	 * Stays null unless the constructor taking a Goods is used; it is passed as is into every
	 * follows request.
	 */
	private Goods good;
	
	public FollowsListFragment(PageListAdapter<User> ac,long personId,Goods good){
		super(ac);
		this.persoid=personId;
		this.good = good;
	}
	public FollowsListFragment(PageListAdapter<User> ac,long personId){
		super(ac);
		this.persoid=personId;
	}
	public FollowsListFragment(PageListAdapter<User> ac,long personId,String name){
		super(ac,name);
		this.persoid=personId;
	}
	
	@Override
	public int layout() {
		return R.layout.yh_nearby_listview;
	}

	@Override
	public int nullTxViewID() {
		return R.id.nearby_lv_nullTx;
	}

	@Override
	public int listViewID() {
		return R.id.nearby_lv;
	}

	@Override
	public PageList<User> resultToPageList(HttpResponse res) {
		return JsonToObj.jsonToPersonList(res.getJson());
	}

	@Override
	public ApiRequest getHttpRequestBean(String pageIndex) {
		// Builds the request for the given page from the stored person id and goods item.
		return YhHttpInterface.followslist(persoid, pageIndex,good);
	} 
	
	@Override
	public void doAfterFirstLoading() {
		dismissDialog();
		showNUll();
	}
	
	/**
	 * Swaps in the new page list, then rechecks the hint so it reflects the new contents.
	 */
	public void refreshPageList(PageList<User> pageList){
		getAdapter().refreshPageList(pageList);
		showNUll();
	}
	
	/**
	 * An empty adapter list shows the hint; any user in it hides the hint.
	 */
	public void showNUll(){
		if (getAdapter().getPageList().size() == 0) {//页面为空时，提示文字
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("暂无关注");
		} else {
			nullTx.setVisibility(View.GONE);
		}
	}
}
