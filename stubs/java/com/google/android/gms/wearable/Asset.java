// Stand-in for com.google.android.gms.wearable.Asset of Play services Wearable (not served): a blob carried
// by its bytes (parcelled as them); DataApi.getFdForAsset reads them back.
package com.google.android.gms.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable so that Java serialization in DataMap.toByteArray can carry it; the Play services
 * Asset is only Parcelable.
 */
public class Asset implements Serializable, Parcelable {
    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override public Asset createFromParcel(Parcel in) { return new Asset(in.createByteArray()); }
        @Override public Asset[] newArray(int size) { return new Asset[size]; }
    };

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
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
