/*
 * Holds nothing beyond the base theme number, assigned by the int constructor or read back from a
 * Parcel when CREATOR builds an instance.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Heuer 1 theme class
 */

public class Heuer01Theme extends BaseWatchFaceTheme {


    public Heuer01Theme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable
     */
    public Heuer01Theme(Parcel in) {
        super();
        // Reads the only value the inherited writeToParcel emits, keeping both sides in step.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Heuer01Theme> CREATOR = new Parcelable.Creator<Heuer01Theme>() {
        @Override
        public Heuer01Theme createFromParcel(Parcel in) {
            return new Heuer01Theme(in);
        }

        @Override
        public Heuer01Theme[] newArray(int size) {
            return new Heuer01Theme[size];
        }
    };

}
