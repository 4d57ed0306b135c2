/*
 * Lists one user's posts through BaseListFragment, which fetches each page with getHttpRequestBean
 * and parses it with resultToPageList into the DynamicAdapter built in onCreateView. Row taps and
 * like taps come back as messages to handler. position remembers the row that was opened, so
 * onActivityResult can find it again. onResume then brings every row in line with the shared
 * MyApplication state the detail screen leaves behind. userId is stored in the saved Bundle
 * because recreation goes through the empty constructor.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.list.BaseListFragment;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;

import java.util.ArrayList;

/**
 * A user's posts (dynamicMyself), page by page, in DynamicAdapter rows. A row tap (411) opens the
 * detail page; the like button (705) likes or unlikes at once and tells the server. Back from the
 * detail page, the rows take the likes and comments it changed (MyApplication.dynamicMap), drop
 * the post it deleted (MyApplication.deDynamic), and a greeting sent there marks the author.
 */
@SuppressLint("ValidFragment")
public class DynamicMyselfFragment extends BaseListFragment<Dynamic> {

	private static final int REQUEST_CODE = 201;
	private long userId;
	/**
	 * The row last opened in the detail page; onActivityResult reads it back.
	 */
	private int position;

	public DynamicMyselfFragment() {
	}

	public DynamicMyselfFragment(long userId) {
		this.userId = userId;
	}

	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 411:
				// obj carries the row position, boxed as an Integer.
				position = (Integer) msg.obj;
				Dynamic d = adapter.get(position);
				// Counts the view locally before opening, so the row shows the new count on return
				// without a reload.
				d.setViewNo(d.getViewNo() + 1);
				// The detail page receives the post as a one-element list under "dynamic", with
				// its row position under "p".
				ArrayList<Dynamic> one = new ArrayList<Dynamic>();
				one.add(d);
				Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
				intent.putExtra("dynamic", one);
				intent.putExtra("p", position);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case 705:
				Dynamic z = (Dynamic) msg.obj;
				// Updates optimistically before the request: for example, not liked with 5 likes
				// becomes liked with 6, and a second tap brings it back to 5.
				z.setIsZan(!z.getIsZan());
				z.setZanNo(z.getZanNo() + (z.getIsZan() ? 1 : -1));
				adapter.notifyDataSetChanged();
				// The flag sent is the opposite of the new state: 0 when the post is now liked, 1
				// when it was unliked.
				YhHttpInterface.dynamicZan(z.getDynamicId(), z.getIsZan() ? 0 : 1).send(getThis(), 113);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After recreation the empty constructor leaves userId at 0, so the saved value is
		// restored before the first page is requested.
		if (savedInstanceState != null) {
			userId = savedInstanceState.getLong("userId", userId);
		}
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Starts from an empty PageList; rows arrive as the base class loads pages.
		DynamicAdapter dynamicAdapter = new DynamicAdapter(getActivity(), handler, new PageList<Dynamic>(), null);
		dynamicAdapter.setList(listView);
		// The scroll listener is forwarded only when the host is DynamicMyselfActivity; other
		// hosts get none.
		if (getActivity() instanceof DynamicMyselfActivity) {
			listView.setOnMyScrollListener(((DynamicMyselfActivity) getActivity()).onMyScrollListener);
		}
		init(dynamicAdapter);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("userId", userId);
	}

	@Override
	public int layout() {
		return R.layout.yh_topics_listview;
	}

	@Override
	public int listViewID() {
		return R.id.topics_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.topics_lv_nullTx;
	}

	@Override
	public ApiRequest getHttpRequestBean(String pageFlag) {
		return YhHttpInterface.dynamicMyself(pageFlag, userId);
	}

	@Override
	public PageList<Dynamic> resultToPageList(HttpResponse response) {
		return JsonToObj.jsonToDynamicMyidol(response.getJson());
	}

	@Override
	public void doAfterFirstLoading() {
		nullTx.setText("暂无动态");
		// Shows the empty-list text only when the first load returned no rows.
		nullTx.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/** Back to the top and load again. */
	public void reFresh() {
		listView.setSelection(0);
		refreshData();
	}

	public void refreshData() {
		// Starts over from the adapter's first-page flag rather than the next one.
		startThread(adapter.getDefaulePageFlag(), "refresh", refreshCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bounds check skips the update if the list has shrunk below the remembered row since
		// it was opened.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && position < adapter.getCount()) {
			adapter.get(position).getUser().setSayHelloStep(0);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no adapter there is nothing to reconcile.
		if (adapter == null) return;
		PageList<Dynamic> page = adapter.getPageList();
		// Walks backwards so that removing a row does not shift the rows still to visit.
		for (int i = page.size() - 1; i >= 0; i--) {
			Dynamic d = page.get(i);
			Dynamic changed = MyApplication.dynamicMap == null ? null : MyApplication.dynamicMap.get(d.getDynamicId());
			// Drops the post the detail page deleted. Otherwise, an entry for this id in
			// dynamicMap overwrites the likes and comments. Both are only read here, so the same
			// changes are applied again on every resume.
			if (MyApplication.deDynamic != null && d.getDynamicId().equals(MyApplication.deDynamic.getDynamicId())) {
				page.remove(d);
			} else if (changed != null) {
				d.setIsZan(changed.getIsZan());
				d.setZanNo(changed.getZanNo());
				d.setZanlList(changed.getZanlList());
				d.setCommentNo(changed.getCommentNo());
				d.setComments(changed.getComments());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
