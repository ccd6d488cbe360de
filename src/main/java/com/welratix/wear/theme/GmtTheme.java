/*
 * Carries only the inherited theme number, which the int constructor sets and CREATOR restores
 * from a Parcel.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GMT theme class
 */

public class GmtTheme extends BaseWatchFaceTheme {

    public GmtTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable
     */
    public GmtTheme(Parcel in) {
        super();
        // Restores the one int that the inherited writeToParcel writes.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<GmtTheme> CREATOR = new Parcelable.Creator<GmtTheme>() {
        @Override
        public GmtTheme createFromParcel(Parcel in) {
            return new GmtTheme(in);
        }

        @Override
        public GmtTheme[] newArray(int size) {
            // Allocates an array whose elements all start as null.
            return new GmtTheme[size];
        }
    };
}
