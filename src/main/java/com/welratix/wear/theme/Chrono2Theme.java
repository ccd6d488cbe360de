/*
 * Defines a theme holding just the base class's theme number, built either from an int or, via
 * CREATOR, from a Parcel.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chrono 2 theme class
 */

public class Chrono2Theme extends BaseWatchFaceTheme {

    public Chrono2Theme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable
     */
    public Chrono2Theme(Parcel in) {
        super();
        // Restores the theme number, the only value the inherited writeToParcel writes, so a
        // parcel round trip gives back the same number.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Chrono2Theme> CREATOR = new Parcelable.Creator<Chrono2Theme>() {
        @Override
        public Chrono2Theme createFromParcel(Parcel in) {
            return new Chrono2Theme(in);
        }

        @Override
        public Chrono2Theme[] newArray(int size) {
            return new Chrono2Theme[size];
        }
    };
}
