/*
 * Keeps one theme number per watch face, sends it in a wearable DataMap under selectedColorTheme,
 * and writes it to a Parcel as one int.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;

/**
 * Base watch face theme class
 */

public abstract class BaseWatchFaceTheme implements Parcelable {

    protected int mThemeNumber;

    public void addThemeSettings(DataMap configDataMapRequest) {
        configDataMapRequest.putInt("selectedColorTheme", mThemeNumber);
    }

    /**
     * Method to access the theme number.
     */
    public int getThemeNumber() {
        return mThemeNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this first when unparcelling, because writeToParcel puts the theme number
     * before any subclass data.
     */
    protected void readFromParcel(Parcel in) {
        mThemeNumber = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mThemeNumber);
    }
}
