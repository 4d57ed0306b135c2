/*
 * Paged list fragment of dates filtered by an integer condition. A request is built from each page
 * id and the JSON reply is parsed into a PageList. After the first load, a placeholder text shows
 * when nothing came back.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;

@SuppressLint("ValidFragment")
public class CreateDateListFragment extends BaseListFragment<CreateDateList> {
	private PageList<CreateDateList> page;
	private Handler mHandler;
	/**
	 * Sent with every request; it stays 0 when the tag constructor is used.
	 */
	private int condition;

	public CreateDateListFragment() {
	}

	public CreateDateListFragment(PageListAdapter<CreateDateList> callback, int condition) {
		super(callback);
		this.condition = condition;
	}

	@SuppressLint("ValidFragment")
	public CreateDateListFragment(PageListAdapter<CreateDateList> callback, String tag) {
		super(callback, tag);
	}

	@Override
	public void doAfterFirstLoading() {
		dismissDialog();

		// The placeholder appears only when the first load produced no rows; otherwise it is
		// hidden.
		if (getAdapter().getPageList().size() == 0) {
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("暂无记录");
		} else {
			nullTx.setVisibility(View.GONE);
		}
	}

	@Override
	public ApiRequest getHttpRequestBean(String pid) {
		// 请求网络接口
		if (pid.equals("0")) {
			// Page id "0" marks the first page and is sent as null. pid must not be null, since
			// equals is called on it.
			return YhHttpInterface.createDateList(null, condition);
		} else
			return YhHttpInterface.createDateList(pid, condition);
	}

	@Override
	public int layout() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public PageList<CreateDateList> resultToPageList(HttpResponse r) {
		// The parsed page is also kept in the page field before being returned.
		page = JsonToObj.jsonToCreateDateList(r.getJson());
		return page;
	}

	@Override
	public int listViewID() {
		return R.id.date_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.date_lv_nullTx;
	}

}
