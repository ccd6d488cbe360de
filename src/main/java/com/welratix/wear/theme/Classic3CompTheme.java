package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Classic 3 Comp theme class.
 */
public final class Classic3CompTheme extends BaseWatchFaceTheme {

    public Classic3CompTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable.
     */
    public Classic3CompTheme(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Reads the int directly instead of calling readFromParcel. This matches the base
        // writeToParcel only while that writes nothing but the theme number.
        mThemeNumber = parcel.readInt();
    }

    /**
     * Companion object for creating Classic3CompTheme instances from a Parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Implementation of the Parcelable.Creator interface.
     */
    public static final class CREATOR implements Parcelable.Creator<Classic3CompTheme> {
        /**
         * Create a Classic3CompTheme instance from a Parcel.
         * @param parcel the Parcel
         * @return the new instance
         */
        @Override
        public Classic3CompTheme createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Classic3CompTheme(parcel);
        }

        /**
         * Create an array of Classic3CompTheme instances.
         * @param size the size of the array
         * @return the new array
         */
        @Override
        public Classic3CompTheme[] newArray(int size) {
            return new Classic3CompTheme[size];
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
