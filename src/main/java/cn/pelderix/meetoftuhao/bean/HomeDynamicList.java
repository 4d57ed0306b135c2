package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of feed posts.
 */
public class HomeDynamicList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Dynamic> dynamics;
	private boolean hasNext;
	private int page;
	private int nextPage;

	public List<Dynamic> getDynamics() { return dynamics; }
	public boolean isHasNext() { return hasNext; }
	public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
	public int getPage() { return page; }
	public int getNextPage() { return nextPage; }
	public void setNextPage(int nextPage) { this.nextPage = nextPage; }
}
