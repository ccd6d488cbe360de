/*
 * Shows the paired watch's serial, hardware name, software version and build as read-only rows,
 * with a final analytics opt-in switch. The rows are rebuilt on every resume from the device
 * returned by authentication, so data from the refresh requested in onCreate appears on later
 * resumes. Toggling the switch updates the stored preference, the analytics tracker and the
 * settings controller.
 */
package com.welratix.wear.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.settings.SettingsController;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceUtils;
import com.welratix.wear.ui.views.ListItemAdapter;
import com.welratix.wear.ui.views.ListItemAdapterCallback;
import com.welratix.wear.utils.ListItemOptions;

public class WatchSettingsActivity extends BaseCardActivity implements ListItemAdapterCallback {

    /**
     * Index of the opt-in row in the parallel arrays built in onResume. It must match that row's
     * place in titlesArray.
     */
    private final static int ANALYTICS_OPT_IN_OPTION_POSITION = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_watch);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initToolbar();
        setToolbarTitle(getString(R.string.menu_settings_watchsettings));
        setStatusBarColorGray();
        OnBoardingUtils.requestDeviceRefresh(this);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Five parallel arrays are indexed together, and each must have the same length as
        // titlesArray.
        String[] titlesArray = {
                getString(R.string.menu_paired_device_serial),
                getString(R.string.menu_paired_device_hardware),
                getString(R.string.menu_paired_device_software),
                getString(R.string.menu_paired_device_build),
                getString(R.string.menu_analytics_opt_in)
        };
        getAuthManager()
                .with(this)
                .onSuccess(((user, device) -> {
                    String serialNumber = device.getSerialNumber();
                    String buildInfo = device.getBuildInfo();

                    // Null serial and build become empty strings. The hardware row resolves the
                    // watch device to a string resource through HardwareDeviceUtils.
                    String[] subtitlesArray = {
                            serialNumber == null ? "" : serialNumber,
                            getString(HardwareDeviceUtils.getDisplayName(device.getWatchDevice())),
                            device.getVersionName(),
                            buildInfo == null ? "" : buildInfo,
                            getString(R.string.menu_analytics_opt_in_description)
                    };

                    // Only the last row carries a switch. Its initial checked state comes from the
                    // stored preference, so the switch reflects earlier choices on each resume.
                    Boolean[] switchesArray = {
                            false,
                            false,
                            false,
                            false,
                            true
                    };

                    Boolean[] checksArray = {
                            false,
                            false,
                            false,
                            false,
                            PreferencesUtil.getAnalyticsOptIn()
                    };

                    ListItemOptions[] options = new ListItemOptions[titlesArray.length];
                    for(int i = 0; i < titlesArray.length; ++i) {
                        options[i] = new ListItemOptions(
                                titlesArray[i],
                                subtitlesArray[i],
                                switchesArray[i],
                                checksArray[i]
                        );

                        // Rows cannot be selected, so the only interaction is the switch, reported
                        // through onSwitchStateChanged.
                        options[i].selectable = false;
                    }

                    ListView listView = findViewById(R.id.settings_listview);
                    ListItemAdapter listItemAdapter = new ListItemAdapter(options, this, this);
                    listView.setAdapter(listItemAdapter);
                })).soft().authenticate();
    }

    @Override
    public void onSwitchStateChanged(int position, boolean newState) {
        // Switch changes at other positions are ignored. For the opt-in row the preference is
        // stored first, then the tracker and the settings controller are told.
        if (position == ANALYTICS_OPT_IN_OPTION_POSITION) {
            PreferencesUtil.setAnalyticsOptIn(newState);
            TagApplication.getAnalyticsTracker().optInTracking(newState);
            SettingsController.onAnalyticsOptInChanged(newState);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
