/*
 * Wraps the Google Play services Wearable data layer: messages, node and capability lookups,
 * channels, and data items addressed by "wear" URIs. Every data item write follows one path. It
 * finds the item at a URI and creates an empty one if none exists. It then rebuilds the item as a
 * DataMap, lets a DataMapCallback fill it, stamps a timestamp and an originator node id, and puts
 * it back as an urgent request. Blocking variants call await() and so need a worker thread, while
 * Async variants chain the same steps through result callbacks, usually after first resolving the
 * local node. WatchFace and Settings store their values through these helpers at fixed paths.
 */
package com.welratix.wear.utils.wearable;

import io.reactivex.Observable;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.welratix.wear.constants.Constants;
import com.welratix.wear.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static helpers. The nested classes group channel handling, watch-face and settings
 * storage, and blocking versus callback-based data item access.
 */
public class WearableUtils {

    /**
     * Data map key that decorateData sets on every write to the originator id passed down, which
     * is usually the local node id of the writing device.
     */
    public static final String ORIGINATOR = "originator";

    protected WearableUtils() {
        // utility class
    }

    /**
     * Returns the pending result without waiting, so the caller decides whether to await it or
     * attach a callback. The log reports only whether the client is non-null and connected.
     */
    public static PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient googleApiClient, String path, String node, byte[] data) {
        Logger.d("sendMessage(googleApiClient: %s, nodeId: %s, path: %s, data: %s)",
                googleApiClient != null && googleApiClient.isConnected(),
                node,
                path,
                data);
        return Wearable.MessageApi.sendMessage(googleApiClient, node, path, data);
    }

    /**
     * Asks for the local node asynchronously and passes it to withNode only when the result holds
     * a node. If no node comes back, withNode is never called and nothing is reported, so any
     * chain started here simply stops.
     */
    static void fetchLocalNode(GoogleApiClient googleApiClient, final NodeCallback withNode) {
        Wearable.NodeApi.getLocalNode(googleApiClient)
                .setResultCallback(result -> {
                    Node node = result.getNode();
                    if (node != null) {
                        withNode.withNode(node);
                    }
                });
    }

    /**
     * Builds an urgent request for the given URI whose payload is a serialized new, empty DataMap.
     * It serves as a placeholder item that is later read back and filled through a
     * PutDataMapRequest.
     */
    private static PutDataRequest createEmptyPutDataRequest(Uri uri) {
        return PutDataRequest.zza(uri)
                .setData(new DataMap().toByteArray())
                .setUrgent();
    }

    /**
     * Default result callback for the async writes. It logs the status message, URI and assets,
     * and does nothing unless the result, its data item and its status are all non-null.
     */
    private static void markResult(DataApi.DataItemResult result) {
        if (result != null) {
            if (result.getDataItem() != null && result.getStatus() != null) {
                Logger.d("Saved DataItem [status: %s, uri: %s, assets: %s]",
                        result.getStatus().getStatusMessage(),
                        result.getDataItem().getUri(),
                        result.getDataItem().getAssets());
            }
        }
    }

    /**
     * Order matters here: the caller's callback fills the map first, and only then are the
     * timestamp and originator written. A callback that sets "configUpdateTimestamp" or ORIGINATOR
     * therefore has its value replaced. Because the timestamp differs on each call, every put
     * carries a changed payload even when the callback wrote the same values as before.
     */
    private static void decorateData(DataMap dataMap, String originator,
                                     DataMapCallback withDataMap) {
        withDataMap.withDataMap(dataMap);
        dataMap.putLong("configUpdateTimestamp", System.currentTimeMillis());
        dataMap.putString(ORIGINATOR, originator);
    }

    public static Uri makeUri(String nodeId, String path) {
        return getUriBuilder(path)
                .authority(nodeId)
                .build();
    }

    private static Uri makeUri(String path) {
        return getUriBuilder(path).build();
    }

    /**
     * Shared base for both makeUri forms: scheme "wear" plus the given path, with any authority
     * left for the caller to add.
     */
    private static Uri.Builder getUriBuilder(String path) {
        return new Uri.Builder()
                .scheme("wear")
                .path(path);
    }

    public static PendingResult<DataApi.DeleteDataItemsResult> delete(GoogleApiClient googleApiClient, String path, String nodeId) {
        Uri uri = makeUri(nodeId, path);
        return Wearable.DataApi.deleteDataItems(googleApiClient, uri);
    }

    /**
     * Blocks until the deletion finishes. The URI has no node and the filter argument 1 is the
     * data layer's prefix filter, so matching items from any node are removed. For example,
     * "/settings" also removes "/settings/extra".
     */
    public static DataApi.DeleteDataItemsResult deleteAll(GoogleApiClient googleApiClient, String path) {
        Uri uri = makeUri(path);
        return Wearable.DataApi.deleteDataItems(googleApiClient, uri, 1).await();
    }

    /**
     * Builds the client but does not connect it, so connecting is left to the caller.
     */
    public static GoogleApiClient createGoogleApiClient(Context context) {
        return new GoogleApiClient
                .Builder(context)
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Blocks the calling thread for up to 30 units of
     * Constants.GOOGLE_API_CLIENT_CONNECTION_TIMEOUT_TIMEUNIT while connecting. The client is
     * returned after the wait without a check of the connection outcome, so callers can test
     * isConnected() before use.
     */
    public static GoogleApiClient createConnectedGoogleWearApiClientBlocking(Context context) {
        final GoogleApiClient googleApiClient =
                new GoogleApiClient
                        .Builder(context)
                        .addApi(Wearable.API)
                        .build();

        googleApiClient.blockingConnect(30L,
                Constants.GOOGLE_API_CLIENT_CONNECTION_TIMEOUT_TIMEUNIT);

        return googleApiClient;
    }

    /**
     * Every async data item write passes through here and is forced urgent, so the data layer
     * sends it without its usual batching delay. A null resultCallback is allowed: the put still
     * happens and its result is dropped.
     */
    private static void putDataItemAsync(GoogleApiClient googleApiClient, PutDataRequest request, ResultCallback<DataApi.DataItemResult> resultCallback) {
        if (!request.isUrgent()) {
            request.setUrgent();
        }
        Wearable.DataApi
                .putDataItem(googleApiClient, request)
                .setResultCallback(result -> {
                    if(resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                });
    }

    /**
     * Used when no originator is known yet: it resolves the local node first and uses that node's
     * id as originator. If the local node lookup returns nothing, no item is created and
     * resultCallback is never called.
     */
    private static void createItemAsync(GoogleApiClient googleApiClient, Uri uri, DataMapCallback withDataMap,
                                        ResultCallback<DataApi.DataItemResult> resultCallback) {

        fetchLocalNode(googleApiClient, node -> createItemAsync(googleApiClient, uri, node.getId(),
                withDataMap, resultCallback));
    }

    /**
     * Creates the item in two steps. It first puts an empty placeholder at uri, then, once that
     * put reports back, reads the stored item and rewrites it with the decorated map.
     * resultCallback sees only the second put.
     */
    private static void createItemAsync(GoogleApiClient googleApiClient, Uri uri, String originator,
                                        DataMapCallback withDataMap, ResultCallback<DataApi.DataItemResult> resultCallback) {
        PutDataRequest req = createEmptyPutDataRequest(uri);
        // result.getDataItem() here is the placeholder that was just stored, which becomes the
        // base map for the real write.
        putDataItemAsync(googleApiClient, req, result ->
                updateItemAsync(googleApiClient, result.getDataItem(), originator, withDataMap, resultCallback));
    }

    /**
     * Shared tail of the async write: it fills and stamps the request's map via decorateData, then
     * puts the request as urgent.
     */
    private static void decorateAndUpdateItemAsync(GoogleApiClient googleApiClient, PutDataMapRequest request, String originator,
                                                   DataMapCallback withDataMap,
                                                   ResultCallback<DataApi.DataItemResult> resultCallback) {
        DataMap dataMap = request.getDataMap();
        decorateData(dataMap, originator, withDataMap);
        putDataItemAsync(googleApiClient, request.setUrgent().asPutDataRequest(), resultCallback);
    }

    /**
     * Starts from the item's current DataMap, so keys the callback does not touch keep their
     * stored values and the callback only adds or overwrites. The item is read into a request
     * before this returns, which lets callers release the buffer it came from right afterwards.
     */
    private static void updateItemAsync(GoogleApiClient googleApiClient, DataItem dataItem, String originator,
                                        DataMapCallback withDataMap,
                                        ResultCallback<DataApi.DataItemResult> resultCallback) {
        decorateAndUpdateItemAsync(googleApiClient,
                PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItem)),
                originator,
                withDataMap,
                resultCallback);
    }

    /**
     * Synchronously puts an empty placeholder item at uri and returns the stored result. Callers
     * take its data item as the starting point for updateItemBlocking.
     */
    private static DataApi.DataItemResult createEmptyDataItem(GoogleApiClient googleApiClient, Uri uri, String originator) {
        Logger.d("createEmptyDataItem(uri: %s)", uri);
        PutDataRequest req = createEmptyPutDataRequest(uri);
        PendingResult<DataApi.DataItemResult> result = Wearable.DataApi.putDataItem(googleApiClient, req);
        return result.await();
    }

    /**
     * Blocking twin of updateItemAsync. It keeps existing values, applies the callback's changes
     * and the stamp, and awaits the put, whose result is only logged.
     */
    private static void updateItemBlocking(GoogleApiClient googleApiClient, DataItem dataItem, String originator,
                                           DataMapCallback withDataMap) {
        Logger.d("updateItemBlocking(dataItem: %s, originator: %s)", dataItem, originator);
        PutDataMapRequest mapReq = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItem));
        DataMap dataMap = mapReq.getDataMap();
        decorateData(dataMap, originator, withDataMap);
        markResult(Wearable.DataApi.putDataItem(googleApiClient, mapReq.setUrgent().asPutDataRequest()).await());
    }

    /**
     * Blocks until the node list arrives. A null list is replaced by an immutable empty list, so
     * callers get no nulls but must not add to the result.
     */
    public static List<Node> getConnectedNodes(GoogleApiClient googleApiClient) {
        NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
        List<Node> nodes = result.getNodes();
        if (null == nodes) {
            nodes = Collections.emptyList();
        }
        Logger.d("Found connected nodes: %s", nodes);
        return nodes;
    }

    /**
     * Returns true only when the capability lists at least one node; a null or empty node set
     * gives false.
     */
    public static boolean hasReachableNodes(CapabilityInfo result) {
        return result.getNodes() != null && !result.getNodes().isEmpty();
    }

    /**
     * Blocks the calling thread: the pending lookup is awaited inside flatMapIterable with no
     * scheduler, and blockingGet waits for the single value. The filter argument 1 selects
     * reachable nodes, so only nodes currently reachable that advertise "TAG_COMPANION_CAPABILITY"
     * count. When several nodes qualify, which one comes first follows the set's iteration order.
     */
    public static String getConnectedPhoneId(GoogleApiClient googleApiClient, String defaultValue) {
        PendingResult<CapabilityApi.GetCapabilityResult> results =
                Wearable.CapabilityApi.getCapability(googleApiClient, "TAG_COMPANION_CAPABILITY", 1);
        // id of the first node offering the companion capability, or the default value
        return (String) Observable.just(results)
                .flatMapIterable(result -> {
                    CapabilityApi.GetCapabilityResult capabilityResult =
                            (CapabilityApi.GetCapabilityResult) result.await();
                    // A failed lookup carries no capability and counts as no node.
                    return capabilityResult.getCapability() != null
                            ? capabilityResult.getCapability().getNodes() : Collections.<Node>emptySet();
                })
                .map(Node::getId)
                .first(defaultValue)
                .blockingGet();

    }

    /**
     * Channel helpers. The blocking calls log a failure and return null instead of throwing, so
     * callers must check for null before use.
     */
    public static class Channel {

        public static final int ERROR_INVALID_REQUEST = 100;
        public static final int ERROR_CHANNEL_NOT_READABLE = 110;
        public static final int ERROR_CHANNEL_NOT_WRITEABLE = 120;
        public static final int ERROR_SAVING_DESIGN = 130;
        public static final int ERROR_EXCEPTION = 140;
        public static final int ERROR_CANT_OPEN_CHANNEL = 150;
        /**
         * Status code that openChannelBlocking logs as a timeout.
         */
        private static final int TIME_OUT_CODE = 15;
        /**
         * Wait limit in milliseconds (20 seconds) that openChannelBlocking and
         * openChannelOutputStream allow before the pending result gives up.
         */
        private static final int TIME_OUT_LIMIT = 20000;

        /**
         * Does not block. resultCallback gets the open result, including failures, and must check
         * its status before using the channel.
         */
        public static void openChannel(GoogleApiClient googleApiClient, String path,
                                       String nodeId,
                                       final ResultCallback<ChannelApi.OpenChannelResult> resultCallback) {
            Logger.d("openChannel to: " + nodeId);
            Wearable.ChannelApi.openChannel(googleApiClient, nodeId, path)
                    .setResultCallback(resultCallback);
        }

        /**
         * Waits at most TIME_OUT_LIMIT for the channel. On any failure it returns null after
         * logging one of three messages: no status, code 15 as a timeout, or the code and message
         * otherwise. A non-null return is an open channel that the caller must close later.
         */
        public static com.google.android.gms.wearable.Channel openChannelBlocking(GoogleApiClient googleApiClient, String path,
                                            String nodeId) {
            Logger.d("openChannelBlocking to: " + nodeId);
            PendingResult<ChannelApi.OpenChannelResult> channelResult =
                    Wearable.ChannelApi
                            .openChannel(googleApiClient, nodeId, path);

            ChannelApi.OpenChannelResult result =
                    channelResult.await(TIME_OUT_LIMIT, TimeUnit.MILLISECONDS);

            Status status = result.getStatus();

            if (status == null || !status.isSuccess()) {
                if (status == null) {
                    Logger.w("saveBespokeDesign: error opening channel");
                } else if (status.getStatusCode() == TIME_OUT_CODE) {
                    Logger.w("saveBespokeDesign: error opening channel 15 - TIMEOUT");
                } else {
                    Logger.w("saveBespokeDesign: error opening channel " +
                            status.getStatusCode() + " - " + status.getStatusMessage());
                }
                return null;
            }

            return result.getChannel();
        }

        /**
         * Waits for the input stream with no time limit. It returns null after logging when the
         * status is missing or not successful; otherwise the caller owns the returned stream and
         * should close it.
         */
        public static InputStream openChannelInputStream(GoogleApiClient googleApiClient, com.google.android.gms.wearable.Channel
                channel) {
            PendingResult<com.google.android.gms.wearable.Channel.GetInputStreamResult> result =
                    channel.getInputStream(googleApiClient);

            com.google.android.gms.wearable.Channel.GetInputStreamResult res = result.await();

            if (res.getStatus() == null || !res.getStatus().isSuccess()) {
                if (res.getStatus() == null) {
                    Logger.w("openChannelInputStream: failed to open opened input stream ");
                } else {
                    Logger.w("openChannelInputStream: failed to open opened input stream: " +
                            res.getStatus().getStatusMessage());
                }

                return null;
            }

            return res.getInputStream();
        }

        /**
         * Follows the same flow as openChannelInputStream but bounded by TIME_OUT_LIMIT; a missing
         * or failed status gives null.
         */
        public static OutputStream openChannelOutputStream(GoogleApiClient googleApiClient, com.google.android.gms.wearable.Channel
                channel) {
            PendingResult<com.google.android.gms.wearable.Channel.GetOutputStreamResult> result =
                    channel.getOutputStream(googleApiClient);


            com.google.android.gms.wearable.Channel.GetOutputStreamResult res = result.await(TIME_OUT_LIMIT, TimeUnit.MILLISECONDS);

            if (res.getStatus() == null || !res.getStatus().isSuccess()) {
                if (res.getStatus() == null) {
                    Logger.w("openChannelOutputStream: failed to open opened input stream ");
                } else {
                    Logger.w("openChannelOutputStream: failed to open opened input stream: " +
                            res.getStatus().getStatusMessage());
                }
                return null;
            }

            return res.getOutputStream();
        }

        /**
         * Closes without waiting: a null channel is ignored and the close result is discarded.
         */
        public static void closeChannel(GoogleApiClient googleApiClient,
                                        com.google.android.gms.wearable.Channel channel, int closeReasonCode) {
            if (channel != null) {
                channel.close(googleApiClient, closeReasonCode);
            }
        }

        /**
         * Waits for the close to finish and logs the status code and message when it fails; a null
         * channel is ignored.
         */
        public static void closeChannelBlocking(GoogleApiClient googleApiClient,
                                                com.google.android.gms.wearable.Channel channel, int closeReasonCode) {
            if (channel != null) {
                PendingResult<Status> result =
                        channel.close(googleApiClient, closeReasonCode);

                Status status = result.await();

                if (!status.isSuccess()) {
                    Logger.w("closeChannelBlocking: error closing the channel " +
                            status.getStatusCode() + " - " + status.getStatusMessage());
                } else {
                    Logger.w("closeChannelBlocking: channel closed ");
                }
            }
        }

        /**
         * Maps a close reason code to a name for logging: 1 is disconnected, 2 remote close and 3
         * local close. Any other value, including 0 or 7, yields "CLOSE_REASON_NORMAL".
         */
        public static String getCloseReason(int closeReasonCode) {
            switch (closeReasonCode) {
                case 2:
                    return "CLOSE_REASON_REMOTE_CLOSE";

                case 1:
                    return "CLOSE_REASON_DISCONNECTED";

                case 3:
                    return "CLOSE_REASON_LOCAL_CLOSE";

                default:
                    return "CLOSE_REASON_NORMAL";
            }
        }

    }

    /**
     * Stores the selected watch face as a flattened ComponentName, optionally with a theme id, in
     * the data item at "/com.welratix.wear/watchFace".
     */
    public static class WatchFace {

        /**
         * Key for the flattened component name, and the first key that WatchSelection.fromDataMap
         * checks.
         */
        public static final String CURRENT_WATCH_FACE = "CURRENT_WATCH_FACE";
        public static final String CURRENT_WATCH_THEME = "CURRENT_WATCH_THEME";

        /**
         * Blocking write to nodeId's item, with the local node as originator. The same flattened
         * name goes under both key and CURRENT_WATCH_FACE, so readers using either key see it. It
         * must run off the main thread because Blocking.update awaits.
         */
        public static void setWatchFace(GoogleApiClient googleApiClient, String nodeId,
                                        String key, final ComponentName componentName, final int
                                                currentTheme) {
            Blocking
                    .update(googleApiClient, "/com.welratix.wear/watchFace", nodeId, dataMap -> {
                        dataMap.putString(key, componentName.flattenToString());
                        dataMap.putString(CURRENT_WATCH_FACE, componentName.flattenToString());
                        dataMap.putInt(CURRENT_WATCH_THEME, currentTheme);
                    });
        }

        /**
         * Blocking write to the local node's own item. The theme is written alongside the name, so
         * both change in one put.
         */
        public static void setWatchFace(GoogleApiClient googleApiClient, final ComponentName componentName, final
        int currentTheme) {
            Blocking
                    .update(googleApiClient, "/com.welratix.wear/watchFace", dataMap -> {
                        dataMap.putString(CURRENT_WATCH_FACE, componentName.flattenToString());
                        dataMap.putInt(CURRENT_WATCH_THEME, currentTheme);
                    });
        }

        /**
         * Updates only the face name; a theme stored earlier is kept because every write starts
         * from the existing map.
         */
        public static void setWatchFace(GoogleApiClient googleApiClient, final ComponentName componentName) {
            Blocking.update(googleApiClient, "/com.welratix.wear/watchFace", dataMap -> dataMap
                    .putString(CURRENT_WATCH_FACE, componentName.flattenToString()));
        }

        /**
         * Callback-based form of the previous method. It returns at once, and the write happens
         * after the local node lookup, with its result only logged.
         */
        public static void setWatchFaceAsync(GoogleApiClient googleApiClient, final ComponentName componentName) {
            Logger.d("setWatchFaceAsync(componentName: %s)", componentName);
            Async.update(googleApiClient, "/com.welratix.wear/watchFace", dataMap -> dataMap
                    .putString(CURRENT_WATCH_FACE, componentName.flattenToString()));
        }


        /**
         * Reads nodeId's item and resolves it with fromDataMap. If the item does not exist yet,
         * getOne creates it and returns an empty map, which yields the default face and theme 0.
         */
        public static WatchSelection getWatchFace(GoogleApiClient googleApiClient, String nodeId, String
                oldWearKey) {
            DataMap dataMap =
                    Blocking.getOne(googleApiClient, "/com.welratix.wear/watchFace", nodeId);

            return WatchSelection.fromDataMap(dataMap, oldWearKey);
        }


        /**
         * Returns the local node's stored face name, or null when the key is absent, for example
         * right after getOne has created an empty item.
         */
        public static String getWatchFace(GoogleApiClient googleApiClient) {
            final DataMap dataMap;
            dataMap = Blocking.getOne(googleApiClient, "/com.welratix.wear/watchFace",
                    WearableUtilsKt.getLocalNode(googleApiClient.getContext()).getId());
            return dataMap.getString(CURRENT_WATCH_FACE);
        }
    }

    /**
     * Keeps app settings in the data item at "/com.welratix.wear/settings", holding an analytics
     * opt-in flag.
     */
    public static class Settings {

        public static final String ANALYTICS_OPT_IN = "ANALYTICS_OPT_IN";

        /**
         * Writes the flag to nodeId's item asynchronously, with the local node id as originator;
         * other keys in the item are kept.
         */
        public static void setSettingsAsync(GoogleApiClient googleApiClient, String nodeId, final SettingValues
                settingValues) {
            Async.update(googleApiClient, "/com.welratix.wear/settings", nodeId, dataMap -> dataMap
                    .putBoolean(ANALYTICS_OPT_IN, settingValues.analyticsOptIn));
        }

        /**
         * Blocking read of the local node's settings. A missing flag, including on a just-created
         * empty item, reads as opted in (true).
         */
        public static SettingValues getSettings(GoogleApiClient googleApiClient) {
            DataMap dataMap =
                    Blocking
                            .getOne(googleApiClient, "/com.welratix.wear/settings",
                                    WearableUtilsKt.getLocalNode(googleApiClient.getContext()).getId());
            return new SettingValues(dataMap.getBoolean(ANALYTICS_OPT_IN, true));
        }
    }

    /**
     * Synchronous data item access. Every method awaits pending results and so must run on a
     * worker thread, because awaiting on the main thread throws.
     */
    public static class Blocking {
        public static DataMap getOne(GoogleApiClient googleApiClient, String path,
                                                 String nodeId) {
            Uri dataUri = WearableUtils.makeUri(nodeId, path);
            PendingResult<com.google.android.gms.wearable.DataItemBuffer> result =
                    Wearable.DataApi.getDataItems(googleApiClient, dataUri);
            com.google.android.gms.wearable.DataItemBuffer dataItemResult = result.await();

            // The finally block releases the buffer on both branches and on exceptions, after the
            // map has already been taken out.
            try {
                if (dataItemResult.getCount() > 0) {
                    DataItem dataItem = dataItemResult.get(0);
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    return dataMapItem.getDataMap();
                } else {
                    update(googleApiClient, path, nodeId, dataMap -> {
                    });
                    return new DataMap();
                }
            } finally {
                dataItemResult.release();
            }
        }

        /**
         * Same lookup as above for the local node's own item.
         */
        public static DataMap getOne(GoogleApiClient googleApiClient, String path) {
            return getOne(googleApiClient, path, WearableUtilsKt.getLocalNode(googleApiClient
                    .getContext()).getId());
        }

        /**
         * Writes to the local node's item with the local node as originator. If no local node is
         * available, it logs an error and returns without writing.
         */
        public static void update(GoogleApiClient googleApiClient, String path, DataMapCallback withDataMap) {
            final Node localNode = WearableUtilsKt.getLocalNode(googleApiClient.getContext());
            if(localNode == null) {
                Logger.e("localNode is null");
                return;
            }
            updateWithOriginator(googleApiClient, path, localNode.getId(), withDataMap);
        }

        /**
         * The target node comes from nodeId while the originator is always the local node. This
         * lets the device write an item under another node's authority and still be recorded as
         * its originator.
         */
        public static void update(GoogleApiClient googleApiClient, String path, String nodeId,
                                  DataMapCallback withDataMap) {
            final Node localNode = WearableUtilsKt.getLocalNode(googleApiClient.getContext());
            if(localNode == null) {
                Logger.e("localNode is null");
                return;
            }
            Uri uri = WearableUtils.makeUri(nodeId, path);
            update(googleApiClient, uri, localNode.getId(), withDataMap);
        }

        /**
         * The reverse of the previous overload: the item lives under the local node, but the
         * originator is supplied by the caller.
         */
        public static void updateWithOriginator(GoogleApiClient googleApiClient, String path, String
                originator, DataMapCallback withDataMap) {
            final Node localNode = WearableUtilsKt.getLocalNode(googleApiClient.getContext());
            if(localNode == null) {
                Logger.e("localNode is null");
                return;
            }
            Uri uri = WearableUtils.makeUri(localNode.getId(), path);
            update(googleApiClient, uri, originator, withDataMap);
        }

        /**
         * Finds the first item at uri, or creates an empty one synchronously, then rewrites it via
         * updateItemBlocking. The buffer is released only after the update, because the item taken
         * from it is read during that call.
         */
        private static void update(GoogleApiClient googleApiClient, Uri uri, String originator,
                                   DataMapCallback withDataMap) {
            Logger.d("updateDataItem(uri: %s, originator: %s)", uri, originator);
            DataItem dataItem;
            PendingResult<com.google.android.gms.wearable.DataItemBuffer> result =
                    Wearable.DataApi.getDataItems(googleApiClient, uri);
            com.google.android.gms.wearable.DataItemBuffer dataItemResult = result.await();
            if (dataItemResult.getCount() > 0) {
                dataItem = dataItemResult.get(0);
            } else {
                DataApi.DataItemResult createDataItemResult = WearableUtils
                        .createEmptyDataItem(googleApiClient, uri, originator);
                dataItem = createDataItemResult.getDataItem();
            }
            WearableUtils.updateItemBlocking(googleApiClient, dataItem, originator, withDataMap);
            dataItemResult.release();


        }

        /**
         * Loads every data item from every node in one blocking call, then keeps those whose path
         * contains pathFilter. Items that fail to parse are logged and skipped, so one bad item
         * does not stop the rest.
         */
        public static List<DataMapItem> getMany(GoogleApiClient googleApiClient, String pathFilter) {
            PendingResult<com.google.android.gms.wearable.DataItemBuffer> result =
                    Wearable.DataApi.getDataItems(googleApiClient);
            com.google.android.gms.wearable.DataItemBuffer dataItemResult = result.await();
            List<DataMapItem> items = new ArrayList<>();
            for (DataItem dataItem : dataItemResult) {
                Uri dataUri = dataItem.getUri();
                // Substring match, not prefix: "/settings" also matches
                // "/com.welratix.wear/settings" and "/settings/x". An empty filter matches every
                // item.
                if(dataUri.getPath().contains(pathFilter)) {
                    DataMapItem item;
                    try {
                        item = DataMapItem.fromDataItem(dataItem);
                    } catch (Throwable t) {
                        Logger.e(t, "Can't load dataItem: %s", dataItem.toString());
                        continue;
                    }
                    if (item != null) {
                        items.add(item);
                    }
                }
            }

            dataItemResult.release();

            return items;
        }

        /**
         * Runs a blocking prefix query (filter 1) on dataUri; with a node authority it covers that
         * node's items under the path. Any item that cannot be read as a DataMapItem is logged and
         * skipped.
         */
        public static List<DataMapItem> getMany(Uri dataUri, GoogleApiClient googleApiClient) {
            PendingResult<com.google.android.gms.wearable.DataItemBuffer> result =
                    Wearable.DataApi.getDataItems(googleApiClient, dataUri, 1);
            com.google.android.gms.wearable.DataItemBuffer dataItemResult = result.await();
            List<DataMapItem> items = new ArrayList<DataMapItem>();
            for (DataItem dataItem : dataItemResult) {
                DataMapItem item;
                try {
                    item = DataMapItem.fromDataItem(dataItem);
                } catch (Throwable t) {
                    Logger.e(t, "Can't load dataItem: %s", dataItem.toString());
                    continue;
                }
                if(item != null) {
                    items.add(item);
                }
            }
            dataItemResult.release();

            return items;
        }


        public static List<DataMapItem> getMany(String pathFilter, String nodeId, GoogleApiClient
                googleApiClient) {
            Uri dataUri = WearableUtils.makeUri(nodeId, pathFilter);
            return getMany(dataUri, googleApiClient);
        }

        /**
         * Same prefix query on the local node.
         */
        public static List<DataMapItem> getMany(String pathFilter, GoogleApiClient googleApiClient) {
            return getMany(pathFilter, WearableUtilsKt.getLocalNode(googleApiClient.getContext()).getId(),
                    googleApiClient);
        }
    }

    /**
     * Callback-based data item access. Nothing here blocks; results reach callers through
     * DataMapCallback or ResultCallback once each lookup completes.
     */
    public static class Async {
        /**
         * Resolves the local node, then looks up or creates that node's item at path. Nothing
         * happens if no local node is returned.
         */
        public static void getOneOrCreate(GoogleApiClient googleApiClient, String path,
                                          DataMapCallback withDataMap) {

            fetchLocalNode(googleApiClient, node -> {
                        Uri dataUri =
                                WearableUtils.makeUri(node.getId(), path);
                        getOneOrCreate(googleApiClient, dataUri, withDataMap);
                    }
            );
        }

        /**
         * The callback plays two roles. If the item exists, it receives the stored map to read. If
         * not, a new item is created and the callback receives the fresh map to fill before it is
         * stored, with the write result only logged.
         */
        public static void getOneOrCreate(GoogleApiClient googleApiClient, final Uri dataUri,
                                          DataMapCallback withDataMap) {
            Wearable.DataApi
                    .getDataItems(googleApiClient, dataUri)
                    .setResultCallback(
                            dataItemResult -> {
                                if (dataItemResult.getCount() > 0) {
                                    DataItem dataItem = dataItemResult.get(0);
                                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                                    withDataMap.withDataMap(dataMapItem.getDataMap());
                                } else {
                                    createItemAsync(googleApiClient,
                                            dataUri, withDataMap, WearableUtils::markResult);
                                }
                                // Release comes after the branch because the DataItem from the
                                // buffer is read inside it.
                                dataItemResult.release();
                            }
                    );
        }

        /**
         * The item lives under the local node while the originator is the caller's; the write
         * result is only logged.
         */
        static void updateWithLocalNode(GoogleApiClient googleApiClient, String path, String originator,
                                        DataMapCallback withDataMap) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(node.getId(), path);
                Async.update(googleApiClient, dataUri, originator, withDataMap,
                        WearableUtils::markResult);
            });
        }


        /**
         * Uses the local node as both target and originator, and logs the result through
         * markResult.
         */
        public static void update(GoogleApiClient googleApiClient, String path, DataMapCallback withDataMap) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(node.getId(), path);
                Async.update(googleApiClient, dataUri, node.getId(), withDataMap,
                        WearableUtils::markResult);
            });
        }

        /**
         * Same as above, but the caller's resultCallback receives the final put result.
         */
        public static void update(GoogleApiClient googleApiClient, String path, DataMapCallback withDataMap,
                                  ResultCallback<DataApi.DataItemResult> resultCallback) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(node.getId(), path);
                Async.update(googleApiClient, dataUri, node.getId(), withDataMap, resultCallback);
            });
        }

        /**
         * The target is nodeId and the originator the local node. The local lookup is still needed
         * for the originator, so if it returns nothing the write is skipped.
         */
        public static void update(GoogleApiClient googleApiClient, String path, String nodeId,
                                  DataMapCallback withDataMap) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(nodeId, path);
                Async.update(googleApiClient, dataUri, node.getId(), withDataMap,
                        WearableUtils::markResult);
            });
        }

        /**
         * Same as above, with the caller's resultCallback.
         */
        public static void update(GoogleApiClient googleApiClient, String path, String nodeId,
                                  DataMapCallback withDataMap, ResultCallback<DataApi.DataItemResult> resultCallback) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(nodeId, path);
                Async.update(googleApiClient, dataUri, node.getId(), withDataMap, resultCallback);
            });
        }

        /**
         * Core async write. It updates the first item at uri in place or, if none exists, creates
         * a placeholder and then fills it. resultCallback receives the result of the decorated
         * put, not the placeholder's.
         */
        public static void update(GoogleApiClient googleApiClient, Uri uri, String originator,
                                  DataMapCallback withDataMap,
                                  ResultCallback<DataApi.DataItemResult> resultCallback) {
            Logger.d("updateAsync(uri: %s, originator: %s)", uri, originator);
            Wearable.DataApi
                    .getDataItems(googleApiClient, uri)
                    .setResultCallback(
                            dataItemResult -> {
                                if (dataItemResult.getCount() > 0) {
                                    DataItem dataItem = dataItemResult.get(0);
                                    WearableUtils.updateItemAsync(googleApiClient, dataItem,
                                            originator, withDataMap, resultCallback);
                                } else {
                                    WearableUtils.createItemAsync(googleApiClient,
                                            uri, originator, withDataMap, resultCallback);
                                }
                                // Releasing here is in order on the update path too, because
                                // updateItemAsync reads the item into a request before returning.
                                dataItemResult.release();
                            }
                    );
        }
    }

    /**
     * Receives the local node from fetchLocalNode, which calls it only with a non-null node.
     */
    interface NodeCallback {
        void withNode(Node node);
    }

    /**
     * Supplied by callers to fill a DataMap before it is written or, in getOneOrCreate, to read an
     * existing one.
     */
    public interface DataMapCallback {
        void withDataMap(DataMap dataMap);
    }

    /**
     * Holder for the settings item's values; the field is public and mutable.
     */
    public static class SettingValues {
        public boolean analyticsOptIn;

        public SettingValues(boolean analyticsOptIn) {
            this.analyticsOptIn = analyticsOptIn;
        }
    }

    /**
     * Decoded watch-face choice. watchName is null when the stored name cannot be unflattened into
     * a ComponentName.
     */
    public static class WatchSelection {
        public final ComponentName watchName;
        public final int themeId;

        public WatchSelection(ComponentName watchName, int themeId) {
            this.watchName = watchName;
            this.themeId = themeId;
        }

        /**
         * Looks up the name in order: CURRENT_WATCH_FACE, then oldWearKey, then the built-in
         * default, so maps written only under oldWearKey still resolve. The default unflattens to
         * package com.welratix.wear and class com.welratix.wear.faces.ThreeHandWatchFace, because
         * a class name starting with a dot is taken relative to the package. A missing theme reads
         * as 0.
         */
        public static WatchSelection fromDataMap(DataMap dataMap, String oldWearKey) {
            String name = dataMap
                    .getString(WatchFace.CURRENT_WATCH_FACE,
                            dataMap.getString(oldWearKey, "com.welratix.wear/.faces.ThreeHandWatchFace"));
            ComponentName componentName = ComponentName.unflattenFromString(name);
            return new WatchSelection(componentName, dataMap.getInt(WatchFace.CURRENT_WATCH_THEME));
        }

        /**
         * Same as above without the oldWearKey fallback: it uses CURRENT_WATCH_FACE or the
         * default, and theme 0 when absent.
         */
        public static WatchSelection fromDataMap(DataMap dataMap) {
            ComponentName componentName =
                    ComponentName.unflattenFromString(dataMap
                            .getString(WatchFace.CURRENT_WATCH_FACE,
                                    "com.welratix.wear/.faces.ThreeHandWatchFace"));
            return new WatchSelection(componentName, dataMap.getInt(WatchFace.CURRENT_WATCH_THEME));
        }
    }

}
