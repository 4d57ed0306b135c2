/*
 * Static helpers shared across the app: URL completion against Constants.HOST, a global click
 * debounce, coin and balance checks against MyApplication.user, date parsing and day-level
 * comparison, dp and sp conversion, and small view and window tweaks. The only state is
 * lastMillis, shared by every caller of isMillisecond, so one accepted call blocks all others
 * within the window, whichever screen they come from.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.commom.Constants;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具：地址、金额、日期、尺寸、界面
 */
public class Tool {

	/**
	 * Elapsed realtime of the last accepted call; 0 means none yet.
	 */
	private static long lastMillis;

	/**
	 * 图片等地址：null为""，以"/"开头的相对路径补上服务器地址 Constants.HOST，其他原样返回
	 */
	public static String checkUrl(String url) {
		if (url == null) return "";
		return url.startsWith("/") ? Constants.HOST + url : url;
	}

	/**
	 * 前台任务顶部Activity的类名，取不到时为""
	 */
	public static String getRunningActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return "";
		return tasks.get(0).topActivity.getClassName();
	}

	/**
	 * 距上次返回true已超过ms毫秒时返回true（防重复点击）
	 */
	public static synchronized boolean isMillisecond(int ms) {
		long now = SystemClock.elapsedRealtime();
		// Example with ms 500: accepted at 1000, a call at 1300 returns false and leaves
		// lastMillis at 1000, so the window runs from the last accepted call rather than the last
		// attempt, and a call at 1500 is accepted; elapsedRealtime does not jump when the wall
		// clock is changed.
		if (lastMillis != 0 && now - lastMillis < ms) return false;
		lastMillis = now;
		return true;
	}

	/**
	 * 去掉多余的0：12.0为"12"，12.50为"12.5"
	 */
	public static String doubleTrans(double d) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long
		// binary expansion, and toPlainString avoids the 1E+2 form that stripTrailingZeros gives
		// for 100.
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/**
	 * 可用银币（10银币抵1金币）最多能抵扣的金币数，不超过价格
	 */
	public static long getCoinForDeduction(double price) {
		Double fcoin = MyApplication.user.getFcoin();
		// Example: price 25.7 and fcoin 183 give min(25, 18) = 18 coins; a missing fcoin gives 0.
		return (long) Math.min(Math.floor(price), fcoin == null ? 0 : Math.floor(fcoin / 10));
	}

	public static boolean isBalanceLowCoin(double price) {
		Double coin = MyApplication.user.getCoin();
		// A missing balance counts as too low.
		return coin == null || coin < price;
	}

	public static boolean isBalanceLowFcoin(double price) {
		Double fcoin = MyApplication.user.getFcoin();
		return fcoin == null || fcoin < price;
	}

	/**
	 * 字符串资源中的%1$s、%2$s…依次换成args
	 */
	public static String formatPlaceHolder(Context context, String[] args, int resId) {
		return String.format(context.getString(resId), (Object[]) args);
	}

	public static boolean isPhone(String phone) {
		// Eleven digits, starting with 1 and with a second digit from 3 to 9; matches requires the
		// whole string to fit.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isJson(String text) {
		if (TextUtils.isEmpty(text)) return false;
		try {
			// Only a JSON object passes; array text such as [1] throws and gives false.
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 按pattern解析，失败为null
	 */
	public static Date timeStrToDate(String time, String pattern) {
		if (TextUtils.isEmpty(time)) return null;
		try {
			// A fresh SimpleDateFormat on each call, since the class is not thread-safe; it uses
			// the default locale and time zone.
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 只比较日期：d1的日期早于d2为-1，同一天为0，晚于为1
	 */
	public static int compareDate(Date d1, Date d2) {
		// Long.signum turns the difference of the day keys into -1, 0 or 1.
		return Long.signum(dayOf(d1) - dayOf(d2));
	}

	public static boolean isSameDay(Date d1, Date d2) {
		return d1 != null && d2 != null && dayOf(d1) == dayOf(d2);
	}

	private static long dayOf(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// A sortable per-day key in the default time zone: day 60 of year y gives y * 1000 + 60,
		// and since a day of year is at most 366 a later year always gives a larger key.
		return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 省市拼接，省市相同（直辖市）时只显示一个
	 */
	public static String spliceLocation(String prov, String city) {
		// TextUtils.equals treats two nulls as equal, so both null returns null.
		return TextUtils.equals(prov, city) ? city : prov + " " + city;
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 is 27.5,
		// plus 0.5 gives 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 像素外边距
	 */
	public static void setViewMargins(View view, int left, int top, int right, int bottom) {
		// Only MarginLayoutParams carry margins; a view with other params, or none yet, is left
		// unchanged, and requestLayout makes the new margins take effect.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	/**
	 * 停止列表的惯性滚动：按下即停，随后取消这次触摸
	 */
	public static void stopListFling(View list) {
		long now = SystemClock.uptimeMillis();
		// A DOWN at (0,0) stops a fling in scrolling views; turning the same event into CANCEL
		// ends the gesture so no tap or press fires, and recycle returns the event to the pool.
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
		list.dispatchTouchEvent(e);
		e.setAction(MotionEvent.ACTION_CANCEL);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * 透明状态栏，内容延伸到状态栏下
	 */
	public static void setStatusTransparent(Activity activity) {
		Window window = activity.getWindow();
		// From API 21 the window draws the bar itself in a transparent color and LAYOUT_FULLSCREEN
		// lets content go under it; on API 19 and 20 only the translucent flag exists, and below
		// 19 nothing changes.
		if (Build.VERSION.SDK_INT >= 21) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= 19) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
