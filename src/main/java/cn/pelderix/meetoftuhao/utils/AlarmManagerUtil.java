package cn.pelderix.meetoftuhao.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.recevier.AlarmReceiver;

/**
 * The daily sign-in reminder: an alarm that AlarmReceiver takes, which re-arms it for the next day.
 */
public class AlarmManagerUtil {

	public static final String ACTION = "cn.pelderix.meetoftuhao.recevier.action.alarm.clock";
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static PendingIntent alarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Rings one day after time. */
	public static void setAlarm(Context context, long time) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time + DAY, alarm(context));
	}

	public static void cancelAlarm(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(context));
	}
}
