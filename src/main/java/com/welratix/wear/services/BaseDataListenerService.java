/*
 * Receives Wearable data-item events, makes sure the shared GoogleApiClient is connected, and
 * routes each item to hooks that subclasses supply. The client is created in onCreate and
 * disconnected in onDestroy. onDataChanged connects it on demand, blocking for up to 30 seconds,
 * before it walks the buffer. Subclasses decide through isForMe or isByBLE whether an item is
 * handled; deletions then go to handleDataDeleted and non-empty changes to handleDataChanged.
 * isRemote lets subclasses compare an item's "originator" entry with the local node id.
 */
package com.welratix.wear.services;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.utils.wearable.WearableUtilsKt;

import java.util.concurrent.TimeUnit;

public abstract class BaseDataListenerService extends WearableListenerService {

    /**
     * Created in onCreate and shared with subclasses, which pass it on to their handlers; it is
     * null until onCreate has run.
     */
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Get a Google API client
        mGoogleApiClient = WearableUtils.createGoogleApiClient(this);
    }

    @Override
    public void onDestroy() {
        // Dereferenced without a null check, so this relies on onCreate having created the client.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        // The client has to be connected before the events are handled
        if (connectGoogleApiClient()) {
            // Determine what to do with various DataItems
            for (DataEvent event : dataEvents) {
                // Each event has its own try, so a malformed item is logged and skipped while the
                // remaining events are still processed.
                try {
                    final DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
                    boolean forMe = isForMe(item);
                    // An empty map is logged, and a change event with it is not passed to
                    // handleDataChanged; a deletion is delivered whether or not its map is empty.
                    boolean empty = item.getDataMap().isEmpty();
                    Logger.d("%s %s -> %s: %s, dataMap: %s",
                            forMe ? "FOR_ME" : "NOT_FOR_ME",
                            empty ? "EMPTY" : "",
                            event.getType() == DataEvent.TYPE_CHANGED ? "CHANGE" : "DELETION",
                            item.getUri().toString(),
                            item.getDataMap().toString()
                    );
                    // Items that neither check accepts are logged as local and dropped.
                    if (forMe || isByBLE(item)) {
                        if (event.getType() == DataEvent.TYPE_DELETED) {
                            handleDataDeleted(item);
                        } else if (event.getType() == DataEvent.TYPE_CHANGED && !empty) {
                            handleDataChanged(item);
                        }
                    } else {
                        Logger.i(String.format("Ignore local event %s", item.getUri().getPath()));
                    }
                } catch(Exception e) {
                    Logger.e("Current data item is corrupted. Better ignore it.", e);
                }
            }
        } else {
            Logger.e("Failed to connect to GoogleApiClient");
        }
        // Released after the loop on both the connected and the failed path.
        dataEvents.release();
    }

    /**
     * Returns true at once when already connected; otherwise blocks the calling thread for up to
     * 30 seconds and returns whether that connection attempt succeeded.
     */
    protected boolean connectGoogleApiClient() {
        Logger.d("connectGoogleApiClient()");
        if (!mGoogleApiClient.isConnected()) {
            Logger.d("connectGoogleApiClient(), !connected, blockingConnect(30, TimeUnit.SECONDS)");
            // Connect the client.
            ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            Logger.d("connectGoogleApiClient(), ConnectionResult=" + connectionResult);
            return connectionResult.isSuccess();
        }
        return true;
    }

    protected abstract boolean isForMe(DataMapItem dataMapItem);
    protected abstract boolean isByBLE(DataMapItem dataMapItem);
    protected abstract void handleDataChanged(DataMapItem item);
    protected abstract void handleDataDeleted(DataMapItem item);

    /**
     * Returns true only for a non-null originator that differs from this node's id. A missing
     * originator, or one equal to the local id, gives false; e.g. originator "abc" with local id
     * "abc" is not remote.
     */
    protected boolean isRemote(DataMapItem item) {
        boolean remote = true;
        String local = WearableUtilsKt.getLocalNode(mGoogleApiClient.getContext()).getId();
        String from = (String) item.getDataMap().get("originator");
        if (from == null) {
            Logger.e("isRemote. originator is null");
        }
        if (from == null || from.equals(local)) remote = false;
        return remote;
    }
}
