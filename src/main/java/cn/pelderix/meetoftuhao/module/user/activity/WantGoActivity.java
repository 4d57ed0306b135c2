/*
 * Lists a user's wanted date themes from getWantGolist (code 121), one page per request, into a
 * list shown by an inline adapter. An idle scroll that reaches the last row calls load. load
 * allows one request at a time and stops for good once a page comes back empty. successHC and
 * nullResultHC both clear the in-flight flag, so a failed or empty call can be retried by
 * scrolling again.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

import java.util.List;
import java.util.Vector;

/**
 * The date themes a user wants to go to (getWantGolist, page by page as the list is scrolled to
 * its end): extra "wantgo_person_id" (the own list without it) and "wantgo_sex" for the title. A
 * row opens the theme (DateThemeDetailActivity).
 */
public class WantGoActivity extends BaseActivity {

	/**
	 * Rows of every loaded page, in the order received; the adapter reads it directly.
	 */
	private final List<WantGo> list = new Vector<WantGo>();
	private Long userId;
	/**
	 * The next page to request, starting at 1. It advances after each successful reply, even an
	 * empty one.
	 */
	private int page = 1;
	/**
	 * loading blocks a second request while one is in flight. hasMore turns false once a page
	 * comes back empty.
	 */
	private boolean loading, hasMore = true;
	private BaseAdapter adapter;
	private TextView nullTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getLoginUserId() == null) {
			Jump.jumpForLogin(getThis(), WantGoActivity.class);
			finish();
			return;
		}
		userId = (Long) getIntent().getSerializableExtra("wantgo_person_id");
		// No extra means the own list; after this the id defaults to the logged-in user.
		boolean own = userId == null || userId.equals(MyApplication.getLoginUserId());
		if (userId == null) userId = MyApplication.getLoginUserId();
		setContentView(R.layout.yh_user_blacklist);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		// Sex 0 gives 她的想去; any other value, including the default 1, gives 他的想去.
		top.initTop(R.drawable.x_yh_top_back, own ? "我的想去" : getIntent().getIntExtra("wantgo_sex", 1) == 0 ? "她的想去" : "他的想去");
		top.leftBtn.setOnClickListener(v -> finish());
		nullTx = (TextView) findViewById(R.id.user_blacklist_lv_nullTx);
		nullTx.setText("暂无想去的地方");
		ListView listView = (ListView) findViewById(R.id.user_blacklist_listview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) view = getLayoutInflater().inflate(R.layout.user_me_home_want_go_content_item, parent, false);
				WantGo w = list.get(position);
				((SimpleDraweeView) view.findViewById(R.id.user_me_home_want_go_img)).setImageURI(Uri.parse(Tool.checkUrl(w.getImg_url())));
				((TextView) view.findViewById(R.id.user_me_home_want_go_site)).setText(w.getTheme_title());
				((TextView) view.findViewById(R.id.user_me_home_want_go_area)).setText(w.getCity());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) ->
				jump(DateThemeDetailActivity.class, "theme_id", "" + list.get(position).getTheme_id()));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// With an empty list, size minus one is -1, so any idle state passes this check;
				// load itself filters out repeats and the end of the list.
				if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= list.size() - 1) load();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		showMyProgressDialog(null);
		load();
	}

	private void load() {
		// Returning here makes repeated scroll events harmless while a page is loading or after
		// the last page.
		if (loading || !hasMore) return;
		loading = true;
		YhHttpInterface.getWantGolist(userId, page).send(getThis(), 121, "wantgo");
	}

	@Override
	public void successHC(HttpResponse response, int code) {
		dismissDialog();
		// Cleared before the ret check, so a server error allows another try at the same page.
		loading = false;
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		Vector<WantGo> rows = JsonToObj.jsonToWantGos(json);
		// Only an empty page stops paging; a short but non-empty page still lets the next one be
		// requested.
		hasMore = !rows.isEmpty();
		page++;
		list.addAll(rows);
		adapter.notifyDataSetChanged();
		nullTx.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void nullResultHC(int code) {
		super.nullResultHC(code);
		// A call with no result also frees load, so the next idle scroll retries.
		loading = false;
	}
}
