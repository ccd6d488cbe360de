/*
 * Represents a theme made of the inherited theme number alone, set from an int or recovered from a
 * Parcel by CREATOR.
 */
package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 3-Hand theme class
 */

public class ThreeHandTheme extends BaseWatchFaceTheme {

    public ThreeHandTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable
     */
    public ThreeHandTheme(Parcel in) {
        super();
        // Reads the theme number where the inherited writeToParcel wrote it; any new field needs a
        // matching write.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ThreeHandTheme> CREATOR = new Parcelable.Creator<ThreeHandTheme>() {
        @Override
        public ThreeHandTheme createFromParcel(Parcel in) {
            return new ThreeHandTheme(in);
        }

        @Override
        public ThreeHandTheme[] newArray(int size) {
            return new ThreeHandTheme[size];
        }
    };
}
