package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A place under a theme.
 */
public class HotPlace implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;
	private long themeid;

	public String getImg_url() { return img_url; }
	public long getThemeid() { return themeid; }
}
