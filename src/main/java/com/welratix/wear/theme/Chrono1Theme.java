/*
 * Gives a theme whose only state is the inherited theme number, set by the int constructor or
 * restored from a Parcel through CREATOR.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chrono 1 theme class
 */

public class Chrono1Theme extends BaseWatchFaceTheme {

    public Chrono1Theme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable
     */
    public Chrono1Theme(Parcel in) {
        super();
        // Reads back the single int that the inherited writeToParcel stores.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Chrono1Theme> CREATOR = new Parcelable.Creator<Chrono1Theme>() {
        @Override
        public Chrono1Theme createFromParcel(Parcel in) {
            return new Chrono1Theme(in);
        }

        @Override
        public Chrono1Theme[] newArray(int size) {
            return new Chrono1Theme[size];
        }
    };
}
