/*
 * Read-only daily sign-in reward: gift kind, amount, name and picture, with getters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A daily sign-in reward (giftkind -1 or 0: silver coins).
 */
public class Sign implements Serializable {

	private static final long serialVersionUID = 1L;

	private int giftkind;
	/**
	 * Held as a double, so the amount can carry a fraction such as 0.5.
	 */
	private double giftnum;
	private String giftname;
	private String gift_img;

	public int getGiftkind() { return giftkind; }
	public double getGiftnum() { return giftnum; }
	public String getGiftname() { return giftname; }
	public String getGift_img() { return gift_img; }
}
