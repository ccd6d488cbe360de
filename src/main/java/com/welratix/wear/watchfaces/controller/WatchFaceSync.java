package com.welratix.wear.watchfaces.controller;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.complications.google.PartnerTheme;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.ComplicationPartnerCache;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.complications.ComplicationsItem;
import com.welratix.wear.watchfaces.standalone.StandaloneItem;

/**
 * Pushes a chosen watch face and theme to the target device node.
 */
class WatchFaceSync {
    /**
     * Wearable api client
     */
    private final GoogleApiClient apiClient;

    /**
     * Target watch device, nothing is synced while it is null
     */
    private final Device device;

    /**
     * Initialize a new watch face sync
     *
     * @param apiClient The wearable api client
     * @param device    The target device model can be null
     */
    public WatchFaceSync(GoogleApiClient apiClient, Device device) {
        this.apiClient = apiClient;
        this.device = device;
    }

    /*
     * Apply the watch face synchronization process
     */
    void applyWatchFace(WatchFace target, ThemeItem themeItem, Runnable runnable) {
        // Nothing is synced unless the client check passes and a device is set; the runnable is
        // then never run.
        if (!apiClient.isConnected() || device == null) {
            Logger.w("Google api is not yet connected or device is null?!");
            return;
        }

        WatchFace watchFace = target;

        // Standalone themes carry their own watch face
        if (themeItem instanceof StandaloneItem) {
            // A standalone theme replaces the target watch face with its own.
            watchFace = ((StandaloneItem) themeItem).getWatchFace();
        }

        // Effectively final copy so the lambda can capture it.
        WatchFace finalWatchFace = watchFace;

        RunOn.taskThread(() -> {
            pushWatchFace(finalWatchFace, themeItem, runnable);
        });
    }

    /**
     * Push the watch face change to the target device node
     */
    private void pushWatchFace(WatchFace watchFace, ThemeItem themeItem, Runnable runnable) {
        // Set the watch face data
        WearableUtils.WatchFace.setWatchFace(apiClient, device.getNodeId(), device.getSerialNumber(),
                watchFace.getComponentName(), themeItem.getId());

        // Sync the theme data
        RunOn.mainThreadDelayed(() -> {
            // Theme data is sent 100 ms later on the main thread. The callback below is posted
            // right away, so it can run before the theme sync.
            syncTheme(watchFace, themeItem);
        }, 100L);

        // Run the callback on the main thread
        RunOn.mainThread(runnable);
    }

    /**
     * Sync the current selected theme
     */
    private void syncTheme(WatchFace watchFace, ThemeItem theme) {
        syncThemeData(watchFace.getConfigPath(), theme);
    }

    /**
     * Sync theme data between the phone and watch, standalone themes have nothing to sync
     */
    private void syncThemeData(String configPath, ThemeItem theme) {
        // Complication themes always go to the complications path whatever configPath is.
        // Standalone themes send nothing.
        if (theme instanceof ComplicationsItem) {
            WearableUtils.Async.update(apiClient, "/com.welratix.wear/complications", device.getNodeId(),
                    dataMap -> putPartnerData(theme, dataMap));
        } else if (!(theme instanceof StandaloneItem)) {
            WearableUtils.Async.update(apiClient, configPath, device.getNodeId(), dataMap -> putThemeData(theme, dataMap));
        }
    }

    /**
     * Put the complication watch face data, the partner id is contained in the theme id
     *
     * @param theme   The theme data to extract the partner id from
     * @param dataMap The data map we are merging the partner date with
     */
    private void putPartnerData(ThemeItem theme, DataMap dataMap) {
        PartnerTheme partnerTheme = ComplicationPartnerCache.getById(theme.getId());

        // -1 is sent when the partner is not in the cache.
        int watchId = partnerTheme != null ? partnerTheme.getWatchId() : -1;

        // Partner 846 with watch id 2 is sent as watch id 5; all others are sent unchanged.
        if (partnerTheme != null && partnerTheme.getId() == 846 && watchId == 2) {
            watchId += 3;
        }

        dataMap.putInt("selectedColorTheme", watchId);
        dataMap.putInt("partnerId", theme.getId());
        dataMap.putString("targetDevice", device.getSerialNumber());
    }

    /**
     * Put the selected theme id and target device into the data map
     *
     * @param theme   The selected theme
     * @param dataMap The data map to update
     */
    private void putThemeData(ThemeItem theme, DataMap dataMap) {
        dataMap.putInt("selectedColorTheme", theme.getId());
        dataMap.putString("targetDevice", device.getSerialNumber());
    }
}
