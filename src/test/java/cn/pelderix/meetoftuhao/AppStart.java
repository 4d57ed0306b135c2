package cn.pelderix.meetoftuhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysaro.host.utils.common.SharedPreferencesUtils;

import frame.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowService;

import stubserver.ApiServer;

/**
 * The start: the host's part of running the app here, under Robolectric. It starts the API server
 * replacement on 127.0.0.1, points the app's settings at it (the saved server address, the analytics
 * upload address, the addresses where the app looks a new server up, "netconfig", and the stand-ins'
 * stubs.server), gives the host the phone's time zone (Asia/Shanghai), and starts the app as Android
 * would: MyApplication from the manifest, then LoadingActivity from its launcher intent; it grants the
 * permissions the screens ask for, runs the main looper, starts the activities and services the app
 * starts (a running service takes each further start, and a stop destroys it), and writes each screen
 * it reaches to target/screens as a PNG with the texts on it. Job tests hold it as a @Rule: when their
 * test ends, the services it started are destroyed, as when the app's process ends.
 * Run: mvn -B test -Dtest=AppStart [-Dstart.seconds=10]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ExternalResource {
    private static ApiServer server;

    static { // the host takes the phone's time zone: China's time
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    /** Screens started for a result: the screen that asked, and its request. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new IdentityHashMap<>();
    private final Map<Activity, Activity> callers = new IdentityHashMap<>();
    /** The running services, one each by class, as Android keeps them until they are stopped. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private int shots;
    /** Only the start writes screens; tests that drive the app through it don't. */
    private boolean record;

    @Test
    public void start() throws IOException {
        record = true;
        open(launch());
        run(Long.getLong("start.seconds", 10) * 1000);
        if (top() != null) shoot(top());
    }

    /** The server replacement, one for this JVM; the stand-ins reach it through stubs.server. */
    public static synchronized ApiServer server() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("stubs.server", server.url());
        }
        return server;
    }

    /** Points the settings at the server, grants what the app asks for, returns the launcher intent. */
    public Intent launch() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
        PrefUtil.putString("reserve_servers_url", server().url());
        PrefUtil.putString("reserve_buried_point_servers_url", server.url());
        for (String lookup : new String[] {"retrieve_url", "retrieve_url_temp", "oss_url"}) PrefUtil.putString(lookup, server.url());
        SharedPreferencesUtils.putString("netconfig", "srv_ip", "127.0.0.1:" + server.getPort());
        try {
            String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(wanted);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the activity an intent names, as the system does (launch flags and singleTask as in {@link #existing}),
     * and stops the one below it; null for another app's.
     */
    public Activity open(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && info == null) return null;
        ComponentName name = intent.getComponent() != null ? intent.getComponent()
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        Activity below = top();
        if (below != null) shoot(below);
        ActivityController<? extends Activity> c = existing(intent, name);
        if (c == null) {
            c = Robolectric.buildActivity(load(name.getClassName()).asSubclass(Activity.class),
                    new Intent(intent).setComponent(name)); // the app's intent stays as it was started
            screens.add(c);
            c.setup().windowFocusChanged(true); // its window takes the focus, as on a phone
        } else if (c.get() == below) {
            c.pause().newIntent(new Intent(intent).setComponent(name)).resume();
        } else {
            c.newIntent(new Intent(intent).setComponent(name)); // Android hands a stopped screen the intent before it restarts
            if (stopped.remove(c.get())) c.restart().start().resume();
        }
        if (below != null && below != c.get() && !below.isFinishing()) {
            controllerOf(below).pause().stop();
            stopped.add(below);
        }
        return c.get();
    }

    /**
     * The instance in the stack that takes the intent as Android hands it on, or null for a new one: with CLEAR_TOP
     * (or for a singleTask screen) the screens above it finish, and without SINGLE_TOP it finishes too; with
     * REORDER_TO_FRONT it moves to the front.
     */
    private ActivityController<? extends Activity> existing(Intent intent, ComponentName name) {
        ActivityController<? extends Activity> found = null;
        for (ActivityController<? extends Activity> c : screens) {
            if (!c.get().isFinishing() && c.get().getClass().getName().equals(name.getClassName())) found = c;
        }
        if (found == null) return null;
        boolean singleTask;
        try {
            singleTask = app.getPackageManager().getActivityInfo(name, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            singleTask = false;
        }
        if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> c : screens.subList(screens.indexOf(found) + 1, screens.size())) c.get().finish();
            if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) return found;
            found.get().finish();
            return null;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0) return null;
        screens.remove(found);
        screens.add(found);
        return found;
    }

    /** Runs the main looper for the given time, answering permission requests and starting what the app starts. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
                ShadowActivity shadow = shadowOf(c.get());
                ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
                if (ask != null && answered.add(ask)) {
                    int[] granted = new int[ask.requestedPermissions.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    c.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
                }
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    shoot(c.get());
                    if (stopped.remove(c.get())) c.destroy(); // Android destroys a stopped screen without pausing it
                    else c.pause().stop().destroy();
                    screens.remove(c);
                    ShadowActivity.IntentForResult asked = requests.remove(c.get());
                    Activity caller = callers.remove(c.get());
                    if (asked != null && asked.requestCode >= 0 && screens.contains(controllerOrNull(caller))) {
                        shadowOf(caller).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    Activity back = top();
                    if (back != null && !back.isFinishing() && stopped.remove(back)) controllerOf(back).restart().start().resume();
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity caller = top();
                ShadowActivity.IntentForResult asked = null;
                // every start is logged for results too, in the same order (request code -1 when none)
                while (caller != null && (asked = shadowOf(caller).getNextStartedActivityForResult()) != null && asked.intent != next) {
                    asked = null;
                }
                int before = screens.size();
                Activity opened = open(next);
                if (opened != null && asked != null && screens.size() > before) { // a new intent to a screen asks no result
                    requests.put(opened, asked);
                    callers.put(opened, caller);
                }
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent() == null) continue;
                String name = service.getComponent().getClassName();
                ServiceController<? extends Service> s = services.get(name); // a running service takes the start
                if (s == null) services.put(name, s = Robolectric.buildService(load(name).asSubclass(Service.class), service).create());
                s.withIntent(service).startCommand(0, startIds.merge(name, 1, Integer::sum));
            }
            for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
                if (stop.getComponent() != null) stopService(stop.getComponent().getClassName());
            }
            for (String name : new ArrayList<>(services.keySet())) { // stopSelf(), or stopSelf(id) of its last start
                ShadowService self = shadowOf(services.get(name).get());
                int last = startIds.get(name);
                if (self.isStoppedBySelf() && (self.getStopSelfId() == last || self.getStopSelfResultId() == last
                        || self.getStopSelfId() + self.getStopSelfResultId() == 0)) stopService(name);
            }
        }
        return top();
    }

    /** The run's end, as the app's process ends: the services it started are destroyed (their timers with them). */
    @Override
    protected void after() {
        for (String name : new ArrayList<>(services.keySet())) stopService(name);
    }

    /** Destroys a running service, as Context.stopService and its own stopSelf do; its next start creates it anew. */
    private void stopService(String name) {
        ServiceController<? extends Service> s = services.remove(name);
        startIds.remove(name);
        if (s != null) s.destroy();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        ActivityController<? extends Activity> c = controllerOrNull(a);
        if (c == null) throw new IllegalStateException("not on screen: " + a);
        return c;
    }

    private ActivityController<? extends Activity> controllerOrNull(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) return c;
        return null;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the screen as target/screens/NN-Name.png and the texts on it beside it. */
    public void shoot(Activity a) {
        View root = a.getWindow().getDecorView();
        if (!record || root.getWidth() == 0 || root.getHeight() == 0) return;
        File dir = new File("target/screens");
        dir.mkdirs();
        String base = String.format("%02d-%s", ++shots, a.getClass().getSimpleName());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, base + ".png"));
             PrintWriter texts = new PrintWriter(new File(dir, base + ".txt"), "UTF-8")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            for (String t : texts(root, new ArrayList<String>())) texts.println(t);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the views that show. */
    public static List<String> texts(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
