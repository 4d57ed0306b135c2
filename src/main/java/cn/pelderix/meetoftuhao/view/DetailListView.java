package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The list of a detail page: a header with the detail, the comments as rows, and more comments
 * loaded when it is scrolled to its end. Like any ListView it finds the views of an added header
 * by id (also through its window's findViewById) before the header is laid out. More is asked
 * for when a scroll by the user stops at the end. It has no pull-to-refresh. Scroll events go to
 * the public listener.
 */
public class DetailListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public AbsListView.OnScrollListener listener;
	private OnLoadMoreListener loadListener;
	private final TextView footer;
	private boolean canLoadMore, loading;

	public DetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setText("加载更多");
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		loadListener = l;
	}

	public void setCanLoadMore(boolean can) {
		canLoadMore = can;
		footer.setVisibility(can ? View.VISIBLE : View.GONE);
	}

	/** Callers turn refreshing off; the list has none. */
	public void setCanRefresh(boolean can) {
	}

	public void setOnRefreshListener(OnRefreshListener l) {
	}

	/** Scrolls row position to y pixels below the list's top. */
	public void scrollP(int position, int y) {
		setSelectionFromTop(position, y);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (listener != null) listener.onScroll(view, first, visible, total);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener != null) listener.onScrollStateChanged(view, scrollState);
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loading && loadListener != null
				&& getLastVisiblePosition() >= getCount() - 1) {
			loading = true;
			footer.setText("正在加载...");
			loadListener.onLoadMore();
		}
	}
}
