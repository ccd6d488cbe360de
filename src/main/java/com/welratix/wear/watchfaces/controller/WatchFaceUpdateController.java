/*
 * Turns wearable data-layer events into event bundles and applies their changes to the parent
 * controller's collections. onDataChanged stores the api client, and handleChange connects and
 * picks the change or delete handler. Those route by URI path to handlers that change selection
 * flags, theme fields and ordering in the shared theme lists in place. Each handler returns a
 * bundle keyed by "extra.event", plus collection type, theme id or other extras, or null when
 * nothing needs broadcasting, and only a non-null bundle reaches sendUpdateBroadcast. The api
 * client field is null until onDataChanged first runs, so calling handleChange before then always
 * yields null.
 */
package com.welratix.wear.watchfaces.controller;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.welratix.wear.configurator.model.MeshPalette;
import com.welratix.wear.configurator.model.OrbitalColor;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.configurator.model.OrbitalStyle;
import com.welratix.wear.ui.bus.CollectionRemoved;
import com.welratix.wear.ui.bus.EventBus;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.CollectionConstants;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;
import com.welratix.wear.watchfaces.complications.ComplicationsItem;
import com.welratix.wear.watchfaces.gmt.GMTItem;
import com.welratix.wear.watchfaces.standalone.StandaloneItem;

import java.util.Collections;
import java.util.List;

public class WatchFaceUpdateController {
    /**
     * Parent controller that contains all data
     */
    final private WatchFaceController mWatchFaceController;
    /**
     * Context of the parent controller
     */
    final private Context mContext;
    /**
     * Wearable Api client
     */
    private GoogleApiClient mApiClient;

    /**
     * Initialize a new WatchFaceUpdateController
     *
     * @param watchFaceController The controller parent
     */
    public WatchFaceUpdateController(WatchFaceController watchFaceController) {
        // Collections, device and broadcasts are all read from the parent on each call rather than
        // copied here.
        mWatchFaceController = watchFaceController;
        // Kept for onBespokeThemeUpdate, which needs a context to build a BespokeItem from the
        // event.
        mContext = mWatchFaceController.getContext();
    }

    /**
     * Handle update or deletion of watch faces
     *
     * @param apiClient The google api client
     * @param event     The data event to handle
     * @param eventType Tells us if it's a change or a delete
     */
    public void onDataChanged(GoogleApiClient apiClient, DataMapItem event, int eventType) {
        // Stored in the field before handling because handleChange reads the client from this
        // field, not from a parameter.
        mApiClient = apiClient;
        Bundle bundle = handleChange(event, eventType);
        // A null bundle means the event changed nothing worth broadcasting, or it failed.
        if (bundle != null) {
            mWatchFaceController.sendUpdateBroadcast(bundle);
        }
    }

    /**
     * Handle a data change (1) or deletion (2) event
     */
    public synchronized Bundle handleChange(DataMapItem event, int eventType) {
        // blockingConnect waits for the connection result, and Play services does not allow it on
        // the main thread, so events must be handled off it. A failed connection returns null
        // without touching any collection.
        if (mApiClient != null && mApiClient.blockingConnect().isSuccess()) {
            try {
                // Type 1 is a change and type 2 a deletion; any other value falls through to null.
                if (eventType == 1) {
                    return handleDataChanged(event);
                } else if (eventType == 2) {
                    return handleDataDeleted(event);
                }
            } catch (Exception e) {
                // Any exception from a handler, such as a bad cast or enum name, is logged with
                // the event path and swallowed, so the caller gets null and sends no broadcast.
                Logger.w(String.format("handleChange: Exception caught for event  %s", event.getUri().getPath()), e);
            }
        }

        return null;
    }

    /**
     * Determine how to process a deleted watch face based on the path
     */
    private synchronized Bundle handleDataDeleted(DataMapItem event) {
        if (event.getUri().getPath() == null) return null;
        // The theme id is parsed from the URI, and the collection returned by the removal supplies
        // the collection type for the bundle.
        if (event.getUri().getPath().contains("/com.welratix.wear/bespoke/theme")) {
            int themeId = BespokeSyncUtil.getIdFromUri(event.getUri());
            WatchFaceCollection bespokeCollection = mWatchFaceController.removeBespokeTheme(themeId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.DELETE_BESPOKE_WATCH_FACE);
            bundle.putSerializable("extra.collection_type", bespokeCollection.type);
            bundle.putInt("extra.theme_id", themeId);
            return bundle;
        } else if (event.getUri().getPath().contains("/com.welratix.wear/standalone")) {
            // Standalone deletions trigger a reload and a bus event carrying the path, but return
            // null, so no update broadcast follows.
            mWatchFaceController.sendReloadBroadcast();
            EventBus.get().post(new CollectionRemoved(event.getUri().getPath()));
        }

        return null;
    }

    /**
     * Determine how to process a changed watch face based on the path
     */
    private synchronized Bundle handleDataChanged(DataMapItem event) {
        String path = event.getUri().getPath();

        if (path == null) {
            return null;
        }
        Logger.d("handleDataChanged(path: %s)", path);
        // Exact paths are tried first; sub-paths such as the bespoke theme paths fall to the
        // substring checks in default. The plain "/com.welratix.wear/bespoke" path goes to
        // onBespokeThemeChange, not onBespokeWatchFaceChange.
        switch (path) {
            // The watch reports which watch face is now active.
            case "/com.welratix.wear/watchFace":
                return onSelectedWatchFaceChange(event);
            // These faces sync only a colour theme id, and for gmt also time zone fields.
            case "/com.welratix.wear/3hand":
            case "/com.welratix.wear/chronograph":
            case "/com.welratix.wear/heuer01":
            case "/com.welratix.wear/heuer02":
            case "/com.welratix.wear/gmt":
            case "/com.welratix.wear/chrono1":
            case "/com.welratix.wear/chrono2":
            case "/com.welratix.wear/classic3hands":
            case "/com.welratix.wear/classic2complications":
            case "/com.welratix.wear/classic3complications":
            case "/com.welratix.wear/timekeeping":
            case "/com.welratix.wear/porsche":
            case "/com.welratix.wear/helios":
            case "/com.welratix.wear/eclipse":
                return onColorOnlyThemeChange(event, path);
            // Complication faces identify their theme by a partner id instead of a colour id.
            case "/com.welratix.wear/complications":
                return onComplicationWatchFaceChange(event, path);

            case "/com.welratix.wear/orbital":
                return onOrbitalThemeChange(event);

            case "/com.welratix.wear/bespoke":
                return onBespokeThemeChange(event, path);

            case "/com.welratix.wear/standalone":
                return onStandaloneThemeChange(event);

            default:
                // Catches bespoke sub-paths such as the per-theme paths; other bespoke sub-paths
                // end with null.
                if (path.contains("/com.welratix.wear/bespoke")) {
                    return onBespokeWatchFaceChange(event, path);
                }
                if (path.contains("/com.welratix.wear/standalone")) {
                    // Standalone sub-paths only request a reload; no bundle is built.
                    mWatchFaceController.sendReloadBroadcast();
                }
                break;
        }

        return null;
    }

    /**
     * Selection is read with the device serial when a device is known, otherwise without it.
     */
    private Bundle onSelectedWatchFaceChange(DataMapItem event) {
        WearableUtils.WatchSelection watchSelection;

        if (mWatchFaceController.getDevice() == null) {
            watchSelection = WearableUtils.WatchSelection.fromDataMap(event.getDataMap());
        } else {
            watchSelection = WearableUtils.WatchSelection.fromDataMap(event.getDataMap(), mWatchFaceController.getDevice().getSerialNumber());
        }
        Bundle bundle = null;

        // A selection with no component name leaves every collection's flag untouched and returns
        // null.
        if (watchSelection.watchName != null) {
            for (WatchFaceCollection collection : mWatchFaceController.getCollections()) {
                // The new selection's class name only has to contain the collection's class name.
                // Any class under com.welratix.wear.standalone also selects the
                // AmbassadorWatchFace collection.
                boolean isNewSelection = watchSelection.watchName.getClassName().contains(collection.watchFace.getClassName())
                        || (watchSelection.watchName.getClassName().startsWith("com.welratix.wear.standalone")
                        && collection.watchFace.getClassName().equals("com.welratix.wear.standalone.exclusive.faces.AmbassadorWatchFace"));


                // Only a flag that flips to true builds a SELECT_WATCH_FACE bundle, and
                // deselecting adds nothing. Each later assignment replaces the bundle, so when
                // several collections match, the last one wins.
                if (collection.watchFace.isSelected() != isNewSelection) {
                    collection.watchFace.setSelected(isNewSelection);
                    if (isNewSelection) {
                        bundle = new Bundle();
                        bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE);
                        bundle.putSerializable("extra.watch_face_config", collection.watchFace.getConfigPath());
                        bundle.putSerializable("extra.collection_type", collection.type);
                    }
                } else if (isNewSelection && collection.type.equals(WatchFaceCollection.CollectionType.STANDALONE)) {
                    bundle = updateStandaloneSelectedTheme(collection, watchSelection.themeId, watchSelection.watchName.getClassName());
                }
            }
        }

        return bundle;
    }

    /**
     * When the watch face is like classic or chrono, we only get theme id data
     */
    private Bundle onColorOnlyThemeChange(DataMapItem event, String path) {
        DataMap eventDataMap = event.getDataMap();
        // DataMap.getInt returns 0 for a missing key, so an absent ambient id reads as 0, which
        // passes the greater-than -1 check in updateSelectedTheme.
        int selectedId = eventDataMap.getInt("selectedColorTheme");
        int ambientLumiId = eventDataMap.getInt("selectedAmbientLumiTheme");
        for (WatchFaceCollection collection : mWatchFaceController.getCollections()) {
            // The first collection whose config path equals the event path is updated; if none
            // matches, the result is null.
            if (path.equals(collection.watchFace.getConfigPath())) {
                Bundle bundle = updateSelectedTheme(collection, selectedId, ambientLumiId);
                // The gmt face also carries time zone fields, which can produce a bundle even when
                // the theme did not change.
                if ("/com.welratix.wear/gmt".equals(path)) {
                    bundle = checkClassicGMTCUpdate(collection, eventDataMap, bundle);
                }

                return bundle;
            }
        }
        return null;
    }

    /**
     * For complications watch faces, we get the partner id
     */
    private Bundle onComplicationWatchFaceChange(DataMapItem event, String path) {
        int partnerId = event.getDataMap().getInt("partnerId");
        int ambientLumiId = event.getDataMap().getInt("selectedAmbientLumiTheme");
        for (WatchFaceCollection collection : mWatchFaceController.getCollections()) {
            if (path.equals(collection.watchFace.getConfigPath())) {
                // The face's selected theme is set to the partner id before the items are scanned,
                // whether or not an item has that id.
                collection.watchFace.setSelectedTheme(partnerId);
                Bundle bundle = null;
                // The loop only changes item fields and never adds to or removes from the list.
                for (ThemeItem theme : Collections.unmodifiableCollection(collection.themeItems)) {
                    boolean isNewSelection = theme.getId() == partnerId;
                    boolean wasSelected = theme.isSelected();
                    if (isNewSelection) {
                        // This is the selected item, update the model
                        ComplicationsItem complicationsItem = (ComplicationsItem) theme;
                        boolean hasSelectionChanges = false;
                        // It may already be selected, but maybe some fields are dirty
                        if (!wasSelected) {
                            complicationsItem.setSelected(true);
                            hasSelectionChanges = true;
                        }
                        // An item that is already selected still builds a bundle when its dial
                        // count or light flag differ from the event.
                        int numDials = event.getDataMap().getInt("numDials");
                        if (numDials != complicationsItem.getNumDials()) {
                            complicationsItem.setNumDials(numDials);
                            hasSelectionChanges = true;
                        }
                        boolean isLightThemeUpdate = event.getDataMap().getBoolean("isLightTheme");
                        if (isLightThemeUpdate != complicationsItem.isLightTheme()) {
                            complicationsItem.setLightTheme(isLightThemeUpdate);
                            hasSelectionChanges = true;
                        }

                        if (hasSelectionChanges) {
                            bundle = new Bundle();
                            bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE_THEME);
                            bundle.putSerializable("extra.collection_type", collection.type);
                            bundle.putInt("extra.theme_id", partnerId);
                        }
                    } else {
                        theme.setSelected(false);
                        // A fallback ambient bundle is made only if no bundle exists yet. For
                        // partner 5 and items with ids 3 and 5, item 3 may set the ambient bundle,
                        // then item 5 with changes replaces it with a theme bundle.
                        if (bundle == null && ambientLumiId > -1) {
                            bundle = new Bundle();
                            bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_AMBIENT_LUMI);
                            bundle.putInt("extra.ambient_lumi", ambientLumiId);
                        }
                    }
                }
                return bundle;
            }
        }
        return null;
    }

    private Bundle onOrbitalThemeChange(DataMapItem event) {
        // Missing keys fall back to the given default names; an unknown name makes valueOf throw
        // IllegalArgumentException, which handleChange logs and turns into null.
        OrbitalConfiguration data = new OrbitalConfiguration(
                OrbitalStyle.valueOf(event.getDataMap().getString("style", OrbitalStyle.digits_outlined.name())),
                OrbitalColor.valueOf(event.getDataMap().getString("color", OrbitalColor.white.name())),
                MeshPalette.valueOf(event.getDataMap().getString("background", MeshPalette.white.name())));

        // No comparison with earlier state is made, so every orbital event produces an
        // UPDATE_ORBITAL bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.UPDATE_ORBITAL);
        bundle.putString("extra.orbital_mesh", data.getMeshId().name());
        bundle.putString("extra.orbital_style", data.getStyleId().name());
        bundle.putString("extra.orbital_color", data.getColorId().name());
        return bundle;
    }

    private Bundle onBespokeThemeChange(DataMapItem event, String path) {
        int selectedThemeId = event.getDataMap().getInt("selectedColorTheme");

        for (WatchFaceCollection collection : mWatchFaceController.getCollections()) {
            if (path.equals(collection.watchFace.getConfigPath())) {
                // Passing -1 disables the ambient fallback, so an unchanged selection returns
                // null.
                Bundle bundle = updateSelectedTheme(collection, selectedThemeId, -1);
                return bundle;
            }
        }
        return null;
    }

    private Bundle onStandaloneThemeChange(DataMapItem event) {
        DataMap eventDataMap = event.getDataMap();
        int selectedId = eventDataMap.getInt("selectedColorTheme");
        // If the key is absent the string is null, and the contains call in
        // updateStandaloneSelectedTheme then throws for any item with a class name, which
        // handleChange turns into null.
        String selectedWatchFace = eventDataMap.getString("selected_watchface");
        Bundle bundle = null;
        for (WatchFaceCollection collection : mWatchFaceController.getCollections()) {
            // Every standalone collection is updated, but only the bundle from the last one is
            // returned.
            if (collection.type == WatchFaceCollection.CollectionType.STANDALONE) {
                bundle = updateStandaloneSelectedTheme(collection, selectedId, selectedWatchFace);
            }
        }
        return bundle;
    }


    /**
     * Update the selected theme based on the color theme id sent to us
     *
     * @param collection      The watch face collection
     * @param selectedThemeId The color theme id
     * @param ambientLumiId   The ambient lumi id, or -1 to ignore it
     * @return The event bundle, or null if nothing changed
     */
    private Bundle updateSelectedTheme(WatchFaceCollection collection, int selectedThemeId, int ambientLumiId) {
        // The face's selected theme is set even when no item has that id; then every item is
        // deselected and only the ambient fallback can produce a bundle.
        collection.watchFace.setSelectedTheme(selectedThemeId);

        Bundle bundle = null;

        for (ThemeItem theme : Collections.unmodifiableCollection(collection.themeItems)) {
            boolean isNewSelection = theme.getId() == selectedThemeId;
            // Only flipped flags matter. With items 1, 2 and 3, item 2 selected and id 3 sent,
            // item 2 is cleared without a bundle and item 3 builds one for theme 3. Sending 2
            // again changes nothing.
            if (isNewSelection != theme.isSelected()) {
                theme.setSelected(isNewSelection);
                if (isNewSelection) {
                    bundle = new Bundle();
                    bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE_THEME);
                    bundle.putSerializable("extra.collection_type", collection.type);
                    bundle.putInt("extra.theme_id", selectedThemeId);
                }
            }
        }

        // The ambient event is reported only when no theme selection changed in this pass.
        if (bundle == null && ambientLumiId > -1) {
            bundle = new Bundle();
            bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_AMBIENT_LUMI);
            bundle.putInt("extra.ambient_lumi", ambientLumiId);
        }

        // The sort runs after the loop, because reordering the list while iterating over it would
        // disturb the iteration.
        Collections.sort(collection.themeItems);
        return bundle;
    }

    private Bundle updateStandaloneSelectedTheme(WatchFaceCollection collection, int selectedThemeId, String selectedWatchFace) {
        collection.watchFace.setSelectedTheme(selectedThemeId);

        Bundle bundle = null;

        // Each item is cast to StandaloneItem, so this list must hold only that type.
        for (ThemeItem theme : Collections.unmodifiableCollection(collection.themeItems)) {
            StandaloneItem standaloneTheme = (StandaloneItem) theme;
            String currentWFClassName = standaloneTheme.getWFComponentClass();
            // Items without a component class are skipped and keep their previous selection flag.
            if (standaloneTheme != null && currentWFClassName != null) {
                // Both must match: with two items of id 7 under different component classes, only
                // the one whose class appears in the selected face name is selected.
                boolean isNewSelection = standaloneTheme.getId() == selectedThemeId && selectedWatchFace.contains(currentWFClassName);
                if (isNewSelection != standaloneTheme.isSelected()) {
                    standaloneTheme.setSelected(isNewSelection);
                    if (isNewSelection) {
                        bundle = new Bundle();
                        bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE_THEME);
                        bundle.putSerializable("extra.collection_type", collection.type);
                        bundle.putInt("extra.theme_id", selectedThemeId);
                    }
                }
            }
        }

        Collections.sort(collection.themeItems);
        return bundle;
    }

    /**
     * Handle updates to bespoke watch faces
     */
    private Bundle onBespokeWatchFaceChange(DataMapItem event, String path) {
        // Only bespoke theme paths are handled here; other bespoke sub-paths return null.
        if (path.contains("/com.welratix.wear/bespoke/theme")) {
            return onBespokeThemeUpdate(event);
        }

        return null;
    }

    /**
     * Handle updates to bespoke themes
     *
     * @param event Data map event, contains all the bespoke theme data
     * @return Return a event bundle used to broadcast application events
     */
    private Bundle onBespokeThemeUpdate(DataMapItem event) {
        // NONE stands for an unchanged theme and leads to a null result; the reported type is
        // BESPOKE unless the collection was still marked new.
        CollectionConstants.WatchFaceEvent watchFaceEvent = CollectionConstants.WatchFaceEvent.NONE;
        WatchFaceCollection.CollectionType collectionType = WatchFaceCollection.CollectionType.BESPOKE;

        // A theme that cannot be built from the event ends with null and no change to the list.
        BespokeItem newTheme = BespokeItem.buildThemeFromDataMap(event, mContext);
        if (newTheme != null) {
            WatchFaceCollection bespokeCollection = mWatchFaceController.getBespokeCollection();

            // The bundle reports BESPOKE_NEW once, while the collection itself is switched to
            // BESPOKE, so later updates report BESPOKE.
            if (bespokeCollection.type.equals(WatchFaceCollection.CollectionType.BESPOKE_NEW)) {
                collectionType = WatchFaceCollection.CollectionType.BESPOKE_NEW;
                bespokeCollection.type = WatchFaceCollection.CollectionType.BESPOKE;
            }

            List<ThemeItem> themeItems = bespokeCollection.themeItems;

            // Try and find the theme in local data set
            boolean isFound = false;
            final int size = themeItems.size();
            // Linear search by theme id; the loop stops at the first match.
            for (int i = 0; i < size; i++) {
                BespokeItem currentTheme = (BespokeItem) themeItems.get(i);
                if (themeItems.get(i).getId() == newTheme.getId()) {
                    BespokeItem oldTheme = (BespokeItem) themeItems.get(i);
                    isFound = true;
                    // A compareTo of zero means the incoming theme matches the stored one, so no
                    // event is raised.
                    if (oldTheme.compareTo(newTheme) != 0) {
                        // A differing last-modified value marks an update, otherwise the change is
                        // reported as a worn theme.
                        boolean isWatchUpdate = oldTheme.compareLastModified(newTheme) != 0;

                        // Found a different theme, set the new values, but don't change selection status!
                        newTheme.setSelected(currentTheme.isSelected());
                        // The stored object is updated in place rather than replaced. Sorting
                        // inside the loop works because the break follows at once, so the stale
                        // index is never used.
                        oldTheme.copy(newTheme);
                        Collections.sort(themeItems);
                        watchFaceEvent = isWatchUpdate ? CollectionConstants.WatchFaceEvent.UPDATE_BESPOKE_WATCH_FACE : CollectionConstants.WatchFaceEvent.WORN_BESPOKE_WATCH_FACE;
                    }
                    break;
                }
            }

            if (!isFound) {
                // Didn't find the theme, add it to the list
                newTheme.setSelected(bespokeCollection.watchFace.getSelectedTheme() == newTheme.getId());
                themeItems.add(newTheme);
                Collections.sort(themeItems);
                watchFaceEvent = CollectionConstants.WatchFaceEvent.ADD_BESPOKE_WATCH_FACE;
            }

            if (watchFaceEvent != CollectionConstants.WatchFaceEvent.NONE) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra.collection_type", collectionType);
                bundle.putSerializable("extra.event", watchFaceEvent);
                bundle.putInt("extra.theme_id", newTheme.getId());
                return bundle;
            }
        }

        return null;
    }

    /**
     * The four time zone fields are checked in order against the values stored in GMTItem. The
     * first difference stores the whole map and skips the later checks. Missing keys read as
     * "Europe/London", false, 0 and 0.
     */
    private Bundle checkClassicGMTCUpdate(WatchFaceCollection collection, DataMap eventDataMap, Bundle bundle) {
        boolean bUpdatedSomething = false;

        // check for time zone data changes
        String tID = eventDataMap.getString("SELECTED_TIME_ZONE_ID", "Europe/London");
        if (!tID.equals(GMTItem.getTimezoneId())) {
            bUpdatedSomething = true;
            GMTItem.setTimezoneData(eventDataMap);
        }

        if (!bUpdatedSomething) {
            boolean tDLS = eventDataMap.getBoolean("SELECTED_TIME_ZONE_DLS", false);
            if (tDLS != GMTItem.getTimezoneDLS()) {
                bUpdatedSomething = true;
                GMTItem.setTimezoneData(eventDataMap);
            }
        }

        if (!bUpdatedSomething) {
            int tHour = eventDataMap.getInt("SELECTED_TIME_ZONE_HOUR", 0);
            if (tHour != GMTItem.getTimezoneOffsetHour()) {
                bUpdatedSomething = true;
                GMTItem.setTimezoneData(eventDataMap);
            }
        }

        if (!bUpdatedSomething) {
            int tMinute = eventDataMap.getInt("SELECTED_TIME_ZONE_MINUTE", 0);
            if (tMinute != GMTItem.getTimezoneOffsetMinute()) {
                bUpdatedSomething = true;
                GMTItem.setTimezoneData(eventDataMap);
            }
        }

        // A time zone change builds a bundle only when the theme update produced none. For
        // example, an unchanged theme with hour 2 against a stored 1 reports the face's current
        // selected theme id.
        if (bUpdatedSomething && bundle == null) {
            bundle = new Bundle();
            bundle.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE_THEME);
            bundle.putSerializable("extra.collection_type", collection.type);
            bundle.putInt("extra.theme_id", collection.watchFace.getSelectedTheme());
        }
        return bundle;
    }
}
