package com.welratix.wear;

import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A phone past the watch check: Wear OS app installed, the stand-in watch paired, registered and authenticated. */
public final class PairedPhone {

    public static final String SERIAL = "SCA1000001";

    private PairedPhone() {
    }

    public static StandInWatch pair() throws Exception {
        return WatchHome.pairAndChoose(RuntimeEnvironment.getApplication());
    }

    /** Lets the phone's clock run, with the app's background threads alongside. */
    public static void settle(long ms) {
        try {
            WatchHome.settle(ms);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass until the condition holds (at most maxMs of the phone's time, 20 ms real per 100). */
    public static boolean until(BooleanSupplier condition, long maxMs) {
        try {
            WatchHome.settleUntil(condition::getAsBoolean, maxMs);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return condition.getAsBoolean();
    }
}
