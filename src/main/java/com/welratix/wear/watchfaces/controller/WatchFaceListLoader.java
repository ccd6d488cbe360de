/*
 * Builds the list of watch face collections for the connected device, each pairing a watch face
 * with its theme items and a collection type. loadWatchFaces concatenates three sources in a fixed
 * order: the classic faces followed by the complications and bespoke faces, then the orbital and
 * timekeeping faces, then at most one ambassador collection that merges the theme items of every
 * standalone face on the device. Each face passes through createWatchFaceCollection, which picks a
 * ThemeItemLoader from the face's config path. Once every collection exists, applySelection flags
 * the ones matching the face currently set on the watch, and the list is then emitted item by
 * item.
 */
package com.welratix.wear.watchfaces.controller;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welratix.wear.R;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.theme.standalone.StandaloneWatch;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.utils.wearable.StandaloneSyncUtils;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.bespoke.BespokeThemeItemLoader;
import com.welratix.wear.watchfaces.classic.ClassicThemeItemLoader;
import com.welratix.wear.watchfaces.complications.ComplicationThemeItemLoader;
import com.welratix.wear.watchfaces.eclipse.EclipseThemeItemLoader;
import com.welratix.wear.watchfaces.gmt.GMTThemeItemLoader;
import com.welratix.wear.watchfaces.helios.HeliosThemeItemLoader;
import com.welratix.wear.watchfaces.orbital.OrbitalThemeItemLoader;
import com.welratix.wear.watchfaces.porsche.PorscheThemeItemLoader;
import com.welratix.wear.watchfaces.standalone.StandaloneThemeItemLoader;
import com.welratix.wear.watchfaces.timekeeping.TimekeepingThemeItemLoader;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class WatchFaceListLoader {

    /**
     * Supplies the Google API client, the device (node id, serial number, edition) and the context
     * that every load below depends on.
     */
    private final WatchFaceController watchFaceController;

    private final Context context;

    WatchFaceListLoader(WatchFaceController watchFaceController) {
        this.watchFaceController = watchFaceController;
        // The context is read once here, so every later resource lookup uses the controller's
        // context as it was at construction.
        this.context = watchFaceController.getContext();
    }

    Observable<WatchFaceCollection> loadWatchFaces() {
        // concat subscribes to each source only after the previous one completes, which fixes the
        // display order. The Observable.just arguments are evaluated right here when
        // loadWatchFaces is called, on the caller's thread, not on the task thread. toList holds
        // everything back until the last source completes, so applySelection has run before any
        // collection reaches a subscriber.
        return Observable.concat(
                Observable.concat(
                        loadClassicWatchFaces(),
                        Observable.just(createComplicationsWatchFace()),
                        Observable.just(createBespokeWatchFace()))
                        .map(this::createWatchFaceCollection),

                Observable.concat(
                        Observable.just(createOrbitalWatchFace()),
                        Observable.just(createTimekeepingWatchFace()))
                        .map(this::createWatchFaceCollection),

                loadAmbassadorWatchFaces())
                .subscribeOn(RunOn.taskThread())
                .toList()
                .doOnSuccess(this::applySelection)
                .toObservable()
                .flatMap((Function<List, ObservableSource<? extends WatchFaceCollection>>) Observable::fromIterable);
    }

    /**
     * Every face's flag is written, true or false, so nothing set on these objects earlier
     * survives a reload; more than one collection can end up selected if several match.
     */
    private void applySelection(List<WatchFaceCollection> collections) {
        String selectedClassName = getSelectedClassName();
        for (WatchFaceCollection collection : collections) {
            // Standalone faces have no collection of their own. Any class under
            // com.welratix.wear.standalone therefore selects the ambassador collection, whose
            // class name must stay equal to the one in createAmbassadorCollection.
            if (WatchFaceController.doesClassNameMatch(collection.watchFace, selectedClassName) ||
                    (selectedClassName.startsWith("com.welratix.wear.standalone") &&
                            collection.watchFace.getClassName()
                                    .equals("com.welratix.wear.standalone.exclusive.faces.AmbassadorWatchFace"))) {
                collection.watchFace.setSelected(true);
                Logger.d("loadWatchfaces selected watchface is " + collection.watchFace.getNameTitle());
            } else {
                collection.watchFace.setSelected(false);
            }
        }
    }

    // All standalone watch faces' theme items are merged into a single ambassador collection
    private Observable<WatchFaceCollection> loadAmbassadorWatchFaces() {
        // Each standalone face first gets its own collection only so that
        // StandaloneThemeItemLoader loads its items; those collections are flattened to their
        // theme items and only the items are kept, gathered into one list in update order.
        return loadStandaloneWatchFaces()
                .subscribeOn(RunOn.taskThread())
                .map(this::createWatchFaceCollection)
                .flatMap(WatchFaceListLoader::toThemeItemObservable)
                .toList()
                .toObservable()
                .flatMap(this::toAmbassadorObservable);
    }

    private static ObservableSource<ThemeItem> toThemeItemObservable(WatchFaceCollection collection) throws Exception {
        return Observable.fromIterable(collection.themeItems);
    }

    /**
     * With no standalone theme items, Observable.empty() is returned instead of an ambassador collection.
     */
    private ObservableSource toAmbassadorObservable(List collections) throws Exception {
        // Despite its name, the list holds the ThemeItem objects gathered by toList in
        // loadAmbassadorWatchFaces, not collections.
        return collections.isEmpty() ? Observable.empty() : Observable.just(createAmbassadorCollection(collections));
    }

    private String getSelectedClassName() {
        // The watch is queried by the device's node id and serial number for the face it currently
        // shows.
        ComponentName watchName =
                WearableUtils.WatchFace.getWatchFace(watchFaceController.getGoogleApiClient(),
                        watchFaceController.getDevice().getNodeId(), watchFaceController.getDevice().getSerialNumber())
                        .watchName;

        // With no component reported, the three-hand class name from resources is used, so
        // applySelection still has a class name to compare against.
        return watchName == null
                ? context.getString(R.string.three_hand_class_name)
                : watchName.getClassName();
    }

    private Observable<WatchFace> loadClassicWatchFaces() {
        // defer postpones the call to WatchType.getAllClassics until subscription, so the array is
        // built on the task thread and each watch type becomes one WatchFace.
        return Observable.defer((Callable<ObservableSource<WatchType>>) WatchFaceListLoader::getAllClassicsObservable)
                .subscribeOn(RunOn.taskThread())
                .map(this::createClassicWatchFace);
    }

    private static ObservableSource<WatchType> getAllClassicsObservable() throws Exception {
        return Observable.fromArray(WatchType.getAllClassics());
    }

    /**
     * The config path comes from the watch type and later decides, in createThemeItemLoader, which
     * loader builds this face's themes.
     */
    private WatchFace createClassicWatchFace(WatchType watchType) throws Exception {
        return WatchFace.create(
                context.getResources().getString(watchType.getName()),
                createComponentName(watchType.getWatchFaceClassName(context)),
                watchType.getConfigPath());
    }

    /**
     * This config path, like those of the bespoke, orbital and timekeeping faces below, must equal
     * a case in createThemeItemLoader, or the face gets an empty theme list.
     */
    private WatchFace createComplicationsWatchFace() {
        return WatchFace.create(
                context.getString(R.string.face_label_complications),
                createComponentName(context.getString(R.string.complications_class_name)),
                "/com.welratix.wear/complications");
    }

    private WatchFace createBespokeWatchFace() {
        return WatchFace.create(
                context.getString(R.string.face_label_bespoke),
                createComponentName(context.getString(R.string.bespoke_class_name)),
                "/com.welratix.wear/bespoke");
    }

    private WatchFace createOrbitalWatchFace() {
        return WatchFace.create(
                context.getString(R.string.face_label_orbital),
                createComponentName(context.getString(R.string.orbital_class_name)),
                "/com.welratix.wear/orbital");
    }

    private WatchFace createTimekeepingWatchFace() {
        return WatchFace.create(
                context.getString(R.string.face_label_timekeeping),
                createComponentName(context.getString(R.string.timekeeping_class_name)),
                "/com.welratix.wear/timekeeping");
    }

    private Observable<WatchFace> loadStandaloneWatchFaces() {
        GoogleApiClient googleApiClient = watchFaceController.getGoogleApiClient();
        // Standalone watches reported for this node are sorted newest first before each becomes a
        // WatchFace.
        return StandaloneSyncUtils.getStandalones(watchFaceController.getDevice().getNodeId(), googleApiClient)
                .sorted(WatchFaceListLoader::compareByUpdateTime)
                .map(this::createStandaloneWatchFace);
    }

    private static int compareByUpdateTime(StandaloneWatch lhs, StandaloneWatch rhs) {
        // The arguments are swapped to sort in descending order: with lhs updated at 200 and rhs
        // at 100, Long.compare(100, 200) is negative, so the watch updated at 200 comes first.
        return Long.compare(rhs.getUpdateAt(), lhs.getUpdateAt());
    }

    private WatchFace createStandaloneWatchFace(StandaloneWatch watch) {
        WatchFace watchFace =
                WatchFace.create(
                        watch.getWatchLabel(),
                        watch.getComponentName(),
                        StandaloneSyncUtils.createStandalonePath(watch.getAppId(), watch.getWatchLabel()));
        // The preview bitmap is returned directly and set before the face is returned, so each
        // standalone face is emitted only after its image has been fetched.
        watchFace.setCustomBackground(
                BespokeSyncUtil.getBitmapBlocking(watchFaceController.getGoogleApiClient(), watch.getPreview()));
        return watchFace;
    }

    private ThemeItemLoader createThemeItemLoader(WatchFace face) {
        // Nine classic config paths share ClassicThemeItemLoader; every other known path has its
        // own loader.
        switch (face.getConfigPath()) {
            case "/com.welratix.wear/heuer01":
            case "/com.welratix.wear/heuer02":
            case "/com.welratix.wear/chrono1":
            case "/com.welratix.wear/chrono2":
            case "/com.welratix.wear/classic2complications":
            case "/com.welratix.wear/classic3hands":
            case "/com.welratix.wear/classic3complications":
            case "/com.welratix.wear/chronograph":
            case "/com.welratix.wear/3hand":
                return new ClassicThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/complications":
                return new ComplicationThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/porsche":
                return new PorscheThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/eclipse":
                return new EclipseThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/helios":
                return new HeliosThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/gmt":
                return new GMTThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/bespoke":
                return new BespokeThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/orbital":
                return new OrbitalThemeItemLoader(watchFaceController, face);
            case "/com.welratix.wear/timekeeping":
                return new TimekeepingThemeItemLoader(watchFaceController, face);
            default:
                // A prefix test covers every path beginning with /com.welratix.wear/standalone,
                // which includes the ambassador collection's own path.
                if (face.getConfigPath().startsWith("/com.welratix.wear/standalone")) {
                    return new StandaloneThemeItemLoader(watchFaceController, face);
                } else {
                    // An unknown path yields null, which loadThemeItems turns into an empty theme
                    // list rather than an error.
                    return null;
                }
        }
    }

    private WatchFaceCollection createWatchFaceCollection(WatchFace watchFace) {
        WatchFaceCollection collection = new WatchFaceCollection();
        // Theme items are loaded before the type is settled, because the bespoke check below
        // depends on them.
        collection.themeItems = loadThemeItems(watchFace);
        collection.watchFace = watchFace;
        collection.type = WatchFaceCollection.getTypeForWatchFace(watchFace);

        // A bespoke face with no saved themes is given BESPOKE_NEW, and setCollectionInfo runs
        // only after the type is final.
        if (collection.type == WatchFaceCollection.CollectionType.BESPOKE && collection.themeItems.isEmpty()) {
            collection.type = WatchFaceCollection.CollectionType.BESPOKE_NEW;
        }

        collection.setCollectionInfo(context);
        return collection;
    }

    private List<ThemeItem> loadThemeItems(WatchFace face) {
        ThemeItemLoader loader = createThemeItemLoader(face);
        // The edition taken from the device fingerprint is handed to the loader, so the theme
        // items depend on the device's edition.
        return loader != null
                ? loader.getThemeItems(watchFaceController.getDevice().getEditionFromFingerprint())
                : Collections.<ThemeItem>emptyList();
    }

    private WatchFaceCollection createAmbassadorCollection(List themeItems) {
        // Unlike createComponentName, this component uses the running app's own package name.
        WatchFace watchFace =
                WatchFace.create(
                        context.getString(R.string.ambassador_name),
                        new ComponentName(context.getPackageName(),
                                "com.welratix.wear.standalone.exclusive.faces.AmbassadorWatchFace"),
                        "/com.welratix.wear/standalone");

        WatchFaceCollection collection = new WatchFaceCollection();
        collection.themeItems = themeItems;
        collection.watchFace = watchFace;
        // The type is set to STANDALONE directly instead of being derived from the face, as it is
        // in createWatchFaceCollection.
        collection.type = WatchFaceCollection.CollectionType.STANDALONE;
        collection.setCollectionInfo(context);
        return collection;
    }

    /**
     * The package is fixed to com.welratix.wear, whatever package this app runs under.
     */
    private static ComponentName createComponentName(String className) {
        return new ComponentName("com.welratix.wear", className);
    }
}
