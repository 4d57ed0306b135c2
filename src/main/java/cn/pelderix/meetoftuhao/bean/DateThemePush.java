package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Themes pushed into the date list after the date afterDateId (-1: at the top, null: at the end).
 */
public class DateThemePush implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DateTheme> themeList;
	private Long afterDateId;

	public List<DateTheme> getThemeList() { return themeList; }
	public Long getAfterDateId() { return afterDateId; }
}
