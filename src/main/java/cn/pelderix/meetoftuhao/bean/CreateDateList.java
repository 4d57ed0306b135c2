package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * One of my published dates with its state.
 */
public class CreateDateList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private int newReplyNumbe;
	private Integer isScored;
	private AppointmentMessage date;

	public int getStatus() { return status; }
	public int getNewReplyNumbe() { return newReplyNumbe; }
	public Integer getIsScored() { return isScored; }
	public AppointmentMessage getDate() { return date; }
}
