/*
 * Wraps the date themes in one field named list, with a getter only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The date themes.
 */
public class ThemeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DateTheme> list;

	public List<DateTheme> getList() { return list; }
}
