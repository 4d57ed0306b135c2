/*
 * Intercepts RongCloud push notifications. For PUSH_SERVICE messages it reads an activeViewControl
 * value from the extras JSON. Depending on whether the app process is in the foreground, it either
 * drops the message or posts its own notification through CustomRongNotificationInterface. Clicks
 * on private-chat pushes open the conversation list, and clicks from one named system sender go to
 * BBLiveUtil. The nested class keeps static state across calls: an incrementing notification id
 * and a one-second flag that silences notifications arriving just after another.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;

import com.xiaomi.mipush.sdk.MiPushClient;

import frame.util.PrefUtil;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RongIMNotificationReceiver extends PushMessageReceiver {

    /**
     * 判断当前的App是否在前台运行
     */
    private boolean isAppOnForeground(Context context) {
        // Process names are compared exactly with the package name, so only the main process
        // counts, and only at IMPORTANCE_FOREGROUND.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        // if app is in the foreground
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除小米手机默认的通知
     */
    private void removeMiPushNotification(Context context) {
        // Clearing happens only when the "RongPushAppConfig" preferences record pushType "MI"; a
        // missing value skips it.
        SharedPreferences sp = context.getSharedPreferences("RongPushAppConfig", Context.MODE_PRIVATE);
        String pushType = sp.getString("pushType", null);
        //清除小米默认的通知
        if (!TextUtils.isEmpty(pushType) && pushType.equals("MI")) {
            MiPushClient.clearNotification(context);
        }
    }

    /**
     * 收到推送消息时的回调
     *
     * @param context
     * @param message 推送消息，extra 中可含 activeViewControl：为2且在前台、或为1且在后台时不发通知
     * @return true表示由本类处理融云的推送消息
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        boolean isShow = false;
        //判断是否是融云的推送
        if (message.getConversationType().equals(RongPushClient.ConversationType.PUSH_SERVICE)) {
            try {
                JSONObject mObject = new JSONObject(message.getExtra());
                // An absent activeViewControl, or malformed JSON (logged), leaves isShow false and
                // the notification is posted.
                if (!mObject.isNull("activeViewControl")) {
                    int mActiveViewControl = mObject.optInt("activeViewControl");
                    boolean activity = isAppOnForeground(context);
                    // isShow true means the message is dropped. The value 2 drops it in the
                    // foreground, 1 drops it in the background, and any other value never drops
                    // it.
                    if ((mActiveViewControl == 2 && activity) || (mActiveViewControl == 1 && (!activity))) {
                        isShow = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs before either return, so the default notification is cleared whether or
            // not a custom one follows.
            removeMiPushNotification(context);
            if (isShow) {//不发通知
                return true;
            }
            //自行解析数据并发通知
            CustomRongNotificationInterface.sendNotification(context, message);
            //返回true将会由你自的定义将推送消息的通知发出去
            return true;
        }
        // Other conversation types return false, leaving the notification to the push SDK.
        return false;
    }

    /**
     * 推送消息的点击
     *
     * @param context
     * @param message 推送消息
     * @return true表示点击已由本类处理
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        //单聊消息通知点击事件
        if (message.getConversationType() == RongPushClient.ConversationType.PRIVATE) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder uriBuilder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            uriBuilder.appendPath("conversationlist");
            intent.setData(uriBuilder.build());
            context.startActivity(intent);
            //返回true，使用融云自己的一套继续拦截处理，若返回false，则由自行处理
            return false;
        }
        //逻辑处理
        if (message.getConversationType() == RongPushClient.ConversationType.NONE
                && TextUtils.equals("AtBaobaoPush", message.getSenderName())) {
            // Only NONE-type messages whose sender name is exactly "AtBaobaoPush" reach this
            // handler.
            BBLiveUtil.handleBBLiveDealPush(context, message.getPushData());
            //返回true，使用融云自己的一套继续拦截处理，若返回false，则由自行处理
            return true;
        }

        return false;
    }

    /**
     * 自定义推送消息的通知栏，3.0以上使用自定义布局。
     * 此类为 RongIMNotificationReceiver 所使用
     */
    public static class CustomRongNotificationInterface {

        /**
         * 用于结束免打扰时段的计时器
         */
        private static Timer timer = new Timer();

        private enum SoundType {
            DEFAULT(0), SILENT(1), SOUND(2), VIBRATE(3);
            int value;//这里的SoundType实际值为int类型的0/1/2/3，通过value属性获取

            SoundType(int value) {
                this.value = value;
            }
        }

        /**
         * Static and incremented per notification, starting at 2000, so each notification gets its
         * own id and PendingIntent request code and none replaces an earlier one. It restarts at
         * 2000 with the process.
         */
        private static int PUSH_SERVICE_NOTIFICATION_ID = 2000;
        /**
         * Set true after each posted notification and reset to false by the timer about one second
         * later.
         */
        private static boolean isInNeglectTime = false;

        /**
         * 发标准通知的接口实现
         *
         * @param context
         * @param message
         */
        public static void sendNotification(Context context, PushNotificationMessage message) {
            PendingIntent intent;
            Notification notification;
            SoundType soundType = SoundType.DEFAULT;

            boolean switchVoiceClick = PrefUtil.getBoolean("switchVoiceClick", true);
            boolean switchShockClick = PrefUtil.getBoolean("switchShockClick", true);
            // How the sound type is chosen: inside the silent window, or with both switches off,
            // it stays SILENT. Voice only gives SOUND. Vibration only gives VIBRATE. Both on falls
            // back to DEFAULT, which means all defaults.
            SoundType soundType2 = SoundType.SILENT;
            if (!isInNeglectTime && (switchVoiceClick || switchShockClick)) {//没有在免打扰时间内，声音和震动开关至少有一个打开的状态，则由用户设置决定通知类型
                if (switchVoiceClick && !switchShockClick) {
                    soundType2 = SoundType.SOUND;
                } else if (!switchVoiceClick && switchShockClick) {
                    soundType2 = SoundType.VIBRATE;
                } else {
                    soundType2 = soundType;
                }
            }
            // 通知的标题
            String title = message.getPushTitle();
            if (TextUtils.isEmpty(title)) {
                title = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            }
            String content = message.getPushContent();
            //设置通知的id
            int tmp = PUSH_SERVICE_NOTIFICATION_ID;
            PUSH_SERVICE_NOTIFICATION_ID++;
            intent = createPendingIntent(context, message, tmp);
            notification = createNotification(context, title, intent, content, soundType2);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null notification comes only from the pre-3.0 path when the reflective call fails.
            if (notification != null) {
                notificationManager.notify(tmp, notification);
            }
            // 免打扰时段判断
            if (!isInNeglectTime) {//非免打扰时间段内
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isInNeglectTime = false;
                    }
                }, 1000);
                isInNeglectTime = true;
            }
        }

        //声音和振动是否开启在这里设置进去
        private static Notification createNotification(Context context, String title, PendingIntent intent,
                                                       String content, SoundType soundType2) {
            Notification notification;
            int notification_logo = context.getApplicationInfo().icon;
            // The string is looked up by name at runtime. The "rc_notification_ticker_text"
            // resource must exist in the app package for getString to succeed.
            int resId = context.getResources().getIdentifier("rc_notification_ticker_text", "string", context.getPackageName());
            // 通知时在状态栏显示的文字
            String ticker = context.getResources().getString(resId);
            if (TextUtils.isEmpty(content)) {
                content = context.getString(R.string.custom_notification_default_content);
            }
            // setLatestEventInfo is called by reflection because it is absent from newer SDKs. On
            // this path DEFAULT_ALL is applied regardless of soundType2.
            if (Build.VERSION.SDK_INT < 11) {      //Android 3.0以下不使用远程View赋值

                //创建通知
                try {
                    notification = new Notification(notification_logo, ticker, System.currentTimeMillis());
                    //反射调用setLatestEventInfo设置通知内容
                    Method m = Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                    m.invoke(notification, context, title, content, intent);
                    //点击通知后通知自动消失
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_ALL;
                } catch (Exception e) {
                    e.printStackTrace();
                    //异常情况下不发通知
                    return null;
                }

            } else {          //3.0以上的使用远程View进行赋值
                // The view ids must belong to custom_notification_layout, because the RemoteViews
                // setters target views inside that layout.
                int notification_view = R.layout.custom_notification_layout;
                int notification_icon = notification_logo;
                int notification_icon_layout = R.id.custom_notification_icon_iv;
                int notification_title_layout = R.id.custom_notification_title_tv;
                int notification_content_layout = R.id.custom_notification_content_tv;
                int notification_time_layout = R.id.custom_notification_when_tv;
                //远程View
                RemoteViews contentView = new RemoteViews(context.getPackageName(), notification_view);
                //设置通知logo
                contentView.setImageViewResource(notification_icon_layout, notification_icon);
                //设置通知标题
                contentView.setTextViewText(notification_title_layout, title);
                //设置推送内容标题
                contentView.setTextViewText(notification_content_layout, content);
                //设置通知时间
                contentView.setTextViewText(notification_time_layout, getTime());

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContent(contentView);
                builder.setSmallIcon(notification_logo);
                builder.setTicker(ticker);
                builder.setContentIntent(intent);
                builder.setAutoCancel(true);       //点击进入后通知自动消失
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setFullScreenIntent(null, true);
                }
                // Lights are on in every case; soundType2 only decides whether sound, vibration,
                // or both are added.
                if (soundType2.equals(SoundType.SILENT)) {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);

                } else if (soundType2.equals(SoundType.SOUND)) {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

                } else if (soundType2.equals(SoundType.VIBRATE)) {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);

                } else {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                }
                notification = builder.build();
            }

            return notification;
        }

        /**
         * 创建点击通知时发送的消息点击广播
         *
         * @param context
         * @param message
         * @param requestCode
         * @return
         */
        private static PendingIntent createPendingIntent(Context context, PushNotificationMessage message, int requestCode) {
            Intent intent = new Intent();
            intent.setAction("io.rong.push.intent.MESSAGE_CLICKED");
            intent.putExtra("message", message);
            // setPackage limits delivery of the click broadcast to receivers in this app. The
            // message travels as the "message" extra.
            intent.setPackage(context.getPackageName());
            // PendingIntents that differ only in extras count as the same one. The unique request
            // code therefore keeps FLAG_UPDATE_CURRENT from overwriting the message attached to an
            // earlier notification.
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            return mPendingIntent;
        }

        /**
         * 获取当前时间，格式为HH:mm
         */
        private static String getTime() {
            // Uses a 24-hour clock, so 9:05 pm shows as 21:05. A new formatter is made on each
            // call rather than shared.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return df.format(new Date());
        }

    }

}
