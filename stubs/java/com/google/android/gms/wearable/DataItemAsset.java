// Stand-in for com.google.android.gms.wearable.DataItemAsset of Play services Wearable (not served).
package com.google.android.gms.wearable;

public interface DataItemAsset {
    String getId();

    String getDataItemKey();
}
