package com.welratix.wear.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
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
        WatchHome.installWearOs(RuntimeEnvironment.getApplication());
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
        try {
            WatchHome.settleUntil(condition::getAsBoolean, maxMs);
        } catch (Exception e) {
            throw new IllegalStateException(e);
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
