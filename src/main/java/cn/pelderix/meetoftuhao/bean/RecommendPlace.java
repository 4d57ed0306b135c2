/*
 * Recommended place: theme id, title, address, picture and coordinates are read-only, while the
 * selected flag is the one field code can change.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A recommended place for a date type.
 */
public class RecommendPlace implements Serializable {

	private static final long serialVersionUID = 1L;

	private long themeId;
	private String themeTitle;
	private String address;
	private String imgURL;
	/**
	 * Boxed Double, so a place without coordinates can hold null; unboxing a null getter result
	 * into a double throws NullPointerException.
	 */
	private Double longitude;
	private Double latitude;
	private boolean selected;

	public long getThemeId() { return themeId; }
	public String getThemeTitle() { return themeTitle; }
	public String getAddress() { return address; }
	public String getImgURL() { return imgURL; }
	public Double getLongitude() { return longitude; }
	public Double getLatitude() { return latitude; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
