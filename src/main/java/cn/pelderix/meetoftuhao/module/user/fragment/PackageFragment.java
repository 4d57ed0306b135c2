/*
 * Shows a person's package contents as a paged list on a BaseListFragment, filtered by a category
 * number. It supplies the package layout and view ids. It builds a myPackage request from the page
 * index, person id and category, and parses each response into goods. After the first load an
 * empty list shows a hint urging the user to complete their profile.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.bean.PageList;
import frame.base.PageListAdapter;

/**
 * 包裹列表
 */
@SuppressLint("ValidFragment")
public class PackageFragment extends BaseListFragment<Goods> {
	/**
	 * Category sent with each request; set only by the adapter, person and category constructor,
	 * and otherwise 0.
	 */
	private int category;
	/**
	 * Person sent with each request; null unless the adapter, person and category constructor is
	 * used.
	 */
	private Long personId;
	private PageList<Goods> page;
	
	public PackageFragment(){
		
	}
	
	
	@SuppressLint("ValidFragment")
	public PackageFragment(PageListAdapter<Goods> ac,Long personId,int category){
		super(ac);
		this.personId = personId;
		this.category = category;
	}
	public PackageFragment(PageListAdapter<Goods> ac,String name){
		super(ac,name);
	}
	
	public PackageFragment(PackageAdapter packageAdapter, int length,
			Long personId2, int category2) {
		
	}


	@Override
	public int layout() {

		return R.layout.yh_package_listview;
	}

	@Override
	public int nullTxViewID() {

		return R.id.package_lv_nullTx;
	}

	@Override
	public int listViewID() {

		return R.id.package_lv;
	}

	@Override
	public PageList<Goods> resultToPageList(HttpResponse res) {
		// Stores the parsed page in a field as well as returning it.
		page = JsonToObj.jsonToPackageList(res.getJson());
		return page;
		
	}

	@Override
	public ApiRequest getHttpRequestBean(String pageIndex) {
		// Parses the page text to an int, so "1" becomes 1. Non-numeric text throws
		// NumberFormatException before any request is built.
		return YhHttpInterface.myPackage(Integer.parseInt(pageIndex), personId, category);
	} 
	
	@Override
	public void doAfterFirstLoading() {
		// An empty list shows the profile hint; a non-empty one hides it.
		if (getAdapter().getPageList().size() == 0) {//页面为空时，提示文字
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("完善个人主页才能更有机会获得礼物");
		} else {
			nullTx.setVisibility(View.GONE);
		}
	}
}
