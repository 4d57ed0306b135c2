package frame.base;

import android.content.Context;
import android.widget.BaseAdapter;

import frame.base.bean.PageList;
import frame.util.CacheUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter over a PageList. Subclasses give the page flags and a key per row (rows whose key is
 * already shown are not added twice) and the row views. With a cache key, every change of the
 * list is written to the object cache under that key, which is where BaseListFragment reads it
 * back at its next start.
 */
public abstract class PageListAdapter<T> extends BaseAdapter {

	protected Context context;
	public PageList<T> pageList;
	private final String cacheKey;

	public PageListAdapter(Context context, PageList<T> pageList) {
		this(context, pageList, null);
	}

	public PageListAdapter(Context context, PageList<T> pageList, String cacheKey) {
		this.context = context;
		this.pageList = pageList;
		this.cacheKey = cacheKey;
	}

	/** The flag of the first page. */
	public abstract String getDefaulePageFlag();

	/** The flag of the next page. */
	public abstract String getPageFlag();

	public abstract String getItemKey(T t);

	public PageList<T> getPageList() {
		return pageList;
	}

	public T get(int position) {
		return pageList.get(position);
	}

	@Override
	public int getCount() {
		return pageList.size();
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshPageList(PageList<T> page) {
		pageList.copyFrom(page);
		changed();
	}

	public void addPageList(PageList<T> page) {
		pageList.addPage(newRows(page));
		changed();
	}

	/**
	 * Puts the new page's rows before the shown ones; the paging state stays.
	 */
	public void addPageListHead(PageList<T> page) {
		pageList.getList().addAll(0, newRows(page).getList());
		changed();
	}

	private PageList<T> newRows(PageList<T> page) {
		Set<String> keys = new HashSet<String>();
		for (T t : pageList.getList()) keys.add(getItemKey(t));
		PageList<T> rows = new PageList<T>();
		rows.pageFlag = page.pageFlag;
		rows.hasMore = page.hasMore;
		for (T t : page.getList()) {
			if (keys.add(getItemKey(t))) rows.getList().add(t);
		}
		return rows;
	}

	private void changed() {
		if (cacheKey != null) CacheUtil.put(cacheKey, pageList);
		notifyDataSetChanged();
	}
}
