/*
 * Describes one partner watch-face theme: resource IDs, texts, a highlight color given both as a
 * color string and as an HSB triple, a base ComplicationTheme, an array of complication providers,
 * and a store identifier. getWatchId derives an index from the provider count and the base theme's
 * light flag, and getDesignOptionRealColor combines the HSB triple with the parsed highlight
 * string. The arrays and the base theme are stored as passed, so later changes to them, including
 * ComplicationTheme.setLight on a shared preset, change this theme's results. toJson and fromJson
 * round-trip it with Gson.
 */
package com.welratix.wear.complications.google;

import android.graphics.Color;

import com.google.gson.Gson;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;

import java.util.Arrays;

public class PartnerTheme {

    private int mId;
    private String mName;
    private String mDescription;
    private int mCompanionResId;
    private int mDialResId;
    private int mWatchIconResId;
    private int mPartnerLogoResId;
    private String mHighlightColor;
    /**
     * getDesignOptionRealColor reads indices 0 to 2, so this array needs at least three entries.
     */
    private int[] mHSB;
    private ComplicationTheme mBaseTheme;
    /**
     * The length of this array is the dial count used by getWatchId.
     */
    private PartnerComplication[] mComplicationProviders;
    private String mPlayStoreFQDN;

    public PartnerTheme(int id, int companionResId, int dialResId, int watchIconResId, String name, String description, String highlightColor, int[] highlightHSB, ComplicationTheme baseTheme, PartnerComplication[] complicationProviders, String playstoreFQDN, int partnerLogoResId) {
        mId = id;
        mCompanionResId = companionResId;
        mDialResId = dialResId;
        mWatchIconResId = watchIconResId;
        mName = name;
        mDescription = description;
        mHighlightColor = highlightColor;
        mHSB = highlightHSB;
        mBaseTheme = baseTheme;
        mComplicationProviders = complicationProviders;
        mPlayStoreFQDN = playstoreFQDN;
        mPartnerLogoResId = partnerLogoResId;
    }

    /**
     * Subtracts one from the provider count and adds 3 for a light base theme. For example, two
     * providers give 1 when dark and 4 when light. An empty array gives -1 when dark and 2 when
     * light.
     */
    public int getWatchId() {
        int numDials = getNumDials();
        int watchId = numDials - 1;

        if (isLightTheme()) {
            watchId += 3;
        }
        return watchId;
    }

    public int getNumDials() {
        // A null providers array throws NullPointerException here, and so does getWatchId, which
        // calls this.
        return mComplicationProviders.length;
    }

    public boolean isLightTheme() {
        // This reads the base theme's flag each time, so a later setLight on that theme changes
        // this result.
        return getBaseTheme().isLight();
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getDialResId() {
        return mDialResId;
    }

    public int getmWatchIconResId() {
        return mWatchIconResId;
    }

    public int getCompanionResId() {
        return mCompanionResId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getHighlightColor() {
        return mHighlightColor;
    }

    /**
     * Builds a new object on each call, with the label "Partner_Highlight". Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse, and an HSB array shorter than
     * three entries throws ArrayIndexOutOfBoundsException.
     */
    public DesignOptionRealColor getDesignOptionRealColor() {
        return new DesignOptionRealColor(
                mHSB[0],
                mHSB[1],
                mHSB[2],
                Color.parseColor(mHighlightColor),
                "Partner_Highlight"
        );
    }

    public void setHighlightColor(String mHighlightColor) {
        this.mHighlightColor = mHighlightColor;
    }

    public ComplicationTheme getBaseTheme() {
        return mBaseTheme;
    }

    public PartnerComplication[] getComplicationProviders() {
        return mComplicationProviders;
    }

    public String getPlayStoreFQDN() {
        return mPlayStoreFQDN;
    }

    public int getPartnerLogoResId() {
        return mPartnerLogoResId;
    }

    public String toJson() {
        // Gson serializes the fields by reflection, including the nested base theme and the
        // provider array.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The receiver's fields are neither read nor changed; the result is a new instance that Gson
     * fills in without calling this class's constructor.
     */
    public PartnerTheme fromJson(String jsonPartnerTheme) {
        Gson gson = new Gson();
        return gson.fromJson(jsonPartnerTheme, PartnerTheme.class);
    }

    @Override
    public String toString() {
        // The providers are printed through Arrays.toString, so each entry shows its own toString
        // output and a null array prints as "null".
        return "PartnerTheme{" +
                "mId=" + mId +
                ", mName=" + mName +
                ", mCompanionResId=" + mCompanionResId +
                ", mDialResId=" + mDialResId +
                ", mWatchIconResId=" + mWatchIconResId +
                ", mPartnerLogoResId=" + mPartnerLogoResId +
                ", mHighlightColor='" + mHighlightColor + '\'' +
                ", mHSB=" + Arrays.toString(mHSB) +
                ", mBaseTheme=" + mBaseTheme +
                ", mPlayStoreFQDN='" + mPlayStoreFQDN + '\'' +
                ", mComplicationProviders=" + Arrays.toString(mComplicationProviders) +
                '}';
    }
}
