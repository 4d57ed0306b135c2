/*
 * Carries one picture of a post: its full and small URLs, its size, and a check flag.
 * DynamicMultiPictureAdapter uses the flag to mark the picture currently shown large and to fade
 * the rest.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

/**
 * A picture of a post.
 */
public class MultiPictureBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String imgSmallUrl;
	private double imgWidth;
	private double imgHeight;
	/**
	 * True for the picture shown in the big view; a thumbnail tap sets it and clears it on all
	 * others.
	 */
	private boolean check;

	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getImgSmallUrl() { return imgSmallUrl; }
	public void setImgSmallUrl(String imgSmallUrl) { this.imgSmallUrl = imgSmallUrl; }
	public double getImgWidth() { return imgWidth; }
	public double getImgHeight() { return imgHeight; }
	public boolean isCheck() { return check; }
	public void setCheck(boolean check) { this.check = check; }
}
