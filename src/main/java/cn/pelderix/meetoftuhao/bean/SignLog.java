/*
 * One calendar day: today flag, sign state and reward amount; only the sign state is settable.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A day of the sign-in calendar.
 */
public class SignLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean is_today;
	/**
	 * An int rather than a boolean, so it can hold more than two states.
	 */
	private int is_sign;
	private double giftnum;

	public boolean isIs_today() { return is_today; }
	public int getIs_sign() { return is_sign; }
	public void setIs_sign(int is_sign) { this.is_sign = is_sign; }
	public double getGiftnum() { return giftnum; }
}
