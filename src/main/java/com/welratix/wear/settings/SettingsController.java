/*
 * Sends the analytics opt-in value to the selected watch. onAnalyticsOptInChanged schedules a task
 * on the task thread. That task fetches the wearable client and the selected device through the
 * application's AuthenticationManager and passes the value to WearableUtils. The INSTANCE
 * singleton exists only to serve those two lookups, which are repeated on every call.
 */
package com.welratix.wear.settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welratix.wear.TagApplication;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.wearable.WearableUtils;

/**
 * Controller used to send settings to the Wear.
 */
public final class SettingsController {

    public static final SettingsController INSTANCE = new SettingsController();

    private SettingsController() {
    }

    public final GoogleApiClient getGoogleApiClient() {
        return AuthenticationManager.getInstance(TagApplication.Companion.getAppContext()).getWearableClient();
    }

    public final Device getDevice() {
        return AuthenticationManager.getInstance(TagApplication.Companion.getAppContext()).selectedDevice();
    }

    /**
     * Called when opt-in option changed.
     *
     * @param analyticsOptIn - option value
     */
    public static void onAnalyticsOptInChanged(boolean analyticsOptIn) {
        RunOn.taskThread(new Runnable() {
            @Override public void run() {
                // The client and device are read when the task runs rather than when the option
                // changed, so the value goes to whichever device is selected at that moment.
                WearableUtils.Settings.setSettingsAsync(
                        INSTANCE.getGoogleApiClient(),
                        INSTANCE.getDevice().getNodeId(),
                        new WearableUtils.SettingValues(analyticsOptIn)
                );
            }
        });
    }

}
