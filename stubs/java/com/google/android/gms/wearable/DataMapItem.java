// Stand-in for com.google.android.gms.wearable.DataMapItem of Play services Wearable (not served): a data
// item read as a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(DataItem item) {
        uri = item.getUri();
        dataMap = DataMap.fromByteArray(item.getData());
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem);
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
