package com.pelvatix.fiosmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.devicestub.DeviceStub;
import com.pelvatix.devicestub.SetTopBox;
import com.pelvatix.fiosmobile.mm.msv.KillNotificationsService;
import com.pelvatix.fiosmobile.ui.activity.EulaFragment;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.fragment.LoginFragment;
import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.pelvatix.fiosmobile.ui.fragment.SSOLoginFragment;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's start, as a phone runs it: the launcher opens the manifest's launcher activity, the
 * user grants the permissions, accepts the EULA and signs in with the backend stand-in's account
 * (or goes on as the account of the shared sign-in store, where the start offers it),
 * and the host starts each activity the app asks for until the flow settles. Prints the screen and
 * writes target/app-start.png. Run by the README's start command (mvn ... -Dtest=AppStartRun); the
 * name keeps it out of the plain test run, where AppStartTest takes the same path.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    static final String USER = "fiosdemo";
    static final String PASSWORD = "Demo#2024";

    /** The screen being shown and what the user has done on it. */
    public static class Phone {
        ActivityController<? extends Activity> controller;
        /** The screens under the one shown, the last one covered first. */
        final Deque<ActivityController<? extends Activity>> backStack = new ArrayDeque<>();
        Activity activity;
        boolean eulaAccepted;
        boolean signedIn;
        /** Went on as the account of the shared sign-in store that the start offered. */
        boolean sharedAccountTaken;
        boolean servicesRunning;
        ShadowActivity.PermissionsRequest answered;
        IBinder remote;
        /** The device stand-in that backend() started, if it did. */
        static DeviceStub devices;
        /** The backend stand-in that backend() started, if it did: the boxes of this sandbox play its DVR's recordings. */
        static BackendStub backendStub;

        /**
         * Starts the backend stand-in in this JVM (with the SSO SIT sign-in's port) unless one answers on
         * the master config port, and the device stand-in unless one holds the remote's discovery port.
         */
        static void backend() throws Exception {
            System.setProperty("javax.net.ssl.trustStore", "stubs/backend-data/backend.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", BackendStub.KEY_STORE_PASSWORD);
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 8080), 500);
            } catch (Exception none) {
                BackendStub stub = new BackendStub(new File("stubs/backend-data"), 8080, 8443);
                stub.listen(8081);
                stub.start();
                backendStub = stub;
            }
            try (DatagramSocket s = new DatagramSocket(SetTopBox.DISCOVERY_PORT, InetAddress.getLoopbackAddress())) {
                s.close();
                devices = new DeviceStub(new File("stubs/device-data"));
                devices.start();
            } catch (SocketException running) {
                // the device stand-in already runs on this machine
            }
        }

        /**
         * Stops the device and backend stand-ins that backend() started, so that later tests can play a box on its
         * ports, against a backend of their own sandbox (a box reads the recordings of the DVR stand-in of its own).
         */
        static void stopDevices() throws Exception {
            if (devices != null) {
                devices.stop();
                devices = null;
            }
            if (backendStub != null) {
                backendStub.stop();
                backendStub = null;
            }
        }

        /** A phone with Google Play services: taps the launcher icon. */
        void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = gms.packageName;
            gms.applicationInfo.enabled = true;
            shadowOf(pm).installPackage(gms);
            // and a browser, which opens the web addresses that the app hands on
            ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
            shadowOf(pm).addActivityIfNotPresent(browser);
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("http");
            web.addDataScheme("https");
            shadowOf(pm).addIntentFilterForActivity(browser, web);
            // At home on the Wi-Fi, with its own Android id and its storage mounted (16 GB, half free), and Android
            // creates each service that the app binds and hands it that service's own binder.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                            NetworkInfo.State.CONNECTED));
            remote = bindable(app, IVzFiOSMobileRemoteService.class);
            bindable(app, KillNotificationsService.class);
            ShadowMediaPlayer.setMediaInfoProvider(Phone::media);
            if (!servicesRunning) {
                servicesRunning = true;
                // What Android does while the app runs (its services, its intents that name no activity, its
                // alarms), here between the main looper's tasks, each time the host lets the looper run.
                final Handler main = new Handler(Looper.getMainLooper());
                main.post(new Runnable() {
                    public void run() {
                        runServices();
                        resolveActivities();
                        fireAlarms();
                        main.postDelayed(this, 10);
                    }
                });
            }
            show(pm.getLaunchIntentForPackage(app.getPackageName()));
        }

        /** The service that a bindService naming it gets, created, and its binder (its onBind). */
        static IBinder bindable(Application app, Class<? extends Service> service) {
            Intent intent = new Intent(app, service);
            IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            return binder;
        }

        /**
         * The app's task is closed and the launcher icon tapped again: the application starts anew
         * (onCreate, which reads the environment again), the app's data and the phone's accounts stay.
         */
        void restart() throws Exception {
            if (controller != null) controller.pause().stop().destroy();
            backStack.clear();
            controller = null;
            eulaAccepted = signedIn = sharedAccountTaken = false;
            Application app = RuntimeEnvironment.getApplication();
            ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").clear();
            ReflectionHelpers.setStaticField(FiOSEnvironment.class, "instance", null);
            app.onCreate();
            launch();
        }

        /** Brings up the activity an intent names, its window focused; the one it covers is stopped, or destroyed if finished. */
        void show(Intent intent) throws Exception {
            ActivityController<? extends Activity> covered = controller;
            if (covered != null) covered.pause();
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // CLEAR_TOP with a screen of the intent's class in the task: the screens over it finish, and it too
            // unless SINGLE_TOP is set, when it gets the intent and comes back (as on Android)
            Deque<ActivityController<? extends Activity>> over = new ArrayDeque<>();
            ActivityController<? extends Activity> same = null;
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if (covered != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (ActivityController<? extends Activity> c : backStack) if (same == null && c.get().getClass() == cls) same = c;
                if (covered.get().getClass() == cls) same = covered;
                else if (same != null) while (over.isEmpty() || over.peekLast() != same) over.add(backStack.pop());
            }
            if (same != null && singleTop) over.remove(same);
            for (ActivityController<? extends Activity> c : over) ReflectionHelpers.setField(c.get(), "mFinished", true);
            if (same != null && singleTop) {
                if (same != covered) ReflectionHelpers.setField(covered.get(), "mFinished", true);
                same.newIntent(intent);
                if (same != covered) same.restart();
                controller = same.resume().windowFocusChanged(true);
                activity = same.get();
                if (same != covered) covered.stop().destroy();
                for (ActivityController<? extends Activity> c : over) c.destroy();
                return;
            }
            if (same != null) ReflectionHelpers.setField(covered.get(), "mFinished", true);
            // As on a phone, resuming and adding the window are one message: what the screen's own requests post
            // meanwhile waits behind the window's first layout pass
            ActivityController<? extends Activity> built = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
            int barrier = ReflectionHelpers.callInstanceMethod(Looper.getMainLooper().getQueue(), "postSyncBarrier");
            built.resume().visible();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ReflectionHelpers.callInstanceMethod(Looper.getMainLooper().getQueue(), "removeSyncBarrier",
                    ReflectionHelpers.ClassParameter.from(int.class, barrier));
            controller = built.windowFocusChanged(true);
            activity = controller.get();
            surfaces(activity.getWindow().getDecorView());
            if (covered != null) covered.stop();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) { // the task's screens close, their dialogs with them
                while (!backStack.isEmpty()) backStack.pop().destroy();
                if (covered != null) covered.destroy();
            } else if (covered != null && covered.get().isFinishing()) covered.destroy();
            else if (covered != null) backStack.push(covered);
            for (ActivityController<? extends Activity> c : over) c.destroy();
        }

        /**
         * The shown screen has finished: the one it covered comes back, as on a phone, with the
         * screen's result when it was started for one (a request code of 0 or more). As on Android,
         * the finished screen is paused, the one under it resumed, and then the finished one stopped
         * and destroyed.
         */
        boolean back() {
            while (!backStack.isEmpty()) {
                ActivityController<? extends Activity> under = backStack.pop();
                if (under.get().isFinishing()) {
                    under.destroy();
                    continue;
                }
                Activity done = controller.get();
                ActivityController<? extends Activity> top = controller.pause();
                under.restart();
                Object asked = ReflectionHelpers.<java.util.Map<?, ?>>getField(Shadow.extract(((android.app.ActivityThread)
                        RuntimeEnvironment.getActivityThread()).getInstrumentation()), "intentRequestCodeMap")
                        .get(new Intent.FilterComparison(done.getIntent()));
                if (asked != null && ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
                    shadowOf(under.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                controller = under.resume().windowFocusChanged(true);
                activity = under.get();
                top.stop().destroy();
                return true;
            }
            return false;
        }

        /**
         * Runs the main looper with the clock, starts each activity the app asks for and acts as
         * the user would, until the screen has stayed the same for 3 s with no background task running,
         * at home, after signing in, or under a dialog.
         */
        void run(long timeoutMs, String user, String password) throws Exception {
            long end = System.currentTimeMillis() + timeoutMs;
            long quietSince = 0;
            String screen = "";
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Fragment f = fragment();
                ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
                if (next != null && next.getComponent() != null) {
                    show(next);
                } else if (activity.isFinishing() && back()) {
                    quietSince = System.currentTimeMillis();
                } else if (ask != null && ask != answered) {
                    allow(ask);
                } else if (f instanceof EulaFragment && !eulaAccepted && click(R.id.eula_button_agree)) {
                    eulaAccepted = true;
                } else if (f instanceof SSOLoginFragment && !sharedAccountTaken && click(R.id.continueUser_btn)) {
                    sharedAccountTaken = true;
                } else if (f instanceof LoginFragment && !signedIn && f.getView() != null) {
                    ((EditText) activity.findViewById(R.id.login_textbox_userid)).setText(user);
                    ((EditText) activity.findViewById(R.id.login_textbox_password)).setText(password);
                    signedIn = click(R.id.login_button_signin);
                } else if (!screen.equals(screen = activity + " " + fragments() + texts())) {
                    quietSince = System.currentTimeMillis();
                } else if (working()) {
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince > 3000 && (activity instanceof HomeActivity
                        || signedIn || dialog() != null)) {
                    return;
                }
                Thread.sleep(20);
            }
        }

        /**
         * The app's background tasks (its AsyncTasks: the start's requests and their parsing) still run, or
         * what they handed the main looper waits: on a slow machine the screen can stay the same meanwhile.
         */
        static boolean working() {
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
        }

        /** The window gives each video view of the screen its surface, as a phone's compositor does. */
        static void surfaces(View v) {
            if (v instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
            }
        }

        /**
         * The phone's media player plays what it can reach, a stream whose server answers it or a local
         * source, as live media: no duration (-1, as a phone gives for a live stream) and no end within a
         * run (its one event far off, but not so far that the delay to it overflows from the position -1
         * that a seek leaves on such media). A stream that no server gives can't be played.
         */
        public static ShadowMediaPlayer.MediaInfo media(DataSource source) {
            String address = ReflectionHelpers.getField(source, "dataSource");
            if (address.startsWith("http:") || address.startsWith("https:")) {
                try {
                    HttpURLConnection stream = (HttpURLConnection) new URL(address).openConnection();
                    int status = stream.getResponseCode();
                    stream.disconnect();
                    if (status != HttpURLConnection.HTTP_OK) return null;
                } catch (IOException unreachable) {
                    return null;
                }
            }
            ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(-1, 0);
            live.events.clear();
            live.scheduleEventAtOffset(Integer.MAX_VALUE / 2, (player, shadow) -> { });
            return live;
        }

        /** The user taps Allow on the system's permission dialog. */
        void allow(ShadowActivity.PermissionsRequest ask) {
            answered = ask;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[ask.requestedPermissions.length]);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, ask.requestCode), ClassParameter.from(Intent.class, answer));
        }

        /** Android gives an intent that names no activity to the app's activity that takes it. */
        static void resolveActivities() {
            Application app = RuntimeEnvironment.getApplication();
            for (Intent next; (next = shadowOf(app).peekNextStartedActivity()) != null && next.getComponent() == null; ) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) return;
                shadowOf(app).getNextStartedActivity();
                app.startActivity(new Intent(next).setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        /** Runs each service the app started, as the phone's system does: created, then handed its intent. */
        static void runServices() {
            Application app = RuntimeEnvironment.getApplication();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
                try {
                    if (service != null) {
                        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
                                .create().startCommand(0, 1);
                    }
                } catch (Throwable t) {
                    System.out.println("### service failed: " + intent + ": " + t);
                }
            }
        }

        /** Fires the app's alarms that are due, as the phone's system does: RTC alarms by the wall clock. */
        static void fireAlarms() {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(alarm);
                }
            }
        }

        boolean click(int id) {
            View v = activity.findViewById(id);
            return v != null && v.isShown() && v.performClick();
        }

        /** The visible fragments of the activity. */
        List<Fragment> fragments() {
            List<Fragment> shown = new ArrayList<>();
            List<Fragment> all = activity instanceof FragmentActivity
                    ? ((FragmentActivity) activity).getSupportFragmentManager().getFragments() : null;
            for (int i = 0; all != null && i < all.size(); i++) {
                if (all.get(i) != null && all.get(i).isVisible()) shown.add(all.get(i));
            }
            return shown;
        }

        /** The first visible fragment, if any. */
        Fragment fragment() {
            List<Fragment> shown = fragments();
            return shown.isEmpty() ? null : shown.get(0);
        }

        /** The texts shown on the screen, then on a dialog over it. */
        List<String> texts() {
            List<String> out = new ArrayList<>();
            if (dialog() != null) texts(dialog().getWindow().getDecorView(), out); // on top, so first
            texts(activity.getWindow().getDecorView(), out);
            return out;
        }

        /** The dialog showing over the screen, if any (a finished activity's dialogs go with its windows, as on a phone). */
        static Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            Context c = d == null ? null : d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return d != null && d.isShowing() && !(c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())) ? d : null;
        }

        private static void texts(View v, List<String> out) {
            if (!v.isShown()) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString().trim());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
            }
        }

        /** Draws the screen, its dialog and popups into a PNG: Robolectric draws pixels with its native graphics only. */
        boolean screenshot(File png) throws Exception {
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return false;
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog() != null) { // the dialog over the dimmed screen, in the middle
                View d = dialog().getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> windows = new ArrayList<>((List<View>) views.get(global));
            for (View w : windows.subList(Math.max(0, windows.indexOf(root)), windows.size())) { // its popups, where shown
                if (!w.isShown() || !(w.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
                WindowManager.LayoutParams at = (WindowManager.LayoutParams) w.getLayoutParams();
                if (at.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW || at.type > WindowManager.LayoutParams.LAST_SUB_WINDOW) continue;
                canvas.setMatrix(null);
                canvas.translate(at.x, at.y);
                w.draw(canvas);
            }
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** -Dstarts=N: N starts in a row, each after the last one's screen, keeping the app's data. */
    @Test
    public void start() throws Exception {
        Phone.backend();
        Phone phone = new Phone();
        phone.launch();
        int starts = Integer.getInteger("starts", 1);
        for (int i = 1; i <= starts; i++) {
            if (i > 1) phone.restart();
            phone.run(120000, USER, PASSWORD);
            if (starts > 1) System.out.println("Start " + i + ": " + phone.activity.getClass().getSimpleName()
                    + (phone.signedIn ? ", signed in on the sign-in screen" : ", no sign-in screen")
                    + (phone.sharedAccountTaken ? ", went on as the shared store's account" : ""));
        }
        System.out.println("Activity: " + phone.activity.getClass().getName());
        for (Fragment f : phone.fragments()) System.out.println("Fragment: " + f.getClass().getName());
        for (String text : phone.texts()) System.out.println("  " + text);
        File png = new File("target/app-start.png");
        System.out.println("Screenshot: " + (phone.screenshot(png) ? png.getAbsolutePath()
                : "none (Robolectric's native graphics are off)"));
    }
}
