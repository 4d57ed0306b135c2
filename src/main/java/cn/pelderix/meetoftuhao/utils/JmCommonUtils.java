package cn.pelderix.meetoftuhao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 约会时间显示
 */
public class JmCommonUtils {

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm[:ss]或yyyy-MM-dd）按datePattern显示；timePattern不为null时后接空格和时间。
	 * 解析不了的原样返回
	 */
	public static String formatTime(String dateTime, String datePattern, String timePattern) {
		Date date = parse(dateTime, "yyyy-MM-dd HH:mm");
		if (date == null) date = parse(dateTime, "yyyy-MM-dd");
		if (date == null) return dateTime;
		String text = new SimpleDateFormat(datePattern).format(date);
		return timePattern == null ? text : text + " " + new SimpleDateFormat(timePattern).format(date);
	}

	public static String formatTime(String dateTime, String datePattern) {
		return formatTime(dateTime, datePattern, null);
	}

	private static Date parse(String text, String pattern) {
		if (text == null) return null;
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
