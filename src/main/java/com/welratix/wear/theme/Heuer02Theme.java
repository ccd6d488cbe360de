package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Heuer 2 theme class.
 */
public final class Heuer02Theme extends BaseWatchFaceTheme {

    /**
     * Both public constructors chain here. It sets nothing, so the theme number is 0 until
     * assigned.
     */
    private Heuer02Theme() {
    }

    public Heuer02Theme(int theme) {
        this();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable.
     */
    public Heuer02Theme(Parcel parcel) {
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Goes through the base readFromParcel, so it follows the base read order if that changes.
        readFromParcel(parcel);
    }

    /**
     * Companion object for creating Heuer02Theme instances from a Parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Implementation of the Parcelable.Creator interface.
     */
    public static final class CREATOR implements Parcelable.Creator<Heuer02Theme> {
        /**
         * Create a Heuer02Theme instance from a Parcel.
         * @param parcel the Parcel
         * @return the new instance
         */
        @Override
        public Heuer02Theme createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Heuer02Theme(parcel);
        }

        /**
         * Create an array of Heuer02Theme instances.
         * @param size the size of the array
         * @return the new array
         */
        @Override
        public Heuer02Theme[] newArray(int size) {
            return new Heuer02Theme[size];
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
