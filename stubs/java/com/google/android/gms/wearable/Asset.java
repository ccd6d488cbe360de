// Stand-in for com.google.android.gms.wearable.Asset of Play services Wearable (not served): a blob carried
// by its bytes; DataApi.getFdForAsset reads them back.
package com.google.android.gms.wearable;

import java.io.Serializable;
import java.util.Arrays;

public class Asset implements Serializable {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(data.clone());
    }

    public byte[] getData() {
        return data;
    }

    public String getDigest() {
        return Integer.toHexString(Arrays.hashCode(data));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Asset && Arrays.equals(data, ((Asset) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "Asset[@" + getDigest() + ", size=" + data.length + "]";
    }
}
