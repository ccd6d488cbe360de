package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Classic 3 Hand theme class.
 */
public final class Classic3HandTheme extends BaseWatchFaceTheme {

    public Classic3HandTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable.
     */
    public Classic3HandTheme(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Reads the int directly instead of calling readFromParcel. This matches the base
        // writeToParcel only while that writes nothing but the theme number.
        mThemeNumber = parcel.readInt();
    }

    /**
     * Companion object for creating Classic3HandTheme instances from a Parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Implementation of the Parcelable.Creator interface.
     */
    public static final class CREATOR implements Parcelable.Creator<Classic3HandTheme> {
        /**
         * Create a Classic3HandTheme instance from a Parcel.
         * @param parcel the Parcel
         * @return the new instance
         */
        @Override
        public Classic3HandTheme createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Classic3HandTheme(parcel);
        }

        /**
         * Create an array of Classic3HandTheme instances.
         * @param size the size of the array
         * @return the new array
         */
        @Override
        public Classic3HandTheme[] newArray(int size) {
            return new Classic3HandTheme[size];
        }

        // Private constructor; instances are created through the marker constructor
        private CREATOR() {}

        /**
         * The argument is never used. The static CREATOR field passes null.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
