/*
 * Static onboarding helpers: they record seen serials in preferences, broadcast an auth refresh
 * with a device category inside the process, replace the current activity with the carousel or the
 * hardware-check screen, and guess the edition from the default locale.
 */
package com.welratix.wear.services.authentication;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.onboarding.HardwareCheckActivity;
import com.welratix.wear.ui.onboarding.carousel.CarouselActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OnBoardingUtils {

    private OnBoardingUtils() {
    }

    /**
     * toMap keyed by serial collapses duplicates, and its keySet yields each serial once;
     * blockingGet returns at once because fromIterable emits synchronously.
     */
    public static void addSerialsToPreferences(List<Device> devices) {
        PreferencesUtil.addAllToPreviousSeenSerials(
                ((Map) Observable.fromIterable(devices)
                        .toMap(device -> device.getSerialNumber())
                        .blockingGet())
                        .keySet()
        );
    }

    public final static String ACTION_REFRESH_AUTH =
            "com.welratix.wear.ACTION_REFRESH_AUTH";
    public final static String DEVICE_REFRESH_CATEGORY =
            "com.welratix.wear.DEVICE_REFRESH_CATEGORY";
    public static final String CALLER_EXTRA = "CALLER_EXTRA";
    public static final String CALLER_EXTRA_EXTRAS = "CALLER_EXTRA_EXTRAS";

    private static Intent authRefresh() {
        return new Intent(ACTION_REFRESH_AUTH);
    }

    private static Intent deviceRefresh() {
        // Same action with an added category, so receivers of the action can tell a device refresh
        // apart.
        return authRefresh().addCategory(DEVICE_REFRESH_CATEGORY);
    }

    public static void requestDeviceRefresh(Context context) {
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(deviceRefresh());
    }

    public static void launchCarousel(Activity origin) {
        Intent launchCarousel = new Intent(origin, CarouselActivity.class);
        origin.startActivity(launchCarousel);
        // Set right after startActivity so the custom animation applies to this switch; finish
        // then removes the origin from the back stack.
        origin.overridePendingTransition(R.anim.anim_translate_left_in, R.anim.anim_translate_right_out);
        origin.finish();
    }

    public static void launchHardwareCheckActivity(Activity origin) {
        // Passes the caller's ComponentName and, only when present, its extras bundle.
        Intent launchHardwareCheckActivity = new Intent(origin, HardwareCheckActivity.class)
                .putExtra(CALLER_EXTRA, origin.getComponentName());
        if (origin.getIntent().getExtras() != null) {
            launchHardwareCheckActivity.putExtra(CALLER_EXTRA_EXTRAS, origin.getIntent().getExtras());
        }
        origin.startActivity(launchHardwareCheckActivity);
        origin.finish();
    }

    public static Edition predictDeviceEdition() {
        Edition preferedEdition = Edition.ROW;
        String localeStr = Locale.getDefault().toString();
        // Prefix match on Locale.toString(); every other locale falls back to ROW.
        if (localeStr.startsWith(Edition.CHINA.getLocale())) {
            preferedEdition = Edition.CHINA;
        }
        return preferedEdition;
    }
}
