// Stand-in for com.google.android.gms.wearable.MessageApi of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink).
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Sends a message to a node's path and registers listeners, optionally filtered by URI either
 * literally or by prefix.
 */
public interface MessageApi {
    int FILTER_LITERAL = 0;
    int FILTER_PREFIX = 1;
    int UNKNOWN_REQUEST_ID = -1;

    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener);

    PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener, Uri uri, int filterType);

    PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener);

    interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    interface SendMessageResult extends Result {
        int getRequestId();
    }
}
