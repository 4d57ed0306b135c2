package frame.base.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * The rows of a paged list loaded so far, with the flag that asks the server for the next page
 * and whether there is one. Serializable so that a list can be cached.
 */
public class PageList<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Vector<T> list = new Vector<T>();
	/** The flag of the next page. */
	public String pageFlag;
	/** Whether the server has a next page. */
	public boolean hasMore;

	public Vector<T> getList() {
		return list;
	}

	public T get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public boolean hasMore() {
		return hasMore;
	}

	/**
	 * Takes the other list's rows and paging state in place of its own.
	 */
	public void copyFrom(PageList<T> other) {
		list.clear();
		addPage(other);
	}

	/**
	 * Appends the other list's rows and takes its paging state.
	 */
	public void addPage(PageList<T> other) {
		list.addAll(other.list);
		pageFlag = other.pageFlag;
		hasMore = other.hasMore;
	}

	public boolean remove(T item) {
		return list.remove(item);
	}
}
