package com.welratix.wear.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.configurator.ConfigurationUtils;
import com.welratix.wear.configurator.SavedConfiguration;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.theme.bespoke.BespokeThemeBitmaps;
import com.welratix.wear.theme.bespoke.BespokeThemeExtras;
import com.welratix.wear.theme.bespoke.BespokeThemePivots;

/**
 * Bespoke theme class
 */

public class BespokeTheme extends BaseWatchFaceTheme {

    private String mName;
    private WatchType mType;
    /**
     * Pivots, bitmaps and extras are never written to the parcel, so an instance rebuilt through
     * CREATOR has all three null.
     */
    private BespokeThemePivots mBespokePivots;
    private BespokeThemeBitmaps mBespokeBitmaps;
    private BespokeThemeExtras mBespokeExtras;

    public BespokeTheme() {
        super();
    }

    public BespokeTheme(int theme) {
        super();
        mThemeNumber = theme;
    }

    /**
     * Theme Constructor
     */
    public BespokeTheme(SavedConfiguration savedBespokeWatchFaceSetting) {
        // Only the theme number is set here. Name, type and the bespoke parts stay null until
        // their setters are called.
        mThemeNumber = ConfigurationUtils.getNumber(savedBespokeWatchFaceSetting.getFileName());
    }

    /**
     * Constructor for Parcelable
     */
    public BespokeTheme(Parcel in) {
        super();
        // The read order must match writeToParcel: the theme number (via the base) first, then the
        // name, then the type.
        readFromParcel(in);
        mName = in.readString();
        // readSerializable returns Object. The cast fails if the parcel holds anything but a
        // WatchType at this position.
        mType = (WatchType) in.readSerializable();
    }

    /**
     * Update the data map with theme settings.
     */
    @Override
    public void addThemeSettings(DataMap configDataMapRequest) {
        // Same key as the base method, so a bespoke theme number is stored the same way as every
        // other theme's.
        configDataMapRequest.putInt("selectedColorTheme", mThemeNumber);
    }

    /**
     * Method to access the theme number.
     */
    @Override
    public int getThemeNumber() {
        return mThemeNumber;
    }

    /**
     * Method to access the theme name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Method to update the theme name.
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Method to access the theme type.
     */
    public WatchType getType() {
        return mType;
    }

    /**
     * Method to update the theme type.
     */
    public void setType(WatchType type) {
        mType = type;
    }

    public BespokeThemePivots getBespokePivots() {
        return mBespokePivots;
    }

    public void setBespokePivots(BespokeThemePivots bespokePivots) {
        mBespokePivots = bespokePivots;
    }

    public BespokeThemeBitmaps getBespokeBitmaps() {
        return mBespokeBitmaps;
    }

    public void setBespokeBitmaps(BespokeThemeBitmaps bespokeBitmaps) {
        mBespokeBitmaps = bespokeBitmaps;
    }

    public BespokeThemeExtras getBespokeExtras() {
        return mBespokeExtras;
    }

    public void setBespokeExtras(BespokeThemeExtras bespokeExtras) {
        mBespokeExtras = bespokeExtras;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes the theme number first. The parcel constructor reads it first through
        // readFromParcel, so these three writes must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeSerializable(mType);
    }

    /**
     * Android locates this through the public static field named CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<BespokeTheme> CREATOR = new Parcelable.Creator<BespokeTheme>() {
        @Override
        public BespokeTheme createFromParcel(Parcel in) {
            return new BespokeTheme(in);
        }

        @Override
        public BespokeTheme[] newArray(int size) {
            return new BespokeTheme[size];
        }
    };

}
