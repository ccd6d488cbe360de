package com.welratix.wear.utils.wearable;

import a.c.d_2;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.n;
import com.google.android.gms.wearable.c_2;
import com.google.android.gms.wearable.d;
import com.google.android.gms.wearable.e;
import com.google.android.gms.wearable.h;
import com.google.android.gms.wearable.l;
import com.google.android.gms.wearable.o;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.r;
import com.google.android.gms.wearable.t;
import com.google.android.gms.wearable.u;
import com.google.android.gms.wearable.w;
import com.google.android.gms.wearable.x;
import com.google.android.gms.wearable.y;
import com.welratix.wear.constants.Constants;
import com.welratix.wear.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WearableUtils {

    public static final String ORIGINATOR = "originator";

    protected WearableUtils() {
        // utility class
    }

    /**
     * The log shows a boolean instead of the client object, and a null client still logs without
     * error.
     */
    public static j<r> sendMessage(i googleApiClient, String path, String node, byte[] data) {
        Logger.d("sendMessage(googleApiClient: %s, nodeId: %s, path: %s, data: %s)",
                googleApiClient != null && googleApiClient.f(),
                node,
                path,
                data);
        return y.c.a(googleApiClient, node, path, data);
    }

    /**
     * withNode is called only when a local node comes back. Otherwise the request ends silently,
     * so every async writer built on this can drop its work without notice.
     */
    static void fetchLocalNode(i googleApiClient, final NodeCallback withNode) {
        y.d.a(googleApiClient)
                .a(result -> {
                    t node = result.a();
                    if (node != null) {
                        withNode.withNode(node);
                    }
                });
    }

    private static x createEmptyPutDataRequest(Uri uri) {
        return x.a(uri)
                .a(new o().a())
                .e();
    }

    private static void markResult(h.a_2 result) {
        if (result != null) {
            if (result.a() != null && result.b() != null) {
                Logger.d("Saved DataItem [status: %s, uri: %s, assets: %s]",
                        result.b().a(),
                        result.a().b(),
                        result.a().d());
            }
        }
    }

    private static void decorateData(o dataMap, String originator,
                                     DataMapCallback withDataMap) {
        withDataMap.withDataMap(dataMap);
        // The callback runs before these two puts, so it cannot override the timestamp or the
        // originator. A fresh timestamp makes each write differ from the stored item, even when
        // the callback set the same values.
        dataMap.a("configUpdateTimestamp", System.currentTimeMillis());
        dataMap.a(ORIGINATOR, originator);
    }

    public static Uri makeUri(String nodeId, String path) {
        return getUriBuilder(path)
                .authority(nodeId)
                .build();
    }

    /**
     * Builds a URI with no authority part, so it names no single node.
     */
    private static Uri makeUri(String path) {
        return getUriBuilder(path).build();
    }

    private static Uri.Builder getUriBuilder(String path) {
        return new Uri.Builder()
                .scheme("wear")
                .path(path);
    }

    public static j<h.c_2> delete(i googleApiClient, String path, String nodeId) {
        Uri uri = makeUri(nodeId, path);
        return y.a.b(googleApiClient, uri);
    }

    public static h.c_2 deleteAll(i googleApiClient, String path) {
        Uri uri = makeUri(path);
        return y.a.b(googleApiClient, uri, 1).a();
    }

    public static i createGoogleApiClient(Context context) {
        return new i
                .a_2(context)
                .a(y.f)
                .b();
    }

    /**
     * The outcome of the bounded wait is not checked. The client is returned whether or not it
     * connected, so callers must check before use.
     */
    public static i createConnectedGoogleWearApiClientBlocking(Context context) {
        final i googleApiClient =
                new i
                        .a_2(context)
                        .a(y.f)
                        .b();

        googleApiClient.a(30L,
                Constants.GOOGLE_API_CLIENT_CONNECTION_TIMEOUT_TIMEUNIT);

        return googleApiClient;
    }

    private static void putDataItemAsync(i googleApiClient, x request, n<h.a_2> resultCallback) {
        if (!request.d()) {
            request.e();
        }
        y.a
                .a(googleApiClient, request)
                .a(result -> {
                    if(resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                });
    }

    private static void createItemAsync(i googleApiClient, Uri uri, DataMapCallback withDataMap,
                                        n<h.a_2> resultCallback) {

        // The local node id is used as the originator. If the local node is not returned, nothing
        // is written and resultCallback never fires.
        fetchLocalNode(googleApiClient, node -> createItemAsync(googleApiClient, uri, node.a(),
                withDataMap, resultCallback));
    }

    /**
     * Two puts in sequence: the empty item is written, then its result is fed back as the item to
     * decorate and write again.
     */
    private static void createItemAsync(i googleApiClient, Uri uri, String originator,
                                        DataMapCallback withDataMap, n<h.a_2> resultCallback) {
        x req = createEmptyPutDataRequest(uri);
        putDataItemAsync(googleApiClient, req, result ->
                updateItemAsync(googleApiClient, result.a(), originator, withDataMap, resultCallback));
    }

    private static void decorateAndUpdateItemAsync(i googleApiClient, w request, String originator,
                                                   DataMapCallback withDataMap,
                                                   n<h.a_2> resultCallback) {
        o dataMap = request.a();
        decorateData(dataMap, originator, withDataMap);
        putDataItemAsync(googleApiClient, request.c().e(), resultCallback);
    }

    private static void updateItemAsync(i googleApiClient, l dataItem, String originator,
                                        DataMapCallback withDataMap,
                                        n<h.a_2> resultCallback) {
        decorateAndUpdateItemAsync(googleApiClient,
                w.a(p.a(dataItem)),
                originator,
                withDataMap,
                resultCallback);
    }

    private static h.a_2 createEmptyDataItem(i googleApiClient, Uri uri, String originator) {
        Logger.d("createEmptyDataItem(uri: %s)", uri);
        x req = createEmptyPutDataRequest(uri);
        j<h.a_2> result = y.a.a(googleApiClient, req);
        return result.a();
    }

    private static void updateItemBlocking(i googleApiClient, l dataItem, String originator,
                                           DataMapCallback withDataMap) {
        Logger.d("updateItemBlocking(dataItem: %s, originator: %s)", dataItem, originator);
        w mapReq = w.a(p.a(dataItem));
        o dataMap = mapReq.a();
        decorateData(dataMap, originator, withDataMap);
        markResult(y.a.a(googleApiClient, mapReq.c().e()).a());
    }

    public static List<t> getConnectedNodes(i googleApiClient) {
        u.a_2 result = y.d.b(googleApiClient).a();
        List<t> nodes = result.a();
        // A null node list becomes an immutable empty list. Callers get an empty result, never
        // null, but cannot add to it.
        if (null == nodes) {
            nodes = Collections.emptyList();
        }
        Logger.d("Found connected nodes: %s", nodes);
        return nodes;
    }

    /**
     * False both when no node set is present and when it is empty.
     */
    public static boolean hasReachableNodes(c_2 result) {
        return result.b() != null && !result.b().isEmpty();
    }

    public static String getConnectedPhoneId(i googleApiClient, String defaultValue) {
        j<com.google.android.gms.wearable.a_2.b_2> results =
                y.b.a(googleApiClient, "TAG_COMPANION_CAPABILITY", 1);
        // id of the first node offering the companion capability, or the default value
        return (String) d_2.a(results)
                .b(result -> {
                    com.google.android.gms.wearable.a_2.b_2 capabilityResult =
                            (com.google.android.gms.wearable.a_2.b_2) result.a();
                    return capabilityResult.a().b();
                })
                .c(t::a)
                .b(defaultValue)
                .c();

    }

    public static class Channel {

        public static final int ERROR_INVALID_REQUEST = 100;
        public static final int ERROR_CHANNEL_NOT_READABLE = 110;
        public static final int ERROR_CHANNEL_NOT_WRITEABLE = 120;
        public static final int ERROR_SAVING_DESIGN = 130;
        public static final int ERROR_EXCEPTION = 140;
        public static final int ERROR_CANT_OPEN_CHANNEL = 150;
        /**
         * The only code this class treats specially when reporting a failed channel open.
         */
        private static final int TIME_OUT_CODE = 15;
        private static final int TIME_OUT_LIMIT = 20000;

        public static void openChannel(i googleApiClient, String path,
                                       String nodeId,
                                       final n<e.b_2> resultCallback) {
            Logger.d("openChannel to: " + nodeId);
            y.e.a(googleApiClient, nodeId, path)
                    .a(resultCallback);
        }

        /**
         * Waits at most TIME_OUT_LIMIT (20000 ms, 20 seconds). Returns null on a missing or
         * unsuccessful status, so callers must check before use.
         */
        public static d openChannelBlocking(i googleApiClient, String path,
                                            String nodeId) {
            Logger.d("openChannelBlocking to: " + nodeId);
            j<e.b_2> channelResult =
                    y.e
                            .a(googleApiClient, nodeId, path);

            e.b_2 result =
                    channelResult.a(TIME_OUT_LIMIT, TimeUnit.MILLISECONDS);

            Status status = result.b();

            if (status == null || !status.e()) {
                if (status == null) {
                    Logger.w("saveBespokeDesign: error opening channel");
                } else if (status.f() == TIME_OUT_CODE) {
                    Logger.w("saveBespokeDesign: error opening channel 15 - TIMEOUT");
                } else {
                    Logger.w("saveBespokeDesign: error opening channel " +
                            status.f() + " - " + status.a());
                }
                return null;
            }

            return result.a();
        }

        /**
         * Unlike the output stream, this waits without the 20-second limit. Returns null on
         * failure.
         */
        public static InputStream openChannelInputStream(i googleApiClient, d
                channel) {
            j<d.a_2> result =
                    channel.a(googleApiClient);

            d.a_2 res = result.a();

            if (res.b() == null || !res.b().e()) {
                if (res.b() == null) {
                    Logger.w("openChannelInputStream: failed to open opened input stream ");
                } else {
                    Logger.w("openChannelInputStream: failed to open opened input stream: " +
                            res.b().a());
                }

                return null;
            }

            return res.c();
        }

        /**
         * Waits at most 20 seconds. Returns null on a missing or unsuccessful status.
         */
        public static OutputStream openChannelOutputStream(i googleApiClient, d
                channel) {
            j<d.b_2> result =
                    channel.b(googleApiClient);


            d.b_2 res = result.a(TIME_OUT_LIMIT, TimeUnit.MILLISECONDS);

            if (res.b() == null || !res.b().e()) {
                if (res.b() == null) {
                    Logger.w("openChannelOutputStream: failed to open opened input stream ");
                } else {
                    Logger.w("openChannelOutputStream: failed to open opened input stream: " +
                            res.b().a());
                }
                return null;
            }

            return res.c();
        }

        /**
         * A null channel is ignored. The close result is not observed here, so failures are not
         * logged.
         */
        public static void closeChannel(i googleApiClient,
                                        d channel, int closeReasonCode) {
            if (channel != null) {
                channel.a(googleApiClient, closeReasonCode);
            }
        }

        public static void closeChannelBlocking(i googleApiClient,
                                                d channel, int closeReasonCode) {
            if (channel != null) {
                j<Status> result =
                        channel.a(googleApiClient, closeReasonCode);

                Status status = result.a();

                if (!status.e()) {
                    Logger.w("closeChannelBlocking: error closing the channel " +
                            status.f() + " - " + status.a());
                } else {
                    Logger.w("closeChannelBlocking: channel closed ");
                }
            }
        }

        /**
         * Only 1, 2 and 3 have their own names. Every other code, including 0 and negatives, maps
         * to CLOSE_REASON_NORMAL.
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

    public static class WatchFace {

        public static final String CURRENT_WATCH_FACE = "CURRENT_WATCH_FACE";
        public static final String CURRENT_WATCH_THEME = "CURRENT_WATCH_THEME";

        /**
         * The name is written under both key and CURRENT_WATCH_FACE. Readers using either key then
         * see it, and fromDataMap with the old key stays in step.
         */
        public static void setWatchFace(i googleApiClient, String nodeId,
                                        String key, final ComponentName componentName, final int
                                                currentTheme) {
            Blocking
                    .update(googleApiClient, "/com.welratix.wear/watchFace", nodeId, dataMap -> {
                        dataMap.a(key, componentName.flattenToString());
                        dataMap.a(CURRENT_WATCH_FACE, componentName.flattenToString());
                        dataMap.a(CURRENT_WATCH_THEME, currentTheme);
                    });
        }

        public static void setWatchFace(i googleApiClient, final ComponentName componentName, final
        int currentTheme) {
            Blocking
                    .update(googleApiClient, "/com.welratix.wear/watchFace", dataMap -> {
                        dataMap.a(CURRENT_WATCH_FACE, componentName.flattenToString());
                        dataMap.a(CURRENT_WATCH_THEME, currentTheme);
                    });
        }

        public static void setWatchFace(i googleApiClient, final ComponentName componentName) {
            Blocking.update(googleApiClient, "/com.welratix.wear/watchFace", dataMap -> dataMap
                    .a(CURRENT_WATCH_FACE, componentName.flattenToString()));
        }

        public static void setWatchFaceAsync(i googleApiClient, final ComponentName componentName) {
            Logger.d("setWatchFaceAsync(componentName: %s)", componentName);
            Async.update(googleApiClient, "/com.welratix.wear/watchFace", dataMap -> dataMap
                    .a(CURRENT_WATCH_FACE, componentName.flattenToString()));
        }


        public static WatchSelection getWatchFace(i googleApiClient, String nodeId, String
                oldWearKey) {
            o dataMap =
                    Blocking.getOne(googleApiClient, "/com.welratix.wear/watchFace", nodeId);

            return WatchSelection.fromDataMap(dataMap, oldWearKey);
        }


        /**
         * Throws if no local node comes back. On a missing item, getOne first writes an empty one.
         */
        public static String getWatchFace(i googleApiClient) {
            final o dataMap;
            dataMap = Blocking.getOne(googleApiClient, "/com.welratix.wear/watchFace",
                    WearableUtilsKt.getLocalNode(googleApiClient.a()).a());
            return dataMap.g(CURRENT_WATCH_FACE);
        }
    }

    public static class Settings {

        public static final String ANALYTICS_OPT_IN = "ANALYTICS_OPT_IN";

        public static void setSettingsAsync(i googleApiClient, String nodeId, final SettingValues
                settingValues) {
            Async.update(googleApiClient, "/com.welratix.wear/settings", nodeId, dataMap -> dataMap
                    .a(ANALYTICS_OPT_IN, settingValues.analyticsOptIn));
        }

        /**
         * true is passed as the fallback for ANALYTICS_OPT_IN when the stored map has no value.
         */
        public static SettingValues getSettings(i googleApiClient) {
            o dataMap =
                    Blocking
                            .getOne(googleApiClient, "/com.welratix.wear/settings",
                                    WearableUtilsKt.getLocalNode(googleApiClient.a()).a());
            return new SettingValues(dataMap.b(ANALYTICS_OPT_IN, true));
        }
    }

    public static class Blocking {
        public static o getOne(i googleApiClient, String path,
                                                 String nodeId) {
            Uri dataUri = WearableUtils.makeUri(nodeId, path);
            j<com.google.android.gms.wearable.n> result =
                    y.a.a(googleApiClient, dataUri);
            com.google.android.gms.wearable.n dataItemResult = result.a();

            try {
                if (dataItemResult.c() > 0) {
                    l dataItem = dataItemResult.a(0);
                    p dataMapItem = p.a(dataItem);
                    return dataMapItem.b();
                } else {
                    // When nothing is stored yet, a decorated empty item is written for this node.
                    // The caller gets a new empty map rather than the stored one.
                    update(googleApiClient, path, nodeId, dataMap -> {
                    });
                    return new o();
                }
            } finally {
                // Runs in finally so it happens on both branches, and also when reading the first
                // item throws.
                dataItemResult.a();
            }
        }

        /**
         * Throws when no local node is returned, unlike update, which logs and returns.
         */
        public static o getOne(i googleApiClient, String path) {
            return getOne(googleApiClient, path, WearableUtilsKt.getLocalNode(googleApiClient
                    .a()).a());
        }

        public static void update(i googleApiClient, String path, DataMapCallback withDataMap) {
            final t localNode = WearableUtilsKt.getLocalNode(googleApiClient.a());
            if(localNode == null) {
                Logger.e("localNode is null");
                return;
            }
            updateWithOriginator(googleApiClient, path, localNode.a(), withDataMap);
        }

        /**
         * The item is addressed to nodeId, while the originator is always this device's node.
         * updateWithOriginator does the reverse.
         */
        public static void update(i googleApiClient, String path, String nodeId,
                                  DataMapCallback withDataMap) {
            final t localNode = WearableUtilsKt.getLocalNode(googleApiClient.a());
            if(localNode == null) {
                Logger.e("localNode is null");
                return;
            }
            Uri uri = WearableUtils.makeUri(nodeId, path);
            update(googleApiClient, uri, localNode.a(), withDataMap);
        }

        /**
         * The item is always addressed to the local node. Only the originator stamp comes from the
         * caller.
         */
        public static void updateWithOriginator(i googleApiClient, String path, String
                originator, DataMapCallback withDataMap) {
            final t localNode = WearableUtilsKt.getLocalNode(googleApiClient.a());
            if(localNode == null) {
                Logger.e("localNode is null");
                return;
            }
            Uri uri = WearableUtils.makeUri(localNode.a(), path);
            update(googleApiClient, uri, originator, withDataMap);
        }

        private static void update(i googleApiClient, Uri uri, String originator,
                                   DataMapCallback withDataMap) {
            Logger.d("updateDataItem(uri: %s, originator: %s)", uri, originator);
            l dataItem;
            j<com.google.android.gms.wearable.n> result =
                    y.a.a(googleApiClient, uri);
            com.google.android.gms.wearable.n dataItemResult = result.a();
            // With no existing item, two writes follow: an empty item is created first, then the
            // decorated update is applied to it.
            if (dataItemResult.c() > 0) {
                dataItem = dataItemResult.a(0);
            } else {
                h.a_2 createDataItemResult = WearableUtils
                        .createEmptyDataItem(googleApiClient, uri, originator);
                dataItem = createDataItemResult.a();
            }
            WearableUtils.updateItemBlocking(googleApiClient, dataItem, originator, withDataMap);
            dataItemResult.a();


        }

        public static List<p> getMany(i googleApiClient, String pathFilter) {
            j<com.google.android.gms.wearable.n> result =
                    y.a.a(googleApiClient);
            com.google.android.gms.wearable.n dataItemResult = result.a();
            List<p> items = new ArrayList<>();
            for (l dataItem : dataItemResult) {
                Uri dataUri = dataItem.b();
                // Substring match, not prefix: "/settings" also matches
                // "/com.welratix.wear/settings" and "/settings/x". An empty filter matches every
                // item.
                if(dataUri.getPath().contains(pathFilter)) {
                    p item;
                    // Throwable is caught so that one unreadable item is logged and skipped,
                    // without losing the rest of the list.
                    try {
                        item = p.a(dataItem);
                    } catch (Throwable t) {
                        Logger.e(t, "Can't load dataItem: %s", dataItem.toString());
                        continue;
                    }
                    if (item != null) {
                        items.add(item);
                    }
                }
            }

            dataItemResult.a();

            return items;
        }

        public static List<p> getMany(Uri dataUri, i googleApiClient) {
            j<com.google.android.gms.wearable.n> result =
                    y.a.a(googleApiClient, dataUri, 1);
            com.google.android.gms.wearable.n dataItemResult = result.a();
            List<p> items = new ArrayList<p>();
            for (l dataItem : dataItemResult) {
                p item;
                try {
                    item = p.a(dataItem);
                } catch (Throwable t) {
                    Logger.e(t, "Can't load dataItem: %s", dataItem.toString());
                    continue;
                }
                if(item != null) {
                    items.add(item);
                }
            }
            dataItemResult.a();

            return items;
        }


        public static List<p> getMany(String pathFilter, String nodeId, i
                googleApiClient) {
            Uri dataUri = WearableUtils.makeUri(nodeId, pathFilter);
            return getMany(dataUri, googleApiClient);
        }

        /**
         * Reads items addressed to the local node whose URI is built from pathFilter.
         */
        public static List<p> getMany(String pathFilter, i googleApiClient) {
            return getMany(pathFilter, WearableUtilsKt.getLocalNode(googleApiClient.a()).a(),
                    googleApiClient);
        }
    }

    public static class Async {
        public static void getOneOrCreate(i googleApiClient, String path,
                                          DataMapCallback withDataMap) {

            fetchLocalNode(googleApiClient, node -> {
                        Uri dataUri =
                                WearableUtils.makeUri(node.a(), path);
                        getOneOrCreate(googleApiClient, dataUri, withDataMap);
                    }
            );
        }

        /**
         * The two branches handle withDataMap differently. An existing item's map is only handed
         * to the callback and nothing is written back. A missing item is created, and the
         * callback's changes are written into it.
         */
        public static void getOneOrCreate(i googleApiClient, final Uri dataUri,
                                          DataMapCallback withDataMap) {
            y.a
                    .a(googleApiClient, dataUri)
                    .a(
                            dataItemResult -> {
                                if (dataItemResult.c() > 0) {
                                    l dataItem = dataItemResult.a(0);
                                    p dataMapItem = p.a(dataItem);
                                    withDataMap.withDataMap(dataMapItem.b());
                                } else {
                                    createItemAsync(googleApiClient,
                                            dataUri, withDataMap, WearableUtils::markResult);
                                }
                                dataItemResult.a();
                            }
                    );
        }

        /**
         * Unlike the other async writers, the originator is the given string rather than the local
         * node id.
         */
        static void updateWithLocalNode(i googleApiClient, String path, String originator,
                                        DataMapCallback withDataMap) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(node.a(), path);
                Async.update(googleApiClient, dataUri, originator, withDataMap,
                        WearableUtils::markResult);
            });
        }


        public static void update(i googleApiClient, String path, DataMapCallback withDataMap) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(node.a(), path);
                Async.update(googleApiClient, dataUri, node.a(), withDataMap,
                        WearableUtils::markResult);
            });
        }

        public static void update(i googleApiClient, String path, DataMapCallback withDataMap,
                                  n<h.a_2> resultCallback) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(node.a(), path);
                Async.update(googleApiClient, dataUri, node.a(), withDataMap, resultCallback);
            });
        }

        /**
         * The local node is fetched only to act as the originator. The item itself is addressed to
         * nodeId, which may be another node.
         */
        public static void update(i googleApiClient, String path, String nodeId,
                                  DataMapCallback withDataMap) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(nodeId, path);
                Async.update(googleApiClient, dataUri, node.a(), withDataMap,
                        WearableUtils::markResult);
            });
        }

        public static void update(i googleApiClient, String path, String nodeId,
                                  DataMapCallback withDataMap, n<h.a_2> resultCallback) {
            WearableUtils.fetchLocalNode(googleApiClient, node -> {
                Uri dataUri = WearableUtils.makeUri(nodeId, path);
                Async.update(googleApiClient, dataUri, node.a(), withDataMap, resultCallback);
            });
        }

        public static void update(i googleApiClient, Uri uri, String originator,
                                  DataMapCallback withDataMap,
                                  n<h.a_2> resultCallback) {
            Logger.d("updateAsync(uri: %s, originator: %s)", uri, originator);
            y.a
                    .a(googleApiClient, uri)
                    .a(
                            dataItemResult -> {
                                if (dataItemResult.c() > 0) {
                                    l dataItem = dataItemResult.a(0);
                                    WearableUtils.updateItemAsync(googleApiClient, dataItem,
                                            originator, withDataMap, resultCallback);
                                } else {
                                    WearableUtils.createItemAsync(googleApiClient,
                                            uri, originator, withDataMap, resultCallback);
                                }
                                dataItemResult.a();
                            }
                    );
        }
    }

    interface NodeCallback {
        void withNode(t node);
    }

    public interface DataMapCallback {
        void withDataMap(o dataMap);
    }

    public static class SettingValues {
        public boolean analyticsOptIn;

        public SettingValues(boolean analyticsOptIn) {
            this.analyticsOptIn = analyticsOptIn;
        }
    }

    public static class WatchSelection {
        public final ComponentName watchName;
        public final int themeId;

        public WatchSelection(ComponentName watchName, int themeId) {
            this.watchName = watchName;
            this.themeId = themeId;
        }

        /**
         * Lookup order is CURRENT_WATCH_FACE, then oldWearKey, then the built-in three-hand face.
         * A stored name that does not parse as a component gives a null watchName.
         */
        public static WatchSelection fromDataMap(o dataMap, String oldWearKey) {
            String name = dataMap
                    .b(WatchFace.CURRENT_WATCH_FACE,
                            dataMap.b(oldWearKey, "com.welratix.wear/.faces.ThreeHandWatchFace"));
            ComponentName componentName = ComponentName.unflattenFromString(name);
            return new WatchSelection(componentName, dataMap.e(WatchFace.CURRENT_WATCH_THEME));
        }

        public static WatchSelection fromDataMap(o dataMap) {
            ComponentName componentName =
                    ComponentName.unflattenFromString(dataMap
                            .b(WatchFace.CURRENT_WATCH_FACE,
                                    "com.welratix.wear/.faces.ThreeHandWatchFace"));
            return new WatchSelection(componentName, dataMap.e(WatchFace.CURRENT_WATCH_THEME));
        }
    }

}
