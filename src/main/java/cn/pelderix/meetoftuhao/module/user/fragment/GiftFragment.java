/*
 * Shows a person's gifts as a paged list on a BaseListFragment, filtered by a category number. It
 * supplies the package layout and view ids. It builds a myGift request from the page index, person
 * id and category, and parses each response into a page of goods. After the first load it shows a
 * "no gifts under this tab" hint when the list is empty.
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
 * 礼物列表
 *
 */
@SuppressLint("ValidFragment")
public class GiftFragment extends BaseListFragment<Goods> {
	/**
	 * Category sent with each request; only the adapter, person and category constructor sets it,
	 * and otherwise it stays 0.
	 */
	private int category;
	/**
	 * Person sent with each request; set only by the adapter, person and category constructor, and
	 * otherwise null.
	 */
	private Long personId;
	private PageList<Goods> page;
	
	public GiftFragment(){
		
	}
	
	
	@SuppressLint("ValidFragment")
	public GiftFragment(PageListAdapter<Goods> ac,Long personId,int category){
		super(ac);
		this.personId = personId;
		this.category = category;
	}
	public GiftFragment(PageListAdapter<Goods> ac,String name){
		super(ac,name);
	}


	public GiftFragment(PackageAdapter packageAdapter, int length,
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
		// Keeps the last parsed page in a field as well as returning it to the caller.
		page = JsonToObj.jsonToPackageList(res.getJson());
		return page;
		
	}

	@Override
	public ApiRequest getHttpRequestBean(String pageIndex) {
		// The page index arrives as text and is parsed to an int, so "3" becomes 3. Text that is
		// not a decimal integer throws NumberFormatException.
		return YhHttpInterface.myGift(Integer.parseInt(pageIndex), personId, category);
	} 
	
	@Override
	public void doAfterFirstLoading() {
		// Checks the adapter's list once loading finishes: zero items show the hint, and any item
		// hides it.
		if (getAdapter().getPageList().size() == 0) {//页面为空时，提示文字
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("此标签下没有礼物");
		} else {
			nullTx.setVisibility(View.GONE);
		}
	}
	public void kong(){
		
	}
}
