// Stand-in for com.google.android.gms.wearable.MessageEvent of Play services Wearable (not served).
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();

    int getRequestId();
}
