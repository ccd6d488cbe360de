// Stand-in for com.google.android.gms.wearable.PutDataMapRequest of Play services Wearable (not served): a
// DataMap to store at one URI.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final PutDataRequest request;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(PutDataRequest request) {
        this.request = request;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(PutDataRequest.create(path));
    }

    public static PutDataMapRequest createFromDataMapItem(DataMapItem source) {
        PutDataMapRequest request = new PutDataMapRequest(PutDataRequest.zza(source.getUri()));
        request.dataMap.putAll(source.getDataMap());
        return request;
    }

    public Uri getUri() {
        return request.getUri();
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public boolean isUrgent() {
        return request.isUrgent();
    }

    public PutDataMapRequest setUrgent() {
        request.setUrgent();
        return this;
    }

    /**
     * Assets stay inside the map's bytes, leaving the request none; Play services moves them into
     * the request's assets.
     */
    public PutDataRequest asPutDataRequest() {
        return request.setData(dataMap.toByteArray());
    }
}
