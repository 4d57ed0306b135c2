/*
 * Extends ListView with a pull-down refresh header and an end-of-list load-more footer.
 * onTouchEvent measures how far the list is pulled and moves the header through PULL and RELEASE.
 * Lifting the finger after a released pull calls startRefresh, which shows the header and calls
 * the refresh listener. onScroll runs because the view registers itself as its own scroll listener
 * in the constructor. It forwards to the optional scroll listeners and fires load-more once,
 * guarded by the loading flag that onLoadMoreComplete clears.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * A ListView with pull-to-refresh (a header that is pulled down and released) and load-more (when
 * the list is scrolled to its end). The header holds the no-network line (R.id.j2, hidden) and
 * the refresh state (R.id.j3); the footer is the load-more state (R.id.j4). Both are off until
 * setCanRefresh / setCanLoadMore turn them on; the owner ends each with onRefreshComplete /
 * onLoadMoreComplete.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final LinearLayout header;
	private final TextView refreshTx, loadTx;
	private int headerHeight, state;
	/**
	 * The Y of the touch where the pull began; -1 means no pull is tracked, and each up or cancel
	 * resets it.
	 */
	private float downY = -1;
	private boolean canRefresh, canLoadMore, loading;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;
	private OnScrollListener scrollListener;
	private OnMyScrollListener myScroll;
	private OnMyScrollStateChangedListener myScrollState;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		TextView setNet = text(context, R.id.j2, "网络不可用");
		setNet.setVisibility(View.GONE);
		header.addView(setNet);
		header.addView(refreshTx = text(context, R.id.j3, "下拉刷新"));
		addHeaderView(header, null, false);
		loadTx = text(context, R.id.j4, "加载更多");
		loadTx.setVisibility(View.GONE);
		addFooterView(loadTx, null, false);
		// The header is measured with unspecified specs before layout so its height is known. The
		// negative top padding then pushes it fully above the list.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		// Load-more detection depends on this self-registration; outside listeners are stored
		// separately and called from onScroll.
		super.setOnScrollListener(this);
	}

	private static TextView text(Context context, int id, String s) {
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(s);
		tv.setGravity(Gravity.CENTER);
		// Twelve dp in pixels, for example 36 px at density 3.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		loadListener = l;
	}

	public void setOnMyScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnMyScroll(OnMyScrollListener l) {
		myScroll = l;
	}

	public void setOnMyScrollStateChanged(OnMyScrollStateChangedListener l) {
		myScrollState = l;
	}

	public void setCanRefresh(boolean can) {
		canRefresh = can;
	}

	public void setCanLoadMore(boolean can) {
		canLoadMore = can;
		loadTx.setVisibility(can ? View.VISIBLE : View.GONE);
	}

	/**
	 * Back to no refresh and no load-more in progress.
	 */
	public void resetState() {
		onRefreshComplete();
		onLoadMoreComplete();
	}

	/**
	 * Shows the refreshing header and asks the listener to reload, as a released pull does.
	 */
	public void startRefresh() {
		setState(REFRESHING);
		if (refreshListener != null) refreshListener.onRefresh();
	}

	public void onRefreshComplete() {
		setState(IDLE);
	}

	public void onLoadMoreComplete() {
		loading = false;
		loadTx.setText("加载更多");
	}

	private void setState(int s) {
		state = s;
		refreshTx.setText(s == REFRESHING ? "正在刷新..." : s == RELEASE ? "松开刷新" : "下拉刷新");
		// IDLE hides the header again and REFRESHING shows it at full height; PULL and RELEASE
		// leave the padding as onTouchEvent set it.
		if (s == IDLE) header.setPadding(0, -headerHeight, 0, 0);
		if (s == REFRESHING) header.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// A pull starts only while the first row is visible, so a drag lower in the list
				// is not tracked until the list reaches its top.
				if (downY < 0 && getFirstVisiblePosition() == 0) downY = ev.getY();
				// Half the finger travel counts: a 200 px drag with a 120 px header gives pull
				// 100, so the state is PULL and the header sits 20 px above view.
				int pull = downY < 0 ? 0 : (int) (ev.getY() - downY) / 2;
				if (pull > 0) {
					header.setPadding(0, pull - headerHeight, 0, 0);
					setState(pull >= headerHeight ? RELEASE : PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// Only a released pull refreshes; a shorter pull snaps back hidden.
				if (state == RELEASE) startRefresh();
				else if (state == PULL) setState(IDLE);
				break;
			}
		}
		// The event always reaches ListView as well, so normal scrolling goes on under the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
		if (myScroll != null) myScroll.onMyScroll(view, first, visible, total);
		// The footer is counted in total, so this holds once the last row is on screen. visible >
		// 0 skips passes with nothing laid out, and the loading flag limits it to one call until
		// onLoadMoreComplete.
		if (canLoadMore && !loading && state != REFRESHING && loadListener != null && visible > 0 && first + visible >= total) {
			loading = true;
			loadTx.setText("正在加载...");
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
		if (myScrollState != null) myScrollState.onMyScrollStateChanged(view, scrollState);
	}
}
