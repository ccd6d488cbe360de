// Stand-in for com.google.android.gms.wearable.DataItemBuffer of Play services Wearable (not served): the
// items a query of the stand-in data layer found.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem>, Result, Releasable {
    private final List<DataItem> items;
    private final Status status;

    DataItemBuffer(List<DataItem> items, Status status) {
        this.items = items;
        this.status = status;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void release() {
    }
}
