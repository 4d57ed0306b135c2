/*
 * Posts and cancels the app's notifications through the system NotificationManager.
 * sendNotification makes sure the "app" channel exists, builds the intent a tap should open and
 * wraps it in a PendingIntent keyed by the notification id. It then posts under that same id, so a
 * later call with the same id replaces the shown notification and cancelNotification with that id
 * removes it.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The app's own notifications. Type 1: an ongoing call, a tap returns to the calling screen; any
 * other type: a reminder, a tap opens the app.
 */
public class NotificationUtil {

	/**
	 * Fixed ids for the two kinds of notification; posting again under the same id replaces the
	 * one on screen.
	 */
	public static final int APP_ALARM_NOTIFICATION_ID = 1001;
	public static final int AGORA_CALL_NOTIFICATION_ID = 1002;
	private static final String CHANNEL = "app";

	/** A null title shows the app's name. */
	public static void sendNotification(Context context, String title, String text, int id, int type) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		if (Build.VERSION.SDK_INT >= 26) {
			// Channels exist only from API 26, and creating one that already exists just updates
			// it, so this runs on every call; below 26 NotificationCompat ignores the channel id.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));
		}
		// A call notification reopens the calling Activity's own class, and REORDER_TO_FRONT
		// brings an existing instance forward instead of stacking a new one; with a non-Activity
		// context it falls back to the launch intent.
		Intent open = type == 1 && context instanceof Activity
				? new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage returns null when the package has no launcher entry; without
		// this fallback the addFlags call below would throw.
		if (open == null) open = new Intent().setPackage(context.getPackageName());
		// The request code is id, so each notification id keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes one already made for that id; NEW_TASK is needed when
		// context is not an Activity.
		PendingIntent pi = PendingIntent.getActivity(context, id, open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Type 1 stays until cancelled (ongoing, no auto-cancel), while other types close when
		// tapped.
		nm.notify(id, new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title == null ? appName : title).setContentText(text).setContentIntent(pi)
				.setOngoing(type == 1).setAutoCancel(type != 1).build());
	}

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
