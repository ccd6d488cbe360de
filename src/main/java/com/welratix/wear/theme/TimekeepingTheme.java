package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Timekeeping theme class.
 */
public final class TimekeepingTheme extends BaseWatchFaceTheme {

    public TimekeepingTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Constructor for Parcelable.
     */
    public TimekeepingTheme(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Reads the int directly instead of calling readFromParcel. This matches the base
        // writeToParcel only while that writes nothing but the theme number.
        mThemeNumber = parcel.readInt();
    }

    /**
     * Returns 0 like the base, since the parcel carries only an int and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Companion object for creating TimekeepingTheme instances from a Parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Implementation of the Parcelable.Creator interface.
     */
    public static final class CREATOR implements Parcelable.Creator<TimekeepingTheme> {
        /**
         * Create a TimekeepingTheme instance from a Parcel.
         * @param parcel the Parcel
         * @return the new instance
         */
        @Override
        public TimekeepingTheme createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new TimekeepingTheme(parcel);
        }

        /**
         * Create an array of TimekeepingTheme instances.
         * @param size the size of the array
         * @return the new array
         */
        @Override
        public TimekeepingTheme[] newArray(int size) {
            return new TimekeepingTheme[size];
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
