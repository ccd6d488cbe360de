package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helios Comp theme class.
 */
public final class HeliosCompTheme extends BaseWatchFaceTheme {

    public HeliosCompTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable.
     */
    public HeliosCompTheme(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Reads the int directly instead of calling readFromParcel. This matches the base
        // writeToParcel only while that writes nothing but the theme number.
        mThemeNumber = parcel.readInt();
    }

    /**
     * Companion object for creating HeliosCompTheme instances from a Parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Implementation of the Parcelable.Creator interface.
     */
    public static final class CREATOR implements Parcelable.Creator<HeliosCompTheme> {
        /**
         * Create a HeliosCompTheme instance from a Parcel.
         * @param parcel the Parcel
         * @return the new instance
         */
        @Override
        public HeliosCompTheme createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new HeliosCompTheme(parcel);
        }

        /**
         * Create an array of HeliosCompTheme instances.
         * @param size the size of the array
         * @return the new array
         */
        @Override
        public HeliosCompTheme[] newArray(int size) {
            return new HeliosCompTheme[size];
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
