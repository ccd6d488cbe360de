// Stand-in for com.google.android.gms.wearable.MessageClient of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink). Tasks come back complete.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    MessageClient() {
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        int requestId = WatchLink.sendToWatch(nodeId, path, data);
        return requestId == MessageApi.UNKNOWN_REQUEST_ID
                ? Tasks.forException(new IllegalStateException("Target node not connected: " + nodeId))
                : Tasks.forResult(requestId);
    }
}
