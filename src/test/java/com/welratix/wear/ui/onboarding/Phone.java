package com.welratix.wear.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import standin.web.StaticWebServer;

import static org.robolectric.Shadows.shadowOf;

/** What the onboarding tests share: a fresh phone with the Wear OS app, the web stand-in, time passing. */
final class Phone {

    private Phone() {
    }

    /** Serves the folder of stubs/ as the update host and starts the app's singletons afresh. */
    static StaticWebServer start(String webFolder) throws Exception {
        for (Class<?> c : new Class<?>[]{AuthenticationManager.class, PopUpManager.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PackageInfo wearOs = new PackageInfo();
        wearOs.packageName = "com.google.android.wearable.app";
        wearOs.applicationInfo = new ApplicationInfo();
        wearOs.applicationInfo.packageName = wearOs.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wearOs);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = wearOs.packageName;
        launcher.activityInfo.name = wearOs.packageName + ".Launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wearOs.packageName), launcher);
        return StaticWebServer.startAndPoint(new File(webFolder));
    }

    /** Lets the phone's clock run, with the app's background threads alongside. */
    static void settle(long ms) {
        try {
            WatchHome.settle(ms);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass until the condition holds (at most maxMs of the phone's time); returns whether it does. */
    static boolean until(java.util.function.BooleanSupplier condition, long maxMs) {
        for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 100) {
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** The visible view with this id in any window on the screen (activities, popups), or null. */
    static View shown(int id) {
        try {
            return WatchHome.shown(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData());
    }
}
