package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * One of my replies to a date with its state.
 */
public class ReplyDateList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private AppointmentMessage date;

	public int getStatus() { return status; }
	public AppointmentMessage getDate() { return date; }
}
