// Stand-in for com.google.android.gms.wearable.NodeClient of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink). Tasks come back complete.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class NodeClient {
    NodeClient() {
    }

    public Task<Node> getLocalNode() {
        return Tasks.forResult(WatchLink.PHONE);
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(WatchLink.connectedNodes());
    }
}
