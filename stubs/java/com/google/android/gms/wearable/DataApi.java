// Stand-in for com.google.android.gms.wearable.DataApi of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink).
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

import java.io.InputStream;

/**
 * Puts, queries and deletes data items by URI, with a literal or prefix filter, and reads assets,
 * each as a PendingResult.
 */
public interface DataApi {
    int FILTER_LITERAL = 0;
    int FILTER_PREFIX = 1;

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client);

    PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri);

    PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri, int filterType);

    PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri);

    PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri, int filterType);

    PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset);

    interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    interface DeleteDataItemsResult extends Result {
        int getNumDeleted();
    }

    interface GetFdForAssetResult extends Result, Releasable {
        InputStream getInputStream();
    }

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
