/*
 * Paged list fragment of date themes: each page id is turned into an integer for the request, and
 * the JSON reply is parsed into a PageList of DateTheme.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;

@SuppressLint("ValidFragment")
public class DateThemeListFragment extends BaseListFragment<DateTheme> {
	private PageList<DateTheme> page;

	public DateThemeListFragment() {
	}

	@SuppressLint("ValidFragment")
	public DateThemeListFragment(PageListAdapter<DateTheme> callback, String tag) {
		super(callback, tag);
	}

	@Override
	public ApiRequest getHttpRequestBean(String pid) {
		// pid must be a decimal integer string; anything else makes parseInt throw
		// NumberFormatException.
		return YhHttpInterface.DateTheme(Integer.parseInt(pid));
	}

	@Override
	public int layout() {
		return R.layout.yh_topics_listview;
	}

	@Override
	public PageList<DateTheme> resultToPageList(HttpResponse r) {
		// The parsed page is also stored in the page field.
		page = JsonToObj.jsonToDateTheme(r.getJson());
		return page;
	}

	@Override
	public int listViewID() {
		// Both view ids must exist in the yh_topics_listview layout returned by layout().
		return R.id.topics_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.topics_lv_nullTx;
	}

}
