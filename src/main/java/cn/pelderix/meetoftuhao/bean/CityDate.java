package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of same-city dates.
 */
public class CityDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AppointmentMessage> ams;
	private int nextPage;
	private boolean hasNext;

	public List<AppointmentMessage> getAms() { return ams; }
	public int getNextPage() { return nextPage; }
	public void setNextPage(int nextPage) { this.nextPage = nextPage; }
	public boolean isHasNext() { return hasNext; }
	public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
}
