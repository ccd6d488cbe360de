// Stand-in for com.google.android.gms.wearable.PutDataRequest of Play services Wearable (not served): the
// bytes (and assets) to store at one URI of the stand-in data layer.
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PutDataRequest {
    public static final String WEAR_URI_SCHEME = "wear";

    private final Uri uri;
    private byte[] data;
    private boolean urgent;
    private final Map<String, Asset> assets = new HashMap<>();

    private PutDataRequest(Uri uri) {
        this.uri = uri;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(new Uri.Builder().scheme(WEAR_URI_SCHEME).path(path).build());
    }

    /** Public static in the real library too (undocumented): a request for a full wear:// URI. */
    public static PutDataRequest zza(Uri uri) {
        return new PutDataRequest(uri);
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }

    public PutDataRequest putAsset(String key, Asset asset) {
        assets.put(key, asset);
        return this;
    }

    public Asset getAsset(String key) {
        return assets.get(key);
    }

    public Map<String, Asset> getAssets() {
        return Collections.unmodifiableMap(assets);
    }
}
