// Stand-in for com.google.android.gms.wearable.Wearable of Play services Wearable (not served): the entry
// points of the Wearable API, all served by the stand-in watch link (WatchLink).
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final DataApi DataApi = WatchLink.DATA_API;
    public static final CapabilityApi CapabilityApi = WatchLink.CAPABILITY_API;
    public static final MessageApi MessageApi = WatchLink.MESSAGE_API;
    public static final NodeApi NodeApi = WatchLink.NODE_API;
    public static final ChannelApi ChannelApi = WatchLink.CHANNEL_API;
    /**
     * The stub types API as Api<Object> built from a name string; in Play services it is
     * Api<Wearable.WearableOptions>.
     */
    public static final Api<Object> API = new Api<>("Wearable.API");

    private Wearable() {
    }

    public static DataClient getDataClient(Context context) {
        WatchLink.attach(context);
        return new DataClient();
    }

    public static NodeClient getNodeClient(Context context) {
        WatchLink.attach(context);
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        WatchLink.attach(context);
        return new MessageClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        WatchLink.attach(context);
        return new CapabilityClient();
    }
}
