/*
 * A watch with an extra GMT hand, its ambient variant and a timezone id. Each GMT getter hands the
 * current result of getOrInitConfiguration to the matching hand method. The superclass never
 * receives these hands, so the constructor sets their design options and init loads them. The
 * timezone id is serialized through Gson, and setUserDataName copies it into the user data.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.welratix.wear.constants.WatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GMTWatch extends Watch {
    private final GMTHand mGmtHand;
    private GMTHandAmbient mGmtHandAmbient;
    @com.google.gson.annotations.Expose
    private String mTimezoneId;

    public GMTWatch(final UserData userData,
                    final Hand hourHand,
                    final Hand minuteHand,
                    final Hand secondHand,
                    final GMTHand gmtHand,
                    final String timezoneId,
                    final DialDate timeText,
                    final DialIndex dialIndex,
                    final List<BlackWhiteAsset> counters,
                    final Flange energy,
                    final DialBackgroundMaterial dialBase,
                    final HandAmbient hourHandAmbient,
                    final HandAmbient minuteHandAmbient,
                    final GMTHandAmbient gmtHandAmbient,
                    final DialIndexAmbient dialIndexAmbient3Hand,
                    final DesignOptions designOptions) {
        super(userData, hourHand, minuteHand, secondHand, timeText, dialIndex, counters,
                energy, dialBase, hourHandAmbient, minuteHandAmbient, dialIndexAmbient3Hand, designOptions, WatchType.GMT);
        mGmtHand = gmtHand;
        mGmtHandAmbient = gmtHandAmbient;
        mTimezoneId = timezoneId;
        // The GMT hands are not passed to the superclass, so they need their design options set
        // here.
        gmtHand.setDesignOptions(designOptions);
        mGmtHandAmbient.setDesignOptions(designOptions);
    }


    @Override
    public boolean init(final Context context) {
        // The GMT hands load before the superclass assets, and the first failure stops the chain
        // and returns false.
        return mGmtHand.init(context) && mGmtHandAmbient.init(context) && super.init(context);
    }

    public Bitmap getGMTHandBitmap() {
        return mGmtHand.getBaseBitmap();
    }

    public PointF getPivotPointGMTHand() {
        // Returns a new point each time, taken from the GMT hand's pivot.
        PointF result = new PointF();
        result.set(mGmtHand.getPivotX(), mGmtHand.getPivotY());
        return result;
    }

    public Bitmap getGMTHandLumiBitmap() {
        // Each getter below fetches the configuration again through getOrInitConfiguration.
        return mGmtHand.getLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getGMTHandLumiAmbientBitmap() {
        return mGmtHandAmbient.getLumiAmbientBitmap(getOrInitConfiguration());
    }

    public Bitmap getGMTHandHighlightBitmap() {
        return mGmtHand.getHighlightBitmap(getOrInitConfiguration());
    }

    public Bitmap getGMTHandMetalBitmap() {
        return mGmtHand.getMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getGMTHandActiveBitmap() {
        return mGmtHand.getActiveBitmap(getOrInitConfiguration());

    }

    public Bitmap getGMTHandAmbientBitmap() {
        // The ambient hand's active bitmap is its metal with the lumi layer from the
        // configuration.
        return mGmtHandAmbient.getActiveBitmap(getOrInitConfiguration());

    }

    public Bitmap getGMTHandPureAmbientBitmap() {
        return mGmtHandAmbient.getPureAmbientBitmap();
    }

    @Override
    public Bitmap getBackgroundActiveBitmapForeground() {
        // Wraps the superclass foreground in combineBitmapArray with no extra layers.
        return combineBitmapArray(super.getBackgroundActiveBitmapForeground());
    }

    public int getGmtTimeColor() {
        // Configuration slot 3, the highlight choice, is turned into the colour value used for the
        // GMT time.
        return getHighlightRealColor(getOrInitConfiguration()[3]);
    }

    public String getTimezoneId() {
        return mTimezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        mTimezoneId = timezoneId;
    }

    public void setUserDataName() {
        // A null timezone leaves the user data's timezone unchanged.
        if (mTimezoneId != null) {
            getUserData().setTimeZone(mTimezoneId);
        }
    }

    public GMTHandAmbient getGmtHandAmbient() {
        return mGmtHandAmbient;
    }

    public void setGmtHandAmbient(GMTHandAmbient gmtHandAmbient) {
        // Replaces the ambient hand without setting its design options or loading it; callers must
        // do both.
        mGmtHandAmbient = gmtHandAmbient;
    }

    @Override
    List<WatchAsset> getWatchComponents() {
        // Lists only the two GMT hands this class adds, in a new mutable list.
        return new ArrayList<>(Arrays.asList(
                mGmtHand,
                mGmtHandAmbient
        ));
    }
}
