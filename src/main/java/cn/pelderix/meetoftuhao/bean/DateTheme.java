package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A date theme (a place or activity to go on a date).
 */
public class DateTheme implements Serializable {

	private static final long serialVersionUID = 1L;

	private long theme_id;
	private String theme_title;
	private String theme_address;
	private String img_url;
	private int hot_num;
	private boolean is_new;
	private boolean is_hot;
	private boolean has_nodes;
	private int themeType;

	public long getTheme_id() { return theme_id; }
	public String getTheme_title() { return theme_title; }
	public String getTheme_address() { return theme_address; }
	public String getImg_url() { return img_url; }
	public int getHot_num() { return hot_num; }
	public boolean getIs_new() { return is_new; }
	public boolean getIs_hot() { return is_hot; }
	public boolean getHas_nodes() { return has_nodes; }
	public int getThemeType() { return themeType; }
}
