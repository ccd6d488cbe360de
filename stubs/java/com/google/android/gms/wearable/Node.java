// Stand-in for com.google.android.gms.wearable.Node of Play services Wearable (not served): the phone or a
// stand-in watch on the link.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
