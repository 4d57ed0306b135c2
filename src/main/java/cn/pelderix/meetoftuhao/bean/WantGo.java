/*
 * Read-only theme a user wants to go to: a long theme id, its title, a city and a picture, with
 * getters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A theme a user wants to go to.
 */
public class WantGo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long theme_id;
	private String theme_title;
	private String city;
	private String img_url;

	public long getTheme_id() { return theme_id; }
	public String getTheme_title() { return theme_title; }
	public String getCity() { return city; }
	public String getImg_url() { return img_url; }
}
