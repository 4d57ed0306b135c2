/*
 * Drives the app from its launch through AppStart and checks its background work against the local
 * API server. The jobs checked are the daily sign-in alarm and its notification, NewsService
 * starts and teardown, and the config refresh that reads paid status. Also checked are the
 * analytics upload on leaving, the server address lookup, and the install-then-open flow for a
 * downloaded ad APK. Registration and entry go through the Jobs helpers, and host.run pumps the
 * main looper, opens what the app starts and returns the top screen.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationUtil;

import frame.util.PrefUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestBilling;

/** Jobs B1-B5: what the app does in the background, run from its start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * As a rule, AppStart's after() destroys the services each test started, so a NewsService from
     * one test is not still running in the next.
     */
    @Rule
    public final AppStart host = new AppStart();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Registers through the splash's register panel, as a new user does; returns the first tab. */
    private Activity register(String name, String phone) throws Exception {
        // The click asks for the register screen, and host.run returns whatever screen is on top
        // once the looper has run.
        Jobs.splash(host).findViewById(R.id.yh_user_regist_btn).performClick();
        Activity regist = host.run(1500);
        ((EditText) regist.findViewById(R.id.regist_editor_name_edt)).setText(name);
        Jobs.register(host, regist, phone);
        // Gives the register request and the screens that follow four seconds of looper time, then
        // returns the top screen.
        return host.run(4000);
    }

    /** The user leaves the app: Android no longer counts it in front, and its screen stops. */
    private void leave(Activity screen) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // With IMPORTANCE_CACHED, ActivityManager reports the app's process as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // host.run then pauses, stops and destroys the finishing screen.
        screen.finish();
        host.run(500);
    }

    @Test
    public void signInReminderRingsANotificationAndIsSetAgain() throws Exception {
        Activity tab = register("阿铃", "13940000001");
        // The message carries the latest toast, so a failed registration shows its reason.
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The reminder is scheduled at least 23 hours ahead of now, roughly a day after
        // registration.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // Sending the alarm's PendingIntent fires it now instead of after a day.
        alarm.operation.send();
        host.run(300);

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationUtil.APP_ALARM_NOTIFICATION_ID);
        assertEquals("签到领银币", shadowOf(reminder).getContentText());
        // The receiver counts its runs in this setting, so one firing gives 1.
        assertEquals(1, PrefUtil.getInt("AlarmReceiverSetNum", 0));
        // After ringing, the receiver has scheduled the next reminder.
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void newsServiceStartsWithTheAppAndTheConfigRefreshReadsTheServer() throws Exception {
        Activity tab = Jobs.enter(host, "阿闻", "13940000002", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        boolean started = false;
        // Passes if any broadcast the app sent carries this action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) started |= "startNewsService".equals(sent.getAction());
        assertTrue(started);

        // Marks the user paid on the server only, so the app's flag stays false until the
        // configuration is downloaded again.
        TestBilling.markPaid(AppStart.server(), MyApplication.user.getUserId());
        assertFalse(MyApplication.isActualVip());
        MyApplication.getInstance().downloadAppConfiguration();
        host.run(1500);
        assertTrue(MyApplication.isActualVip());
    }

    @Test
    public void newsServiceRestartGoesToTheRunningServiceAndLeavingDestroysIt() throws Exception {
        // A baseline taken before the app starts, so news threads from other NewsService objects
        // in the JVM are not counted.
        int before = newsTimers();
        Activity tab = Jobs.enter(host, "阿续", "13940000005", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        app.sendBroadcast(new Intent(app, Receiver.class).setAction("fromNewsService")); // the service's minute restart
        host.run(300);
        assertEquals(before + 1, newsTimers()); // one NewsService took both starts: one minute timer

        leave(tab);
        // The thread ends some time after the destroy, so the count is polled for up to 50 × 20
        // ms.
        for (int i = 0; i < 50 && newsTimers() > before; i++) Thread.sleep(20);
        assertEquals(before, newsTimers()); // destroyed: its timer is cancelled
    }

    /** The minute timers of the NewsService objects alive in this JVM (one thread each). */
    private static int newsTimers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if ("news".equals(t.getName())) n++;
        return n;
    }

    @Test
    public void eventsReachTheServersUploadWhenTheAppGoesToTheBackground() throws Exception {
        // The one server lives for the whole JVM and keeps earlier uploads, so this test compares
        // against the count before it runs.
        int before = AppStart.server().analytics("enterCity");
        Activity tab = Jobs.enter(host, "阿析", "13940000003", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);

        leave(tab);
        // The upload arrives some time after leaving, so the count is polled for up to 50 × 100
        // ms.
        for (int i = 0; i < 50 && AppStart.server().analytics("enterCity") == before; i++) Thread.sleep(100);

        assertTrue(AppStart.server().analytics("enterCity") > before);
    }

    @Test
    public void deadServerAddressIsReplacedByTheOneTheLookupAnswers() throws Exception {
        String live = AppStart.server().url();
        Constants.HOST = "http://255.255.255.255:9800"; // broadcast: ping refuses it and TCP can't connect, so nothing is sent
        try {
            host.open(host.launch());
            // launch points the lookup addresses at the live server, and the app is given up to
            // 100 × 50 ms to replace HOST with it.
            for (int i = 0; i < 100 && !live.equals(Constants.HOST); i++) Thread.sleep(50);

            assertEquals(live, Constants.HOST);
            assertEquals(live, PrefUtil.getString("reserve_servers_url"));
            // Lets the rest of the start run before HOST is restored.
            host.run(1500);
        } finally {
            // HOST is static and read by later tests, so it is restored even when an assertion
            // fails.
            Constants.HOST = live;
        }
    }

    @Test
    public void liveServerAddressStaysAsItIs() throws Exception {
        String live = AppStart.server().url();
        // Reaching the splash runs the same address check; with a reachable server, all the saved
        // addresses must stay as launch wrote them.
        Jobs.splash(host);

        assertEquals(live, Constants.HOST);
        assertEquals(live, PrefUtil.getString("reserve_servers_url"));
        assertEquals(live, PrefUtil.getString("reserve_buried_point_servers_url"));
    }

    @Test
    public void finishedAdDownloadAsksToInstallAndTheInstalledAppOpens() throws Exception {
        Activity tab = Jobs.enter(host, "阿装", "13940000004", 1);
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        String promoted = "com.example.promoted";
        // as on a phone, Downloads lies on the SD card that the app's file provider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // a tap on the promoted app's banner ad (type 18) starts its download so
        long id = APKUtils.downloadApk(tab, "http://127.0.0.1/" + promoted + ".apk", promoted + ".apk");
        // Marks the package as awaiting install; the end of the test checks that the package-added
        // handling removes it.
        APKUtils.addPackageName(promoted);

        // the download manager finishes: the APK lies in Downloads and the app hears of it
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), promoted + ".apk");
        apk.getParentFile().mkdirs();
        buildApk(promoted, apk);
        // With the request marked successful, the app's look-up of this id finds a finished
        // download when the completion broadcast arrives.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receivers on the main looper so the install intent gets queued.
        shadowOf(Looper.getMainLooper()).idle();

        // Taken straight from the shadow instead of through host.run, so it is never opened as a
        // screen.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the installer installs it: the app opens it
        ComponentName main = new ComponentName(promoted, promoted + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = promoted;
        // Installing the package with a launcher activity lets the package manager give a launch
        // intent for it.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The broadcast carries package:<name>, in the form Android sends it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + promoted)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(main, open.getComponent());
        // Once the package is opened, it is no longer in the awaiting list.
        assertFalse(APKUtils.isContainsPackageName(promoted));
    }

    /** A minimal APK of the given package, made by aapt (as the build makes R). */
    private static void buildApk(String pkg, File apk) throws Exception {
        // Written under a unique temporary name, then moved to AndroidManifest.xml in a fresh
        // directory.
        File manifest = File.createTempFile("AndroidManifest", ".xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File dir = Files.createTempDirectory("apk").toFile();
        File m = new File(dir, "AndroidManifest.xml");
        assertTrue(manifest.renameTo(m));
        // Needs aapt on the PATH and the framework resources at this path; -f overwrites an APK
        // left by an earlier run.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", m.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // A failed aapt run fails the test here, before any broadcast is sent.
        assertEquals(0, p.waitFor());
    }
}
