// Stand-in for com.google.android.gms.wearable.DataClient of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink). Tasks come back complete.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The Task form of the data-item calls: puts and deletes pass straight to WatchLink as the phone's
 * node, and a Uri without a filter is matched literally.
 */
public class DataClient {
    public static final int FILTER_LITERAL = 0;
    public static final int FILTER_PREFIX = 1;

    DataClient() {
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        return Tasks.forResult(WatchLink.put(WatchLink.PHONE_NODE_ID, request));
    }

    public Task<DataItemBuffer> getDataItems() {
        return Tasks.forResult(WatchLink.query(null, FILTER_PREFIX));
    }

    public Task<DataItemBuffer> getDataItems(Uri uri) {
        return Tasks.forResult(WatchLink.query(uri, FILTER_LITERAL));
    }

    public Task<DataItemBuffer> getDataItems(Uri uri, int filterType) {
        return Tasks.forResult(WatchLink.query(uri, filterType));
    }

    public Task<Integer> deleteDataItems(Uri uri) {
        return Tasks.forResult(WatchLink.delete(WatchLink.PHONE_NODE_ID, uri, FILTER_LITERAL));
    }

    public Task<Integer> deleteDataItems(Uri uri, int filterType) {
        return Tasks.forResult(WatchLink.delete(WatchLink.PHONE_NODE_ID, uri, filterType));
    }
}
