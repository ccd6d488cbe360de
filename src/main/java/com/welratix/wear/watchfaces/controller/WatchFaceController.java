/*
 * Keeps one app-wide list of watch face collections and relays user actions to the watch over the
 * Wearable data layer. loadCollections sorts what WatchFaceListLoader emits, swaps the result into
 * the shared list on the main thread and broadcasts a load intent. Lookups, selection and
 * bespoke-theme removal then read or change that same list. Selection syncs through WatchFaceSync
 * first, then marks the chosen face and theme, clears the rest and sends an ordered update
 * broadcast. Messages and channel transfers go to the node of the device currently selected in
 * AuthenticationManager.
 */
package com.welratix.wear.watchfaces.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Channel;
import com.welratix.wear.R;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.DialogUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.CollectionConstants;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WatchFaceController {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still build
     * only one instance.
     */
    private static WatchFaceController sInstance;

    private Context mContext;

    /**
     * Shared by every caller of getCollections; loads refill this same object, so a reference
     * obtained earlier sees later loads.
     */
    private List<WatchFaceCollection> mWatchFaceCollections = new ArrayList<>();

    private WatchFaceUpdateController mUpdateController;

    private WatchFaceListLoader mWatchFaceLoader;

    private WatchFaceCollection.WatchComparator mCollectionWatchComparator;

    /**
     * Only the first caller's context is used; context arguments on later calls are ignored.
     */
    public static synchronized WatchFaceController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WatchFaceController(context);
        }
        return sInstance;
    }

    private WatchFaceController(Context context) {

        // Holding the application context keeps the long-lived singleton from retaining an
        // Activity.
        mContext = context.getApplicationContext();

        // Both helpers receive this controller so they can reach its context, device and
        // collections.
        mUpdateController = new WatchFaceUpdateController(this);

        mWatchFaceLoader = new WatchFaceListLoader(this);

        mCollectionWatchComparator = new WatchFaceCollection.WatchComparator();
    }

    public Context getContext() {
        return mContext;
    }

    public List<WatchFaceCollection> getCollections() {
        return mWatchFaceCollections;
    }

    public WatchFaceUpdateController getUpdateController() {
        return mUpdateController;
    }

    public Device getDevice() {
        return AuthenticationManager.getInstance(mContext).selectedDevice();
    }

    public GoogleApiClient getGoogleApiClient() {
        return AuthenticationManager.getInstance(mContext).getWearableClient();
    }

    /**
     * Returns null when no collection has the type or none of its themes has the id; the first
     * matching theme wins.
     */
    public ThemeItem getThemeItemForCollection(WatchFaceCollection.CollectionType type, int themeId) {
        WatchFaceCollection collection = getCollectionForType(type);

        if (collection != null) {
            for (ThemeItem themeItem : Collections.unmodifiableCollection(collection.themeItems)) {
                if (themeItem.getId() == themeId) {
                    return themeItem;
                }
            }
        }

        return null;
    }

    /**
     * Same first-match lookup as findCollectionForType, done with an explicit iterator.
     */
    private WatchFaceCollection getCollectionForType(WatchFaceCollection.CollectionType type) {
        WatchFaceCollection collection;

        for (Iterator<WatchFaceCollection> iterator = mWatchFaceCollections.iterator(); iterator.hasNext(); ) {
            collection = iterator.next();

            if (collection.type == type) {
                return collection;
            }
        }
        return null;
    }

    public Observable<List<WatchFaceCollection>> loadCollections() {
        // Nothing runs until subscribed. Loading is subscribed on the io scheduler, toSortedList
        // gathers every emitted collection into one list ordered by the comparator, and the
        // doOnSuccess step is moved to the main thread so the shared list and the broadcast are
        // changed there before the sorted list reaches the subscriber, also on the main thread.
        return mWatchFaceLoader.loadWatchFaces().toSortedList(mCollectionWatchComparator).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(collections -> {
            onCollectionLoadComplete(collections);
        }).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void onCollectionLoadComplete(List<WatchFaceCollection> collections) {
        // Clearing and refilling keeps the same list object instead of assigning a new one.
        mWatchFaceCollections.clear();
        mWatchFaceCollections.addAll(collections);

        notifyLoad();
    }

    private void notifyLoad() {
        // Plain broadcast without extras, telling receivers that the collection list was replaced.
        mContext.sendBroadcast(new Intent("com.welratix.wear.load"));
    }

    public WatchFaceCollection getBespokeCollection() {
        WatchFaceCollection bespokeCollection = findCollectionForType(WatchFaceCollection.CollectionType.BESPOKE);
        // Falls back to a BESPOKE_NEW collection when no BESPOKE one exists; null if neither is
        // loaded.
        return  bespokeCollection == null ? findCollectionForType(WatchFaceCollection.CollectionType.BESPOKE_NEW) : bespokeCollection;
    }

    public WatchFaceCollection findCollectionForType(WatchFaceCollection.CollectionType type) {
        for (WatchFaceCollection collection : mWatchFaceCollections) {
            if (type == collection.type) {
                return collection;
            }
        }

        return null;
    }

    /**
     * The first collection whose watch face exists and is selected; null if none is.
     */
    public WatchFaceCollection getActiveCollection() {
        for (WatchFaceCollection watchFaceCollection : mWatchFaceCollections) {

            if (watchFaceCollection.watchFace != null && watchFaceCollection.watchFace.isSelected()) {
                return watchFaceCollection;
            }
        }
        return null;
    }

    /**
     * A null class name on the watch face yields false rather than an exception.
     */
    public static boolean doesClassNameMatch(WatchFace watchFace, String className) {
        return watchFace.getClassName() != null && watchFace.getClassName().equals(className);
    }

    public void deleteBespokeWatchFace(BespokeItem bespokeItem, String nodeId) {
        int themeId = bespokeItem.getId();
        // The theme id maps to a key prefix, and data under that prefix is deleted on the given
        // node.
        String themePrefix = BespokeSyncUtil.getKeyForTheme(themeId);

        WearableUtils.delete(getGoogleApiClient(), themePrefix, nodeId);
    }

    /**
     * A bespoke collection must exist, because its type is read without a null check. Only a
     * BESPOKE collection is changed; a BESPOKE_NEW one is returned untouched.
     */
    WatchFaceCollection removeBespokeTheme(int themeId) {
        WatchFaceCollection bespokeCollection = getBespokeCollection();

        if (bespokeCollection.type == WatchFaceCollection.CollectionType.BESPOKE) {

            for (Iterator<ThemeItem> it = bespokeCollection.themeItems.iterator(); it.hasNext(); ) {

                if (it.next().getId() == themeId) {
                    // Only the first theme with the id is removed.
                    it.remove();
                    break;
                }
            }

            if (bespokeCollection.themeItems.isEmpty()) {
                // Once the last theme is gone, the collection turns into BESPOKE_NEW and refreshes
                // its info, so getBespokeCollection still finds it.
                bespokeCollection.type = WatchFaceCollection.CollectionType.BESPOKE_NEW;
                bespokeCollection.setCollectionInfo(mContext);
            }
        }
        return bespokeCollection;
    }

    public void onWatchFaceSelected(WatchFaceCollection collection, ThemeItem themeItem, Runnable onComplete) {
        WatchFaceSync watchFaceSync = new WatchFaceSync(getGoogleApiClient(), getDevice());

        // The callback runs after the sync; onComplete runs before the local selection flags
        // change, so it still sees the previous selection.
        watchFaceSync.applyWatchFace(collection.watchFace, themeItem, () -> {
            onComplete.run();

            collection.watchFace.setSelected(true);
            collection.watchFace.setSelectedTheme(themeItem.getId());

            unselectOthers(themeItem, collection.watchFace);

            Bundle extras = new Bundle();
            extras.putSerializable("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE_THEME);
            extras.putSerializable("extra.collection_type", collection.type);
            extras.putInt("extra.theme_id", themeItem.getId());
            sendUpdateBroadcast(extras);
        });
    }

    /**
     * Collections are matched by config path. A face whose path differs is deselected; a face with
     * the selected face's path keeps its flag, and only the theme equal to selectedItem is marked
     * selected. Every collection needs a non-null watchFace here.
     */
    private void unselectOthers(ThemeItem selectedItem, WatchFace selectedWatchFace) {
        WatchFaceCollection collection;

        for (Iterator<WatchFaceCollection> iterator = Collections.unmodifiableCollection(mWatchFaceCollections).iterator(); iterator.hasNext(); ) {
            collection = iterator.next();

            if (!collection.watchFace.getConfigPath().equals(selectedWatchFace.getConfigPath())) {
                collection.watchFace.setSelected(false);
            } else {
                for (ThemeItem themeItem : Collections.unmodifiableCollection(collection.themeItems)) {
                    themeItem.setSelected(selectedItem.equals(themeItem));
                }
            }
        }
    }

    public void onWatchFaceEdit(ThemeItem themeItem, Context context) {
        // The id is sent as decimal text in the platform default charset; id 42 becomes the bytes
        // of "42".
        byte[] extra = String.valueOf(themeItem.getId()).getBytes();

        // A device must be selected, since its node id is read directly.
        WearableUtils.sendMessage(getGoogleApiClient(), "/com.welratix.wear/bespoke/edit", getDevice().getNodeId(), extra);

        DialogUtils.promptDialogOnlyOK(context, R.string.open_design_on_watch, (dialog, which) -> dialog.dismiss());
    }

    public void setNumComplications(int numComplications) {
        byte[] extra = String.valueOf(numComplications).getBytes();

        WearableUtils.sendMessage(getGoogleApiClient(), "/com.welratix.wear/complications/num", getDevice().getNodeId(), extra);
    }

    public void setStyle(String style) {
        byte[] extra = style.getBytes();

        WearableUtils.sendMessage(getGoogleApiClient(), "/com.welratix.wear/complications/style", getDevice().getNodeId(), extra);
    }

    // Returns 0 on success, otherwise an error code (150: no channel, 120: no stream, 140: transfer failed).
    public int saveBespokeDesign(Watch watch, int themeId) {

        Logger.d("saveBespokeDesign(themeId: %s, watch: %s)", themeId, watch);

        int result = 0;

        // A null channel means none could be opened, reported as 150.
        Channel channel = WearableUtils.Channel.openChannelBlocking(getGoogleApiClient(), "/com.welratix.wear/bespoke/create", getDevice().getNodeId());

        if (channel == null) {
            return 150;
        }

        OutputStream os = WearableUtils.Channel.openChannelOutputStream(getGoogleApiClient(), channel);

        if (os == null) {
            // The channel is closed with the same code that is returned.
            channel.close(getGoogleApiClient(), 120);
            return 120;
        }

        // Payload is the theme id on its own line followed by the watch JSON, e.g. "7\n{...}" for
        // theme 7. The writer, and with it the stream, is closed before the catch and finally run,
        // so a failure while flushing on close also yields 140.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os))) {

            writer.write(Integer.toString(themeId));
            writer.newLine();
            writer.write(watch.toJSON());
        } catch (IOException e) {
            Logger.e("saveBespokeDesign: error while transferring watchData", e);

            result = 140;
        } finally {
            // Runs after the stream is closed and passes the outcome as the close code: 0 on
            // success, 140 on a write error.
            channel.close(getGoogleApiClient(), result);
        }

        return result;
    }

    void sendReloadBroadcast() {
        Intent reloadIntent = new Intent("com.welratix.wear.reload");
        mContext.sendBroadcast(reloadIntent);
    }

    void sendUpdateBroadcast(Bundle extras) {
        Intent updateIntent = new Intent("com.welratix.wear.update");
        updateIntent.putExtras(extras);
        // Ordered broadcast without a required permission, so receivers handle it one at a time in
        // priority order.
        mContext.sendOrderedBroadcast(updateIntent, null);
    }
}
