package com.welratix.wear;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.services.authentication.AuthenticationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** A phone past the watch check: Wear OS app installed, the stand-in watch paired, registered and authenticated. */
public final class PairedPhone {

    public static final String SERIAL = "SCA1000001";

    private PairedPhone() {
    }

    public static StandInWatch pair() throws Exception {
        Field instance = AuthenticationManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wearOs = new PackageInfo();
        wearOs.packageName = app.getString(R.string.android_wear_app_package);
        wearOs.applicationInfo = new ApplicationInfo();
        wearOs.applicationInfo.packageName = wearOs.packageName;
        shadowOf(app.getPackageManager()).installPackage(wearOs);
        WatchLink.attach(app);
        PreferencesUtil.registerDevice(SERIAL);
        AuthenticationManager auth = AuthenticationManager.getInstance(app);
        auth.with(Robolectric.buildActivity(Activity.class).setup().get()).authenticate();
        if (!until(auth::isSuccess, 10000)) throw new IllegalStateException("watch check failed");
        return WatchLink.watch(SERIAL);
    }

    /** Lets the phone's clock run, with the app's background threads alongside. */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(3);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Lets time pass until the condition holds (at most maxMs of the phone's time, 20 ms real per 100). */
    public static boolean until(BooleanSupplier condition, long maxMs) {
        for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 100) {
            settle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        return condition.getAsBoolean();
    }
}
