/*
 * Read-only theme page: title, title picture and description, plus a PageList of HotPlace rows for
 * the theme's places.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;
import java.io.Serializable;

/**
 * A theme with a page of its places.
 */
public class SingleTheme implements Serializable {

	private static final long serialVersionUID = 1L;

	private String themeTitle;
	private String themeTitleImg;
	private String themeDesc;
	/**
	 * Holds one page of places; paging details live in PageList.
	 */
	private PageList<HotPlace> pageList;

	public String getThemeTitle() { return themeTitle; }
	public String getThemeTitleImg() { return themeTitleImg; }
	public String getThemeDesc() { return themeDesc; }
	public PageList<HotPlace> getPageList() { return pageList; }
}
