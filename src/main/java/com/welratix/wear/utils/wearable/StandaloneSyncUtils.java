/*
 * Stores and loads standalone watch face descriptions in the wearable data layer.
 * updateStandaloneBlocking turns a StandaloneWatch and its themes into a DataMap at a path built
 * from the app id and watch label. getFaceFromDataMap rebuilds a StandaloneWatch from such a
 * DataMap, using the same key constants. The getStandalones methods list the items under the
 * standalone prefix, drop entries with no component name and map the rest. The node-scoped variant
 * also records each emitted package name in a static set, which getInstalledStandalonesPackages
 * returns.
 */
package com.welratix.wear.utils.wearable;

import io.reactivex.Observable;

import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.welratix.wear.theme.standalone.StandaloneWatch;
import com.welratix.wear.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes and reads standalone watch entries stored under the "/com.welratix.wear/standalone" path
 * prefix, one entry per app id and watch label.
 */
public class StandaloneSyncUtils {
    /**
     * DataMap keys shared by the writer and getFaceFromDataMap; renaming one breaks reading of
     * entries already stored under the old key.
     */
    private static final String STANDALONE_APP_ID                = "standalone_app_id";
    private static final String STANDALONE_WATCH_LABEL           = "standalone_watch_label";
    private static final String STANDALONE_WATCH_COMPONENT_NAME  = "standalone_watch_component_name";
    private static final String STANDALONE_WATCH_PREVIEW         = "standalone_watch_preview";
    private static final String STANDALONE_THEMES_LIST           = "standalone_themes_list";
    private static final String STANDALONE_THEME_ID              = "standalone_theme_id";
    private static final String STANDALONE_THEME_NAME            = "standalone_theme_name";
    private static final String STANDALONE_THEME_PREVIEW         = "standalone_theme_preview";
    private static final String STANDALONE_THEME_ORDER           = "standalone_theme_order";
    private static final String STANDALONE_VERSION_CODE          = "standalone_version_code";
    private static final String STANDALONE_UPDATED_AT            = "standalone_last_update_in_millis";

    /**
     * Package names of watches emitted by the node-scoped getStandalones; static, so every caller
     * shares the same set.
     */
    private static Set<String> standaloneWatchfacesCached = new HashSet<>();

    private StandaloneSyncUtils() { }

    public static void updateStandaloneBlocking(StandaloneWatch standaloneWatch, GoogleApiClient googleApiClient) {
        String path = createStandalonePath(standaloneWatch.getAppId(), standaloneWatch.getWatchLabel());
        Logger.d("updateStandaloneBlocking(path: %s)", path);
        WearableUtils.Blocking.update(googleApiClient, path, dataMap -> {
            dataMap.putString(STANDALONE_APP_ID,                standaloneWatch.getAppId());
            dataMap.putString(STANDALONE_WATCH_LABEL,           standaloneWatch.getWatchLabel());
            // Stored as a flattened string and turned back into a ComponentName by
            // unflattenFromString when read.
            dataMap.putString(STANDALONE_WATCH_COMPONENT_NAME,  standaloneWatch.getComponentName().flattenToString());
            dataMap.putAsset(STANDALONE_WATCH_PREVIEW,         standaloneWatch.getPreview());
            dataMap.putInt(STANDALONE_VERSION_CODE,          standaloneWatch.getVersionCode());
            dataMap.putLong(STANDALONE_UPDATED_AT,            standaloneWatch.getUpdateAt());
            // Each theme becomes a nested DataMap in one list, because themes are read back by
            // iterating that list.
            ArrayList<DataMap> dataMapsList = new ArrayList<>();
            for (StandaloneWatch.StandaloneTheme standaloneTheme : standaloneWatch.getStandaloneThemes()) {
                DataMap themeDataMap = new DataMap();

                themeDataMap.putInt(STANDALONE_THEME_ID,             standaloneTheme.getThemeId());
                themeDataMap.putString(STANDALONE_THEME_NAME,           standaloneTheme.getName());
                themeDataMap.putAsset(STANDALONE_THEME_PREVIEW,        standaloneTheme.getPreview());
                themeDataMap.putInt(STANDALONE_THEME_ORDER,          standaloneTheme.getOrder());

                dataMapsList.add(themeDataMap);
            }
            dataMap.putDataMapArrayList(STANDALONE_THEMES_LIST, dataMapsList);
        });
    }

    public static Observable<StandaloneWatch> getStandalones(String nodeId, GoogleApiClient googleApiClient) {
        // Cleared when this method is called, not when the Observable is subscribed, so the set
        // stays empty until items are emitted.
        standaloneWatchfacesCached.clear();

        // defer makes getMany run again on each subscription, on the subscribing thread, rather
        // than once when the Observable is built.
        return Observable.defer(() -> Observable.fromIterable(WearableUtils.Blocking.getMany("/com.welratix.wear/standalone", nodeId, googleApiClient)))
                .map(DataMapItem::getDataMap) // Get DataMap from DataItem.
                .filter(dataMap -> dataMap != null && !dataMap.isEmpty() &&  dataMap.containsKey(STANDALONE_WATCH_COMPONENT_NAME)) // Filter no permitted items and null values.
                .map(StandaloneSyncUtils::getFaceFromDataMap) // Return StandaloneWatch from DataMap.
                .doOnNext(standaloneWatch -> standaloneWatchfacesCached.add(standaloneWatch.getComponentName().getPackageName())); // Cache packageName
    }

    public static Set<String> getInstalledStandalonesPackages() {
        // Returns the live shared set itself, so later calls to getStandalones clear and refill
        // what the caller holds.
        return standaloneWatchfacesCached;
    }

    /**
     * Same pipeline as the node-scoped variant, but it neither clears nor fills the package cache.
     */
    public static Observable<StandaloneWatch> getStandalones(GoogleApiClient googleApiClient) {
        return Observable.defer(() -> Observable.fromIterable(WearableUtils.Blocking.getMany("/com.welratix.wear/standalone", googleApiClient)))
                .map(DataMapItem::getDataMap) // Get DataMap from DataItem.
                .filter(dataMap -> dataMap != null && !dataMap.isEmpty() && dataMap.containsKey(STANDALONE_WATCH_COMPONENT_NAME)) // Filter no permitted items and null values.
                .map(StandaloneSyncUtils::getFaceFromDataMap); // Return StandaloneWatch from DataMap.
    }

    public static StandaloneWatch getStandaloneBlocking(String appId, String watchLabel, GoogleApiClient googleApiClient) {
        return getFaceFromDataMap(WearableUtils.Blocking.getOne(googleApiClient, appId, watchLabel));
    }

    public static StandaloneWatch getStandaloneBlocking(String appId, GoogleApiClient googleApiClient) {
        // Reads the single-segment path from createStandalonePath(appId), not the appId/label path
        // that updateStandaloneBlocking writes.
        return getFaceFromDataMap(WearableUtils.Blocking.getOne(googleApiClient, createStandalonePath(appId)));
    }

    private static StandaloneWatch getFaceFromDataMap(DataMap dataMap) {
        ArrayList<StandaloneWatch.StandaloneTheme> standaloneThemes = new ArrayList<>();
        // A missing or null themes list yields a watch with an empty theme list rather than
        // failing.
        if (dataMap.containsKey(STANDALONE_THEMES_LIST) && dataMap.getDataMapArrayList(STANDALONE_THEMES_LIST) != null) {
            for (DataMap themeDataMap : dataMap.getDataMapArrayList(STANDALONE_THEMES_LIST)) {
                // Theme fields are read without defaults, so each nested map is expected to hold
                // all four theme keys as written by updateStandaloneBlocking.
                standaloneThemes.add(new StandaloneWatch.StandaloneTheme(themeDataMap.getInt(STANDALONE_THEME_ID),
                        themeDataMap.getString(STANDALONE_THEME_NAME),
                        themeDataMap.getAsset(STANDALONE_THEME_PREVIEW),
                        themeDataMap.getInt(STANDALONE_THEME_ORDER)));
            }
        }

        // The version code and update time default to 0 when absent, so older entries without
        // these keys still parse.
        return new StandaloneWatch(
                dataMap.getString(STANDALONE_APP_ID),
                dataMap.getString(STANDALONE_WATCH_LABEL),
                ComponentName.unflattenFromString(dataMap.getString(STANDALONE_WATCH_COMPONENT_NAME)),
                dataMap.getAsset(STANDALONE_WATCH_PREVIEW),
                standaloneThemes,
                dataMap.getInt(STANDALONE_VERSION_CODE, 0),
                dataMap.getLong(STANDALONE_UPDATED_AT, 0L));
    }

    /**
     * For example, appId "a1" gives "/com.welratix.wear/standalone/a1", which lies under the
     * prefix that getStandalones lists.
     */
    public static String createStandalonePath(String appId) {
        return "/com.welratix.wear/standalone/" + appId;
    }

    /**
     * For example, appId "a1" and label "Main" give "/com.welratix.wear/standalone/a1/Main", so
     * each label of an app gets its own entry.
     */
    public static String createStandalonePath(String appId, String watchLabel) {
        return "/com.welratix.wear/standalone/" + appId + "/" + watchLabel;
    }

    /**
     * Decodes the drawable resource into a bitmap and then hands it to
     * BespokeSyncUtil.bitmapToAsset to make an Asset for the DataMap.
     */
    public static Asset drawableToAsset(int drawableId, Resources resources) {
        return BespokeSyncUtil.bitmapToAsset(BitmapFactory.decodeResource(resources, drawableId));
    }

}
