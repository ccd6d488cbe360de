package com.welratix.wear.watchfaces.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.watchfaces.WatchFaceCollection;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.web.StaticWebServer;

import static org.robolectric.Shadows.shadowOf;

/** Test fixture: a fresh phone process with the stand-in watch paired, its Wear OS app installed and the watch chosen. */
public final class WatchHome {
    public static final String WATCH_FACE = "/com.welratix.wear/watchFace";

    /** The web stand-in over stubs/web, started once: the update host of every test that does not serve its own. */
    private static StaticWebServer web;

    private WatchHome() {
    }

    /** Drops the process-wide singletons of an earlier test, installs the Wear OS app, registers the watch and authenticates. */
    public static StandInWatch pairAndChoose(Application app) throws Exception {
        fresh(app);
        installWearOs(app);
        StandInWatch watch = WatchLink.watch("SCA1000001");
        PreferencesUtil.registerDevice(watch.getSerial());
        AuthenticationManager auth = AuthenticationManager.getInstance(app);
        auth.with(Robolectric.buildActivity(Activity.class).setup().get()).authenticate();
        idleUntil(auth::isSuccess);
        return watch;
    }

    /** The Wear OS app, installed with its launcher activity. */
    public static void installWearOs(Application app) {
        PackageInfo wearOsApp = new PackageInfo();
        wearOsApp.packageName = app.getString(R.string.android_wear_app_package);
        wearOsApp.applicationInfo = new ApplicationInfo();
        wearOsApp.applicationInfo.packageName = wearOsApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(wearOsApp);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = wearOsApp.packageName;
        launcher.activityInfo.name = wearOsApp.packageName + ".Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wearOsApp.packageName), launcher);
    }

    /**
     * Drops the process-wide singletons of an earlier test, points the app's update host at the web stand-in
     * and joins the app to the link: its first watch, not yet chosen.
     */
    public static StandInWatch fresh(Application app) throws Exception {
        dropSingletons();
        if (web == null) web = StaticWebServer.start(new File("stubs/web"));
        System.setProperty(StaticWebServer.URL_PROPERTY, web.url());
        WatchLink.attach(app);
        return WatchLink.watch("SCA1000001");
    }

    /** Drops the process-wide singletons an earlier test left: watch check, collections, popups. */
    public static void dropSingletons() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{AuthenticationManager.class, WatchFaceController.class, PopUpManager.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A data map as the watch writes it: marked with its own node as originator. */
    public static DataMap fromWatch(StandInWatch watch) {
        DataMap map = new DataMap();
        map.putString("originator", watch.getNodeId());
        return map;
    }

    public static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Loads the collections as the home screen does and waits for them on the main looper. */
    public static List<WatchFaceCollection> load(WatchFaceController controller) throws Exception {
        List<WatchFaceCollection> loaded = new ArrayList<>();
        controller.loadCollections().subscribe(loaded::addAll);
        idleUntil(() -> !loaded.isEmpty());
        return loaded;
    }

    /** Lets the phone's clock run for ms, with the app's background threads alongside. */
    public static void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(3);
        }
    }

    /** Lets the phone's clock run until the condition holds, for at most maxMs. */
    public static void settleUntil(Callable<Boolean> done, long maxMs) throws Exception {
        for (long t = 0; t < maxMs && !done.call(); t += 100) {
            settle(100);
            Thread.sleep(20); // real time for the app's threads, which a loaded machine runs slower
        }
    }

    /** The shown view with this id in any window on the screen (activities, popups), or null. */
    @SuppressWarnings("unchecked")
    public static View shown(int id) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(instance));
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
