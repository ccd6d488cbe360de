// Stand-in for com.google.android.gms.wearable.DataItem of Play services Wearable (not served): one item of
// the stand-in data layer, addressed wear://<node>/<path>.
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.Map;

public interface DataItem {
    Uri getUri();

    byte[] getData();

    Map<String, DataItemAsset> getAssets();
}
