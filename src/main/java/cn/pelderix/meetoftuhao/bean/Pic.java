package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A picture or video (type 1) on a home page.
 */
public class Pic implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String imgUrl;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
