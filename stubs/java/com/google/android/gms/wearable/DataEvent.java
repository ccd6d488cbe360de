// Stand-in for com.google.android.gms.wearable.DataEvent of Play services Wearable (not served): a change or
// deletion of one data item, delivered to the other side of the link.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
