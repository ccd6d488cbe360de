// Stand-in for com.google.android.gms.wearable.DataEventBuffer of Play services Wearable (not served).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent>, Result, Releasable {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public DataEvent get(int index) {
        return events.get(index);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }

    /**
     * Does nothing; Play services frees the buffer here, leaving its events unreadable.
     */
    @Override
    public void release() {
    }
}
