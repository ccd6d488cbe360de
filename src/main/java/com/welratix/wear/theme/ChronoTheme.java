/*
 * Adds no state of its own: the theme number comes from the int constructor or is read from a
 * Parcel when CREATOR unparcels it.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chrono theme class
 */

public class ChronoTheme extends BaseWatchFaceTheme {

    public ChronoTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable
     */
    public ChronoTheme(Parcel in) {
        super();
        // Must mirror the inherited writeToParcel, which writes only that one int.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ChronoTheme> CREATOR = new Parcelable.Creator<ChronoTheme>() {
        @Override
        public ChronoTheme createFromParcel(Parcel in) {
            return new ChronoTheme(in);
        }

        @Override
        public ChronoTheme[] newArray(int size) {
            return new ChronoTheme[size];
        }
    };
}
