/*
 * Moves theme configurations between this device and the Wearable Data Layer. Each theme lives at
 * a data path that getKeyForTheme builds from its numeric ID. The writers give WearableUtils a
 * callback that edits the DataMap stored at that path: JSON contents, file name, timestamps and an
 * optional background asset. The readers go the other way: they rebuild a SavedConfiguration from
 * a DataMap, pull the background bitmap out of an asset, or recover the ID from a path or URI.
 * getBitmapBlocking waits on await, so it and its callers must run off the main thread.
 */
package com.welratix.wear.utils.wearable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.welratix.wear.configurator.ConfigurationUtils;
import com.welratix.wear.configurator.SavedConfiguration;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.MathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

/**
 * Utils of saving Bespoke config into Wearable Data Layer
 */
public class BespokeSyncUtil {

    /**
     * These are the keys inside each theme's DataMap. The writers and readers here share them, so
     * renaming one breaks reading items that were written earlier.
     */
    public static final String ID = "id";
    public static final String FILE_NAME = "fileName";
    public static final String LAST_MODIFIED = "last_modified";
    public static final String LAST_WORN = "last_worn";
    public static final String DISPLAY_NAME = "displayName";
    public static final String CONTENTS = "contents";
    public static final String CUSTOM_BACKGROUND = "background";

    /**
     * This is the quality passed to Bitmap.compress. PNG is lossless, so the value does not change
     * the output.
     */
    private static final int COMPRESS_LEVEL = 100;

    private BespokeSyncUtil() {
    }

    /**
     * Retrieve Background from local source and update data in Wearable
     *
     * @param googleApiClient Instance of Google Api Client
     * @param bespokeConfig   Current Bespoke Configuration
     */
    public static void saveWatchfaceBlocking(GoogleApiClient googleApiClient, SavedConfiguration bespokeConfig) {
        // The background is loaded inside the callback when WearableUtils runs it; this method
        // itself reads nothing.
        WearableUtils.Blocking.update(
                googleApiClient,
                getKeyForTheme(bespokeConfig.getId()),
                bespokeToMapCallback(googleApiClient, bespokeConfig)
        );
    }

    /**
     * Retrieve Background from local source and update data in Wearable
     *
     * @param googleApiClient Instance of Google Api Client
     * @param bespokeConfig   Current Bespoke Configuration
     */
    public static void saveWatchfaceBlocking(GoogleApiClient googleApiClient, SavedConfiguration bespokeConfig, String originator) {
        // Same as the two-argument form, but it also passes originator to WearableUtils together
        // with the edit.
        WearableUtils.Blocking.updateWithOriginator(
                googleApiClient,
                getKeyForTheme(bespokeConfig.getId()),
                originator,
                bespokeToMapCallback(googleApiClient, bespokeConfig)
        );
    }

    /**
     * Create callback with retrieving background and preparing data map
     *
     * @param googleApiClient Instance of Google Api Client
     * @param config          Current Bespoke Configuration
     * @return DataMapCallback
     */
    private static WearableUtils.DataMapCallback bespokeToMapCallback(GoogleApiClient googleApiClient, SavedConfiguration config) {
        // Every key from watchToDataMap is copied into the passed map. CUSTOM_BACKGROUND is cleared
        // first; other keys it does not set, such as LAST_WORN, are left as they are.
        return dataMap -> {
            dataMap.remove(CUSTOM_BACKGROUND);
            // A null background therefore leaves the stored item with no background asset.
            dataMap.putAll(watchToDataMap(config, config.retrieveBackground(googleApiClient.getContext())));
        };
    }

    /**
     * Create DataMap with Bespoke Data and Background Asset
     *
     * @param bespokeConfig Configuration to send
     * @param background    Background image
     * @return Data map
     */
    private static DataMap watchToDataMap(
            SavedConfiguration bespokeConfig,
            Bitmap background
    ) {
        final DataMap dataMap = new DataMap();
        dataMap.putInt(ID, bespokeConfig.getId());
        dataMap.putString(FILE_NAME, bespokeConfig.getFileName());
        // getLastModified must not be null. Its Date is stored as epoch milliseconds so that
        // dataMapToWatch can read it back with getLong.
        dataMap.putLong(LAST_MODIFIED, bespokeConfig.getLastModified().getTime());
        dataMap.putString(DISPLAY_NAME, bespokeConfig.getDisplayName());
        dataMap.putString(CONTENTS, bespokeConfig.getContents());

        if (background != null) {
            // The background is stored as a PNG asset through bitmapToAsset, which scales it to at
            // most 400 px high.
            dataMap.putAsset(CUSTOM_BACKGROUND, bitmapToAsset(background));
        } else dataMap.remove(CUSTOM_BACKGROUND);

        return dataMap;
    }

    /**
     * Retrieve Configuration from DataMapItem
     *
     * @param dataItem DataMapItem from Wearable
     * @return SavedConfiguration
     */
    public static SavedConfiguration getSavedConfig(DataMapItem dataItem) {
        return dataMapToWatch(dataItem.getDataMap());
    }

    /**
     * Retrieve Saved config from data map
     *
     * @param dataMap         Datamap from Wearable
     * @param googleApiClient Instance of google api client
     * @return SavedConfiguration
     */
    public static SavedConfiguration getSavedConfig(DataMap dataMap, GoogleApiClient googleApiClient) {
        SavedConfiguration bespokeConfig = dataMapToWatch(dataMap);
        return bespokeConfig;
    }

    public static void deleteWatchFaceFromDataLayer(SavedConfiguration bespokeConfig, GoogleApiClient googleApiClient) {
        // The deletion goes through deleteDataItem, which only logs the outcome, so the caller
        // gets no signal of failure.
        BespokeSyncUtil.deleteDataItem(googleApiClient, BespokeSyncUtil.getKeyForTheme(bespokeConfig.getId()));
    }

    private static void deleteDataItem(GoogleApiClient googleApiClient, final String dataPath) {
        // The URI names the local node, so only the item this node wrote at that path is deleted,
        // not copies written by other nodes.
        WearableUtils.fetchLocalNode(googleApiClient, localNode -> {
            Uri uri = WearableUtils.makeUri(localNode.getId(), dataPath);
            Wearable.DataApi.deleteDataItems(googleApiClient, uri).setResultCallback(new ResultCallback<DataApi.DeleteDataItemsResult>() {
                @Override
                public void onResult(DataApi.DeleteDataItemsResult deleteDataItemsResult) {
                    // The first placeholder is the number of deleted items, the second the status.
                    Logger.d("deleteDataItem: %s, status: %s", deleteDataItemsResult.getNumDeleted(), deleteDataItemsResult.getStatus());
                }
            });
        });
    }

    /**
     * Retrieve SavedConfiguration from DataMap
     *
     * @param dataMap DataMap with data needed for creating configuration
     * @return SavedConfiguration
     */
    private static SavedConfiguration dataMapToWatch(DataMap dataMap) {
        // Only FILE_NAME, CONTENTS and LAST_MODIFIED are read back; ID, LAST_WORN and the
        // background asset are ignored. A missing LAST_MODIFIED reads as 0.
        return new SavedConfiguration(dataMap.getString(FILE_NAME), dataMap.getString(CONTENTS), dataMap.getLong(LAST_MODIFIED));
    }


    /*
    * CALLBACKS
    */
    private static WearableUtils.DataMapCallback updateBespokeMap(Watch watch, int id) {
        // The two-argument form always refreshes LAST_MODIFIED.
        return updateBespokeMap(watch, id, true);
    }

    private static WearableUtils.DataMapCallback updateBespokeMap(Watch watch, int id, boolean updateTimestamp) {
        // The callback edits the stored map in place, so keys it does not touch, such as ID,
        // LAST_WORN and the background asset, keep their values. Example: id 7 writes FILE_NAME
        // "7.json".
        return dataMap -> {
            dataMap.putString(CONTENTS, watch.toJSON());
            dataMap.putString(FILE_NAME, id + ".json");
            if (updateTimestamp) {
                dataMap.putLong(LAST_MODIFIED, System.currentTimeMillis());
            }
        };
    }


    /*
    * ASYNC SAVING/UPDATING
    */
    public static void update(GoogleApiClient googleApiClient, String originator, int bespokeId, Watch watch) {
        // This overload also passes originator and always refreshes LAST_MODIFIED.
        WearableUtils.Async.update(
                googleApiClient,
                getKeyForTheme(bespokeId),
                originator,
                updateBespokeMap(watch, bespokeId)
        );
    }

    public static void update(GoogleApiClient googleApiClient, int bespokeId, Watch watch) {
        update(googleApiClient, bespokeId, watch, true);
    }

    /**
     * updateAssets is passed on as updateTimestamp: it only decides whether LAST_MODIFIED is set
     * to the current time, and no asset is touched either way.
     */
    public static void update(GoogleApiClient googleApiClient, int bespokeId, Watch watch, boolean updateAssets) {
        WearableUtils.Async.update(
                googleApiClient,
                getKeyForTheme(bespokeId),
                updateBespokeMap(watch, bespokeId, updateAssets)
        );
    }

    public static void updateLastWorn(GoogleApiClient googleApiClient, final File configFile) {
        // A null or missing file does nothing. The theme ID comes from a SavedConfiguration built
        // from the file.
        if (configFile != null && configFile.exists()) {
            Logger.w(":::UPDATING LAST WORN");
            WearableUtils.Async.update(
                    googleApiClient,
                    getKeyForTheme(new SavedConfiguration(configFile).getId()),
                    dataMap -> {
                        dataMap.putLong(LAST_WORN, System.currentTimeMillis());
                        // LAST_MODIFIED copies the file's own modification time rather than the
                        // current time, so marking a theme as worn does not make it look edited.
                        dataMap.putLong(LAST_MODIFIED, configFile.lastModified());
                    }
            );
        }
    }

    public static String saveBackgroundAndIcon(GoogleApiClient googleApiClient, DataMap dataMap) {
        int id = dataMap.getInt(ID);
        Logger.i("Got new background. Save: " + id);
        // This blocks until the asset is fetched and decoded, so the call must run off the main
        // thread.
        Bitmap backgroundBitmap = BespokeSyncUtil.getBitmapBlocking(googleApiClient, dataMap.getAsset(BespokeSyncUtil.CUSTOM_BACKGROUND));
        File file = ConfigurationUtils.saveBackground(googleApiClient.getContext(), backgroundBitmap, id);
        Logger.d("file at = " + file.getAbsolutePath());
        // Once the new background file is saved, the stored icon for the same ID is deleted, and
        // the saved file's absolute path is returned.
        ConfigurationUtils.deleteIcon(googleApiClient.getContext(), id);
        return file.getAbsolutePath();
    }

    public static String getKeyForTheme(int id) {
        // Example: id 12 gives a path ending in "/bespoke/theme/12". getIdFromUri and
        // getIdFromBespokePath recover 12 from that last segment.
        return "/com.welratix.wear/bespoke/theme/" + id;
    }

    public static int getIdFromUri(Uri uri) {
        String idString = uri.getLastPathSegment();
        // A last segment that is not a whole number makes parseInt throw NumberFormatException.
        // Only a URI with no path segments yields -1.
        return idString != null ? Integer.parseInt(idString) : -1;
    }

    /**
     * Get Bitmap from Asset
     *
     * @param googleApiClient Instance of Google Api Client
     * @param asset           Custom background image
     * @return Custom background Bitmap
     */
    public static Bitmap getBitmapBlocking(GoogleApiClient googleApiClient, Asset asset) {
        // await waits on the calling thread, which GoogleApiClient does not allow on the main
        // thread.
        DataApi.GetFdForAssetResult assetResult = Wearable.DataApi.getFdForAsset(googleApiClient, asset).await();
        // decode the stream into a bitmap
        try {
            return BitmapFactory.decodeStream(assetResult.getInputStream());
        } finally {
            // Releasing in finally frees the file descriptor even when decoding throws. A stream
            // that holds no image decodes to null.
            assetResult.release();
        }
    }

    /**
     * Turn Bitmap to Asset
     *
     * @param bitmap Custom background image
     * @return Compressed Asset
     */
    public static Asset bitmapToAsset(Bitmap bitmap) {

        // A null bitmap gives a null asset, which callers must handle before calling putAsset.
        if (bitmap == null) return null;

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // Images taller than 400 px are scaled down to that height
        if (bitmap.getHeight() > 400) {
            // Example: a 1000 x 800 image gives a ratio of 0.5 and is scaled to 500 x 400, keeping
            // its aspect ratio. The int cast truncates any fractional size.
            float scaleRatio = (float) 400 / (float) bitmap.getHeight();
            int destWidth = (int) (bitmap.getWidth() * scaleRatio);
            int destHeight = (int) (bitmap.getHeight() * scaleRatio);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_LEVEL, byteStream);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_LEVEL, byteStream);
        }

        // The PNG bytes become an asset, which the Data Layer transfers separately from the map.
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    /**
     * Extract files id from data path
     *
     * @param dataPath Data path
     * @return id from the last path segment, or 0 if it is not numeric
     */
    public static int getIdFromBespokePath(String dataPath) {
        // split drops trailing empty strings, so "/a/theme/5/" still yields "5". A path whose last
        // segment is not numeric gives 0.
        final String[] pathSegments = dataPath.split("/");
        String idBespoke = pathSegments[pathSegments.length - 1];
        return (MathUtils.isDigitsOnly(idBespoke)) ? Integer.parseInt(idBespoke) : 0;
    }

    public static void setImageForThemeAndUpdateWithOriginator(
            GoogleApiClient googleApiClient,
            int themeId,
            Asset backgroundImage,
            Watch config,
            String originator) {

        WearableUtils.Async.updateWithLocalNode(
                googleApiClient,
                getKeyForTheme(themeId),
                originator,
                dataMap -> {
                    // One Date is stamped into both the Watch's user data and LAST_MODIFIED, so
                    // the JSON and the map agree. The Watch passed in is changed as a side effect.
                    final Date now = new Date();
                    config.getUserData().setDateUpdated(now);
                    dataMap.putInt(ID, themeId);
                    dataMap.putAsset(CUSTOM_BACKGROUND, backgroundImage);
                    dataMap.putString(CONTENTS, config.toJSON());
                    dataMap.putString(FILE_NAME, themeId + ".json");
                    dataMap.putLong(LAST_MODIFIED, now.getTime());
                }
        );

    }

    public static void removeImageForThemeAndUpdateWithOriginator(
            GoogleApiClient googleApiClient,
            int themeId,
            Watch config,
            String originator) {

        WearableUtils.Async.updateWithLocalNode(
                googleApiClient,
                getKeyForTheme(themeId),
                originator,
                dataMap -> {
                    final Date now = new Date();
                    config.getUserData().setDateUpdated(now);
                    dataMap.putInt(ID, themeId);
                    dataMap.putString(CONTENTS, config.toJSON());
                    dataMap.putString(FILE_NAME, themeId + ".json");
                    dataMap.putLong(LAST_MODIFIED, now.getTime());

                    // Removing this key drops the background asset from the stored item; the
                    // containsKey check skips the call when there is none.
                    if (dataMap.containsKey(CUSTOM_BACKGROUND)) dataMap.remove(CUSTOM_BACKGROUND);

                }
        );

    }

    public static void setImageForThemeAndUpdate(
            GoogleApiClient googleApiClient,
            String originator,
            int themeId,
            Asset backgroundImage,
            Asset icon,
            Watch config) {

        // Applies the same edits as setImageForThemeAndUpdateWithOriginator, but through
        // WearableUtils.Async.update.
        WearableUtils.Async.update(
                googleApiClient,
                getKeyForTheme(themeId),
                originator,
                dataMap -> {
                    final Date now = new Date();
                    config.getUserData().setDateUpdated(now);
                    dataMap.putInt(ID, themeId);
                    dataMap.putAsset(CUSTOM_BACKGROUND, backgroundImage);
                    dataMap.putString(CONTENTS, config.toJSON());
                    dataMap.putString(FILE_NAME, themeId + ".json");
                    dataMap.putLong(LAST_MODIFIED, now.getTime());
                }
        );

    }

    public static void updateIcon(
            GoogleApiClient googleApiClient,
            String originator,
            int themeId,
            Asset icon,
            Watch config) {

        // Unlike the image writers, this leaves ID and the background asset untouched and rewrites
        // only the contents, file name and LAST_MODIFIED.
        WearableUtils.Async.update(
                googleApiClient,
                getKeyForTheme(themeId),
                originator,
                dataMap -> {
                    final Date now = new Date();
                    config.getUserData().setDateUpdated(now);
                    dataMap.putString(CONTENTS, config.toJSON());
                    dataMap.putString(FILE_NAME, themeId + ".json");
                    dataMap.putLong(LAST_MODIFIED, now.getTime());
                }
        );
    }

}
