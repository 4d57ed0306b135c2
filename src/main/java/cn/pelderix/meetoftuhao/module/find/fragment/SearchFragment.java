/*
 * Shows a paged list of users found by a search on sex, time and keyword, filling
 * BaseListFragment's hooks: the layout and view IDs, the request for each page, and the parsing of
 * each response into a PageList. Results go to an optional OnSearchEndListener: haveData after a
 * non-empty first page, and noData after an empty first page, a null result or an error code.
 */
package cn.pelderix.meetoftuhao.module.find.fragment;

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

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchFragment extends BaseListFragment<User> {

	private int sex;
	private int time;
	private String key_word;

	/**
	 * The no-argument and (adapter, uid) constructors leave sex and time at 0 and key_word and
	 * onSearchEnd null, so no listener callbacks are made.
	 */
	public SearchFragment() {
		super();
	}
	
	public interface OnSearchEndListener{
		void noData();
		void haveData();
	}
	
	private OnSearchEndListener onSearchEnd;
	
	@SuppressLint("ValidFragment")
	public SearchFragment(PageListAdapter<User> temp,int sex,int time,String key_word,OnSearchEndListener onSearchEnd) {
		super(temp);
		this.sex = sex;
		this.time = time;
		this.key_word = key_word;
		this.onSearchEnd = onSearchEnd;
	}

	public SearchFragment(PageListAdapter<User> temp, String uid) {
		super(temp, uid);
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
	public int layout() {
		return R.layout.yh_nearby_listview;
	}


	/**
	 * An empty first page shows the "no such person" text and reports noData. Otherwise it reports
	 * haveData. Neither is reported when onSearchEnd is null.
	 */
	@Override
	public void doAfterFirstLoading(){
		dismissDialog();
		if (getAdapter().getPageList().size() == 0){
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("查无此人");
			if (onSearchEnd != null) onSearchEnd.noData();
		} else {
			nullTx.setVisibility(View.GONE);
			if (onSearchEnd != null) onSearchEnd.haveData();
		}
	}

	private PageList<User> page;
	@Override
	public PageList<User> resultToPageList(HttpResponse httpResult) {

		// The parsed page is also kept in page, replaced on each response.
		page = JsonToObj.jsonSearch(httpResult.getJson());
		return page;
	}

	/**
	 * Any id other than "0" is parsed with Long.valueOf, so a non-numeric id throws
	 * NumberFormatException, and a null id throws NullPointerException at equals.
	 */
	@Override
	public ApiRequest getHttpRequestBean(String id) {
		// "0" marks the first page, which is requested without an id
		return id.equals("0") ? YhHttpInterface
				.searchList(null,sex,time,key_word) : YhHttpInterface.searchList(Long.valueOf(id),sex,time,key_word);

	}
	
	/**
	 * The superclass handling runs first, then the listener gets noData, the same as in errorCode
	 * below.
	 */
	@Override
	public void nullResultHC(int errorCode) {
		
		super.nullResultHC(errorCode);
		if (onSearchEnd != null) onSearchEnd.noData();
	}

	@Override
	public void errorCode(int errorCode, JSONObject json, int flag) {
		super.errorCode(errorCode, json, flag);
		if (onSearchEnd != null) onSearchEnd.noData();
	}
}
