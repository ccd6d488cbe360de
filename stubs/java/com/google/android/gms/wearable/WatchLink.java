// Stand-in for the link Play services Wearable keeps between this phone and its watches (not served; the
// watch is a device this machine lacks). One phone node and the stand-in watches of a settings file
// (stubs/watches.properties, or the file named by the system property wear.watches), each connected
// while paired. An in-memory data layer of items by URI wear://<node>/<path>: put replaces, get by URI
// or prefix, delete, assets by bytes. A change made by one side is delivered to the other side (a
// deletion or design change the phone makes, to the phone too): on the phone to the WearableListenerService
// the manifest declares (on a background thread, as Play services does) and to the registered listeners
// (on the main looper). Messages and channels reach the other side; a paired watch advertises
// TAG_DEVICE_CAPABILITY.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one process-wide link that attach resets whenever a new application context joins: it
 * loads the watches from the settings file and republishes the identity and standalone faces of
 * the paired ones. Phone-side calls come in through the API objects and watch-side calls through
 * StandInWatch, and both meet in put, delete, sendToWatch and sendToPhone, which store or count
 * under LOCK and then fan events out. Data and message events reach the manifest's listener
 * services on one shared handler thread, each first waiting up to about two seconds for the main
 * looper to go idle, while message, capability and channel listeners are posted to the main
 * looper. All registrations share one list whose entries are tagged by the API object that made
 * them.
 */
public final class WatchLink {
    public static final String PHONE_NODE_ID = "phone";
    public static final String SETTINGS_PROPERTY = "wear.watches";
    public static final String DEFAULT_SETTINGS = "stubs/watches.properties";
    public static final String DEVICE_CAPABILITY = "TAG_DEVICE_CAPABILITY";
    static final String DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    /** WearableStatusCodes.TARGET_NODE_NOT_CONNECTED */
    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    /**
     * The local node has the fixed id phone and the name Phone, whereas Play services reports the
     * device's own node.
     */
    static final Node PHONE = new LinkNode(PHONE_NODE_ID, "Phone");

    private static final Object LOCK = new Object();
    private static final Map<String, StoredItem> items = new LinkedHashMap<>();
    private static final Map<String, StandInWatch> watches = new LinkedHashMap<>();
    /** The phone's registered listeners: {the API that took it, listener, filter...}. */
    private static final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, WearableListenerService> services = new HashMap<>();
    private static volatile Context context;
    private static Handler serviceHandler;
    private static int requestIds;

    private WatchLink() {
    }

    /**
     * Joins the app (its application context) to the link. A new application starts a fresh link
     * with the watches of the settings file, as a new phone process would find them.
     */
    public static void attach(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        synchronized (LOCK) {
            if (app == context) {
                return;
            }
            context = app;
            items.clear();
            watches.clear();
            listeners.clear();
            services.clear();
            load();
        }
        for (StandInWatch watch : watches()) {
            if (watch.isPaired()) {
                watch.publishIdentity();
                watch.publishStandalones();
            }
        }
    }

    private static void load() {
        Properties settings = new Properties();
        File file = new File(System.getProperty(SETTINGS_PROPERTY, DEFAULT_SETTINGS));
        try (InputStream in = new FileInputStream(file)) {
            settings.load(in);
        } catch (IOException e) {
            return;
        }
        for (String name : settings.getProperty("watches", "").split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                StandInWatch watch = new StandInWatch(name, settings);
                watches.put(watch.getSerial(), watch);
            }
        }
    }

    /** The stand-in watch with this serial, or null. */
    public static StandInWatch watch(String serial) {
        synchronized (LOCK) {
            return watches.get(serial);
        }
    }

    public static List<StandInWatch> watches() {
        synchronized (LOCK) {
            return new ArrayList<>(watches.values());
        }
    }

    static StandInWatch watchByNode(String nodeId) {
        for (StandInWatch watch : watches()) {
            if (watch.getNodeId().equals(nodeId)) {
                return watch;
            }
        }
        return null;
    }

    static List<Node> connectedNodes() {
        List<Node> nodes = new ArrayList<>();
        for (StandInWatch watch : watches()) {
            if (watch.isPaired()) {
                nodes.add(watch.node);
            }
        }
        return nodes;
    }

    /** The data map stored at this URI, or null. */
    public static DataMap read(Uri uri) {
        synchronized (LOCK) {
            StoredItem item = items.get(uri.toString());
            return item == null ? null : DataMap.fromByteArray(item.getData());
        }
    }

    /** Waits until the phone's listener service has handled every change delivered so far. */
    public static void awaitDelivery() {
        CountDownLatch done = new CountDownLatch(1);
        if (!toServiceThread(done::countDown)) {
            return;
        }
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- the data layer

    static DataItem put(String author, PutDataRequest request) {
        StoredItem item = new StoredItem(request.getUri(), request.getData(), request.getAssets());
        synchronized (LOCK) {
            items.put(item.getUri().toString(), item);
        }
        deliver(author, Collections.singletonList(new Event(DataEvent.TYPE_CHANGED, item)));
        return item;
    }

    static int delete(String author, Uri uri, int filterType) {
        List<DataEvent> events = new ArrayList<>();
        synchronized (LOCK) {
            for (StoredItem item : new ArrayList<>(items.values())) {
                if (matches(uri, filterType, item.getUri())) {
                    items.remove(item.getUri().toString());
                    events.add(new Event(DataEvent.TYPE_DELETED, new StoredItem(item.getUri(), null, null)));
                }
            }
        }
        deliver(author, events);
        return events.size();
    }

    static DataItemBuffer query(Uri uri, int filterType) {
        List<DataItem> found = new ArrayList<>();
        synchronized (LOCK) {
            for (StoredItem item : items.values()) {
                if (uri == null || matches(uri, filterType, item.getUri())) {
                    found.add(item);
                }
            }
        }
        return new DataItemBuffer(found, Status.RESULT_SUCCESS);
    }

    /** A URI without a node names that path on every node; FILTER_PREFIX matches the paths below. */
    private static boolean matches(Uri filter, int filterType, Uri uri) {
        String authority = filter.getAuthority();
        if (authority != null && !authority.isEmpty() && !authority.equals(uri.getAuthority())) {
            return false;
        }
        String path = filter.getPath() == null ? "" : filter.getPath();
        String itemPath = uri.getPath() == null ? "" : uri.getPath();
        return filterType == DataApi.FILTER_PREFIX ? itemPath.startsWith(path) : itemPath.equals(path);
    }

    private static void deliver(String author, List<DataEvent> events) {
        if (events.isEmpty()) {
            return;
        }
        if (PHONE_NODE_ID.equals(author) && events.get(0).getType() == DataEvent.TYPE_CHANGED) {
            // the stand-in watches read what the phone wrote when asked; only the Orbital face reacts:
            // it takes new /orbital settings as its own, so the phone hears them back from the watch.
            // The phone's own service hears the phone's changes to its designs (/bespoke/theme/<id>), as Play
            // services hands a node its own changes; not its other ones: the app's update receiver answers
            // those with a nested ordered broadcast that Robolectric's broadcast shadow finishes twice.
            DataItem item = events.get(0).getDataItem();
            StandInWatch watch = watchByNode(item.getUri().getAuthority());
            if (watch != null && StandInWatch.ORBITAL.equals(item.getUri().getPath())) {
                deliver(watch.getNodeId(), events);
                return;
            }
            if (!String.valueOf(item.getUri().getPath()).startsWith(StandInWatch.BESPOKE_THEME + "/")) {
                return;
            }
        }
        for (DataEvent event : events) {
            Intent intent = new Intent(DATA_CHANGED, event.getDataItem().getUri());
            List<DataEvent> one = Collections.singletonList(event);
            // Each change goes to the services in a buffer of its own, whereas Play services may
            // batch several changes into one buffer.
            toServices(intent, service -> service.onDataChanged(new DataEventBuffer(one)));
        }
    }

    // ---- messages

    /** From the phone: the request id, or UNKNOWN_REQUEST_ID when the node is no paired watch. */
    static int sendToWatch(String nodeId, String path, byte[] data) {
        StandInWatch watch = watchByNode(nodeId);
        if (watch == null || !watch.isPaired()) {
            return MessageApi.UNKNOWN_REQUEST_ID;
        }
        int requestId;
        synchronized (LOCK) {
            requestId = ++requestIds;
        }
        watch.onMessage(new Message(path, data, PHONE_NODE_ID, requestId));
        return requestId;
    }

    static void sendToPhone(String sourceNodeId, String path, byte[] data) {
        int requestId;
        synchronized (LOCK) {
            requestId = ++requestIds;
        }
        Message message = new Message(path, data, sourceNodeId, requestId);
        String uri = "wear://" + sourceNodeId + path;
        for (Object[] entry : listeners) {
            if (entry[0] == MESSAGE_API) {
                Uri filter = (Uri) entry[2];
                boolean match = filter == null
                        || ((Integer) entry[3] == MessageApi.FILTER_PREFIX ? uri.startsWith(filter.toString()) : uri.equals(filter.toString()));
                if (match) {
                    onMain(() -> ((MessageApi.MessageListener) entry[1]).onMessageReceived(message));
                }
            }
        }
        toServices(new Intent(MESSAGE_RECEIVED, Uri.parse(uri)), service -> service.onMessageReceived(message));
    }

    // ---- capabilities

    static CapabilityInfo capability(String name) {
        Set<Node> nodes = new LinkedHashSet<>();
        // Any capability other than TAG_DEVICE_CAPABILITY has no nodes in this stub, whereas Play
        // services returns the nodes that advertise the name.
        if (DEVICE_CAPABILITY.equals(name)) {
            nodes.addAll(connectedNodes());
        }
        return new Capability(name, nodes);
    }

    static void addCapabilityListener(CapabilityApi.CapabilityListener listener, String name) {
        listeners.add(new Object[]{CAPABILITY_API, listener, name});
    }

    static void capabilityChanged() {
        CapabilityInfo info = capability(DEVICE_CAPABILITY);
        for (Object[] entry : listeners) {
            if (entry[0] == CAPABILITY_API && DEVICE_CAPABILITY.equals(entry[2])) {
                onMain(() -> ((CapabilityApi.CapabilityListener) entry[1]).onCapabilityChanged(info));
            }
        }
    }

    static boolean removeListener(Object listener) {
        boolean removed = false;
        for (Object[] entry : listeners) {
            if (entry[1] == listener) {
                // Removing a listener through one API drops it from every API it was registered
                // with here, whereas each Play services API keeps its own listeners.
                removed |= listeners.remove(entry);
            }
        }
        return removed;
    }

    // ---- delivery

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    interface ServiceCall {
        void call(WearableListenerService service);
    }

    /** Posts to the listener service's thread, started anew if the host quit it. */
    private static synchronized boolean toServiceThread(Runnable runnable) {
        if (serviceHandler != null && serviceHandler.post(runnable)) {
            return true;
        }
        HandlerThread thread = new HandlerThread("WearableListenerService");
        thread.start();
        serviceHandler = new Handler(thread.getLooper());
        return serviceHandler.post(runnable);
    }

    /** One change at a time, as a phone's main thread takes them: the broadcasts of the last one are handled first. */
    private static void awaitMainIdle() {
        for (int i = 0; i < 400 && !Looper.getMainLooper().getQueue().isIdle(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Calls each service of the app whose manifest filter takes this intent, on the service thread. */
    private static void toServices(Intent intent, ServiceCall call) {
        Context app = context;
        if (app == null) {
            return;
        }
        intent.setPackage(app.getPackageName());
        toServiceThread(() -> {
            awaitMainIdle();
            if (context != app) {
                return; // meant for a phone process the link has left since
            }
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
                WearableListenerService service = service(app, info.serviceInfo.name);
                if (service != null) {
                    call.call(service);
                }
            }
        });
    }

    private static WearableListenerService service(Context app, String name) {
        synchronized (LOCK) {
            if (app != context) {
                return null;
            }
            WearableListenerService service = services.get(name);
            if (service == null) {
                try {
                    Class<?> type;
                    try {
                        type = Class.forName(name, true, app.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        return null; // declared in the manifest, not (yet) in the build
                    }
                    service = (WearableListenerService) type.getDeclaredConstructor().newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(service, app);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + name, e);
                }
                services.put(name, service);
                service.onCreate();
            }
            return service;
        }
    }

    // ---- the APIs of GoogleApiClient

    static final DataApi DATA_API = new DataApi() {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            DataItem item = put(PHONE_NODE_ID, request);
            return new PendingResult<>(new Results(Status.RESULT_SUCCESS).item(item));
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
            return new PendingResult<>(query(null, FILTER_PREFIX));
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
            return new PendingResult<>(query(uri, FILTER_LITERAL));
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri, int filterType) {
            return new PendingResult<>(query(uri, filterType));
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
            return deleteDataItems(client, uri, FILTER_LITERAL);
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri, int filterType) {
            Results result = new Results(Status.RESULT_SUCCESS);
            result.deleted = delete(PHONE_NODE_ID, uri, filterType);
            return new PendingResult<>(result);
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
            Results result = new Results(Status.RESULT_SUCCESS);
            // Reads the bytes the asset object carries itself, rather than fetching the asset's
            // contents through the data layer as Play services does.
            result.input = new ByteArrayInputStream(asset.getData());
            return new PendingResult<>(result);
        }
    };

    static final NodeApi NODE_API = new NodeApi() {
        @Override
        public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
            Results result = new Results(Status.RESULT_SUCCESS);
            result.nodes = Collections.singletonList(PHONE);
            return new PendingResult<>(result);
        }

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            Results result = new Results(Status.RESULT_SUCCESS);
            result.nodes = connectedNodes();
            return new PendingResult<>(result);
        }
    };

    static final MessageApi MESSAGE_API = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            int requestId = sendToWatch(nodeId, path, data);
            Results result = new Results(requestId == UNKNOWN_REQUEST_ID
                    ? new Status(TARGET_NODE_NOT_CONNECTED, "TARGET_NODE_NOT_CONNECTED") : Status.RESULT_SUCCESS);
            result.requestId = requestId;
            return new PendingResult<>(result);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
            listeners.add(new Object[]{MESSAGE_API, listener, null, FILTER_LITERAL});
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener, Uri uri, int filterType) {
            listeners.add(new Object[]{MESSAGE_API, listener, uri, filterType});
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
            WatchLink.removeListener(listener);
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    };

    /**
     * The node filter argument is ignored, so reachable and all nodes give the same answer, unlike
     * Play services, which applies the filter.
     */
    static final CapabilityApi CAPABILITY_API = (client, name, nodeFilter) -> {
        Results result = new Results(Status.RESULT_SUCCESS);
        result.capability = capability(name);
        return new PendingResult<>(result);
    };

    static final ChannelApi CHANNEL_API = new ChannelApi() {
        @Override
        public PendingResult<OpenChannelResult> openChannel(GoogleApiClient client, String nodeId, String path) {
            StandInWatch watch = watchByNode(nodeId);
            if (watch == null || !watch.isPaired()) {
                return new PendingResult<>(new Results(new Status(TARGET_NODE_NOT_CONNECTED, "TARGET_NODE_NOT_CONNECTED")));
            }
            Results result = new Results(Status.RESULT_SUCCESS);
            result.channel = new LinkChannel(watch, path);
            return new PendingResult<>(result);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, ChannelListener listener) {
            listeners.add(new Object[]{CHANNEL_API, listener});
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, ChannelListener listener) {
            WatchLink.removeListener(listener);
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    };

    /** One result type answers every call of the stand-in APIs. */
    static final class Results implements DataApi.DataItemResult, DataApi.DeleteDataItemsResult,
            DataApi.GetFdForAssetResult, NodeApi.GetLocalNodeResult, NodeApi.GetConnectedNodesResult,
            MessageApi.SendMessageResult, CapabilityApi.GetCapabilityResult, ChannelApi.OpenChannelResult,
            Channel.GetInputStreamResult, Channel.GetOutputStreamResult {
        final Status status;
        DataItem item;
        int deleted;
        InputStream input;
        OutputStream output;
        List<Node> nodes = Collections.emptyList();
        int requestId = MessageApi.UNKNOWN_REQUEST_ID;
        CapabilityInfo capability;
        Channel channel;

        Results(Status status) {
            this.status = status;
        }

        Results item(DataItem item) {
            this.item = item;
            return this;
        }

        @Override public Status getStatus() { return status; }
        @Override public DataItem getDataItem() { return item; }
        @Override public int getNumDeleted() { return deleted; }
        @Override public InputStream getInputStream() { return input; }
        @Override public OutputStream getOutputStream() { return output; }
        @Override public Node getNode() { return nodes.isEmpty() ? null : nodes.get(0); }
        @Override public List<Node> getNodes() { return nodes; }
        @Override public int getRequestId() { return requestId; }
        @Override public CapabilityInfo getCapability() { return capability; }
        @Override public Channel getChannel() { return channel; }
        @Override public void release() { }
    }

    static final class LinkNode implements Node {
        private final String id;
        private final String name;

        LinkNode(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override public String getId() { return id; }
        @Override public String getDisplayName() { return name; }
        /**
         * Every node reports itself nearby in this stub, whereas Play services reports whether the
         * node is directly connected.
         */
        @Override public boolean isNearby() { return true; }
        @Override public String toString() { return "Node{" + name + ", id=" + id + "}"; }
    }

    static final class StoredItem implements DataItem {
        private final Uri uri;
        private final byte[] data;
        private final Map<String, DataItemAsset> assets = new HashMap<>();

        StoredItem(Uri uri, byte[] data, Map<String, Asset> assets) {
            this.uri = uri;
            this.data = data == null ? null : data.clone();
            if (assets != null) {
                for (Map.Entry<String, Asset> e : assets.entrySet()) {
                    String id = e.getValue().getDigest();
                    String key = e.getKey();
                    this.assets.put(key, new DataItemAsset() {
                        @Override public String getId() { return id; }
                        @Override public String getDataItemKey() { return key; }
                    });
                }
            }
        }

        @Override public Uri getUri() { return uri; }
        @Override public byte[] getData() { return data; }
        @Override public Map<String, DataItemAsset> getAssets() { return assets; }
        @Override public String toString() { return "DataItem{" + uri + "}"; }
    }

    static final class Event implements DataEvent {
        private final int type;
        private final DataItem item;

        Event(int type, DataItem item) {
            this.type = type;
            this.item = item;
        }

        @Override public int getType() { return type; }
        @Override public DataItem getDataItem() { return item; }
    }

    static final class Message implements MessageEvent {
        private final String path;
        private final byte[] data;
        private final String source;
        private final int requestId;

        Message(String path, byte[] data, String source, int requestId) {
            this.path = path;
            this.data = data;
            this.source = source;
            this.requestId = requestId;
        }

        @Override public String getPath() { return path; }
        @Override public byte[] getData() { return data; }
        @Override public String getSourceNodeId() { return source; }
        @Override public int getRequestId() { return requestId; }
        @Override public String toString() { return "MessageEvent{" + source + path + "}"; }
    }

    static final class Capability implements CapabilityInfo {
        private final String name;
        private final Set<Node> nodes;

        Capability(String name, Set<Node> nodes) {
            this.name = name;
            this.nodes = nodes;
        }

        @Override public String getName() { return name; }
        @Override public Set<Node> getNodes() { return nodes; }
    }

    /** A channel from the phone to a watch; what the phone writes reaches the watch when closed. */
    static final class LinkChannel implements Channel {
        private final StandInWatch watch;
        private final String path;
        private final ByteArrayOutputStream written = new ByteArrayOutputStream();
        private boolean handed;

        LinkChannel(StandInWatch watch, String path) {
            this.watch = watch;
            this.path = path;
        }

        @Override public String getNodeId() { return watch.getNodeId(); }
        @Override public String getPath() { return path; }

        @Override
        public PendingResult<GetInputStreamResult> getInputStream(GoogleApiClient client) {
            Results result = new Results(Status.RESULT_SUCCESS);
            // The watch never writes back over a channel, so the phone always reads an empty
            // stream here, whereas Play services streams what the other node sends.
            result.input = new ByteArrayInputStream(new byte[0]);
            return new PendingResult<>(result);
        }

        @Override
        public PendingResult<GetOutputStreamResult> getOutputStream(GoogleApiClient client) {
            Results result = new Results(Status.RESULT_SUCCESS);
            result.output = new OutputStream() {
                @Override
                public void write(int b) {
                    written.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    written.write(b, off, len);
                }

                @Override
                public void close() {
                    // The watch gets the bytes only once, on the first close of this stream or of
                    // the channel, and nothing arrives while writing, unlike a real channel, which
                    // carries data as it is written.
                    hand();
                }
            };
            return new PendingResult<>(result);
        }

        private void hand() {
            synchronized (this) {
                if (handed) {
                    return;
                }
                handed = true;
            }
            watch.onChannelData(this, written.toByteArray());
        }

        @Override
        public PendingResult<Status> close(GoogleApiClient client) {
            return close(client, 0);
        }

        @Override
        public PendingResult<Status> close(GoogleApiClient client, int errorCode) {
            hand();
            for (Object[] entry : listeners) {
                if (entry[0] == CHANNEL_API) {
                    onMain(() -> ((ChannelApi.ChannelListener) entry[1]).onChannelClosed(this,
                            ChannelApi.ChannelListener.CLOSE_REASON_LOCAL_CLOSE, errorCode));
                }
            }
            return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
        }

        @Override
        public String toString() {
            return "Channel{" + watch.getNodeId() + path + "}";
        }
    }
}
