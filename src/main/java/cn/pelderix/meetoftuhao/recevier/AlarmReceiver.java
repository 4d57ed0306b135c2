/*
 * Handles the alarm-clock broadcast. Each firing re-arms the alarm through AlarmManagerUtil while
 * a stored counter is below 7, and cancels it otherwise. When the app's package does not own the
 * top task, it also bumps that counter and posts a sign-in notification. isAppAlive reports where
 * the package sits among up to 20 running tasks.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.NotificationUtil;

import frame.util.PrefUtil;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Returns 1 when the package owns the top task, 2 when it is the top activity of some other
	 * listed task, and 0 when it is absent or the list is empty.
	 */
	public static int isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(20);
		// 没有任何任务栈时视为不在栈里
		if (taskInfos.isEmpty()) {
			return 0;
		}
		// 判断程序是否在栈顶
		if (taskInfos.get(0).topActivity.getPackageName().equals(packageName)) {
			return 1;
		} else {
			// 判断程序是否在栈里
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
				if (taskInfo.topActivity.getPackageName().equals(packageName)) {
					return 2;
				}
			}
			return 0; // 栈里找不到，返回0
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, "cn.pelderix.meetoftuhao.recevier.action.alarm.clock")) {
			// The counter only rises at 53, so it counts notifications posted. For example, a
			// count of 6 re-arms the alarm and posting raises it to 7, so the next firing cancels
			// the alarm instead.
			if(PrefUtil.getInt("AlarmReceiverSetNum", 0) < 7){
				//设置闹钟
				AlarmManagerUtil.setAlarm(context, System.currentTimeMillis());
			}else {
				//关闭定时器
				AlarmManagerUtil.cancelAlarm(context);
			}
			int num = isAppAlive(context,context.getPackageName());
			if(num != 1){//签到领银币
				PrefUtil.putInt("AlarmReceiverSetNum",PrefUtil.getInt("AlarmReceiverSetNum",0) + 1);
				String appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
				NotificationUtil.sendNotification(context, appName,"签到领银币", NotificationUtil.APP_ALARM_NOTIFICATION_ID,2);
			}

		}
	}
	
}
