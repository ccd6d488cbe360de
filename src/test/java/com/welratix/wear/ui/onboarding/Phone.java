package com.welratix.wear.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welratix.wear.watchfaces.controller.WatchHome;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.web.StaticWebServer;

import static org.robolectric.Shadows.shadowOf;

/** What the onboarding tests share: a fresh phone with the Wear OS app and the web stand-in. */
final class Phone {

    private Phone() {
    }

    /** Serves the folder of stubs/ as the update host and starts the app's singletons afresh. */
    static StaticWebServer start(String webFolder) throws Exception {
        WatchHome.dropSingletons();
        WatchHome.installWearOs(RuntimeEnvironment.getApplication());
        return StaticWebServer.startAndPoint(new File(webFolder));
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
