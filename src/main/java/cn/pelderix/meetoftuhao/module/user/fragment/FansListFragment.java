/*
 * Shows one person's fans as a paged list on a BaseListFragment. It supplies the layout and view
 * ids, the fans request for a page index, and the parsing of each response into a page of users,
 * which fill the adapter given to the constructor. After the first load and after each manual
 * refresh, showNUll shows a "no fans" hint when the adapter's list is empty.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.bean.PageList;
import frame.base.PageListAdapter;

/**
 * 粉丝列表
 *
 */
@SuppressLint("ValidFragment")
public class FansListFragment extends BaseListFragment<User> {
/**
 * Person whose fans are requested on every page; stays 0 when the no-argument constructor is used.
 */
private long personId;
	
	/**
	 * Sets no adapter and leaves personId at 0.
	 */
	public FansListFragment(){
		
	}
	
	public FansListFragment(PageListAdapter<User> ac,long personId){
		super(ac);
		this.personId = personId;
	}
	public FansListFragment(PageListAdapter<User> ac,long personId,String name){
		super(ac,name);
		this.personId = personId;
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
		return YhHttpInterface.fanslist(personId, pageIndex);
	} 
	
	@Override
	public void doAfterFirstLoading() {
		dismissDialog();
		showNUll();
	}
	
	/**
	 * Replaces the adapter's contents, then rechecks the hint so it matches the new size.
	 */
	public void refreshPageList(PageList<User> pageList){
		getAdapter().refreshPageList(pageList);
		showNUll();
	}
	
	/**
	 * Shows the hint when the adapter holds zero users and hides it otherwise.
	 */
	public void showNUll(){
		if (getAdapter().getPageList().size() == 0) {//页面为空时，提示文字
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("暂无粉丝");
		} else {
			nullTx.setVisibility(View.GONE);
		}
	}
}
