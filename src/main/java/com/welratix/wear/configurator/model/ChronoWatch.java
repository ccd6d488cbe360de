/*
 * Abstract base for chronograph watch faces: it adds an optional flange lumi material to Watch,
 * initialises it after the base watch, and renders it with the lumi hue, saturation and brightness
 * taken from the configuration. Subclasses supply getCountersMetalBitmap and layer their own
 * counters over the bitmaps this class and Watch produce.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.constants.WatchType;

import java.util.List;

public abstract class ChronoWatch extends Watch {
    /**
     * May be null. Both init and getFlangeLumiBitmap handle a watch without flange lumi.
     */
    private DialBackgroundMaterial mFlangeLumi;

    public ChronoWatch(UserData userData,
                          Hand hour, Hand minute, Hand second,
                          DialDate dialDate,
                        DialIndex index,  List<BlackWhiteAsset> assets,
                        Flange flange,
                        DialBackgroundMaterial background,
						DialBackgroundMaterial flangeLumi, HandAmbient ambientHour,
                        HandAmbient ambientMinute, DialIndexAmbient ambientIndex,
                        DesignOptions designOptions,
                        WatchType type) {
        super(userData, hour, minute, second, dialDate, index, assets,
				flange, background, ambientHour, ambientMinute, ambientIndex, designOptions, type);
        mFlangeLumi = flangeLumi;
    }

    /**
     * Subclasses compose their counters' ring layers here; the two-counter face returns null.
     */
    public abstract Bitmap getCountersMetalBitmap();

    @Override
    public boolean init(Context context) {
        // Without flange lumi, success depends on the base watch alone.
        if (mFlangeLumi == null) return super.init(context);

        // The flange lumi is initialised only after the base watch succeeds.
        boolean ok = super.init(context) && mFlangeLumi.init(context);
        return ok;
    }

    public Bitmap getFlangeLumiBitmap() {
        // Returns null when there is no flange lumi, as init allows. Hue, saturation and brightness
        // all come from the same configuration entry.
        if (mFlangeLumi == null) return null;
        return mFlangeLumi.getLayerBitmap(
                getHueLumi(getOrInitConfiguration()[2]),
                getSaturationLumi(getOrInitConfiguration()[2]),
                getBrightnessLumi(getOrInitConfiguration()[2])
        );
    }

    public DialBackgroundMaterial getFlangeLumi() {
        return mFlangeLumi;
    }

    /**
     * The setter does not call init on the new material, so a replacement set after init has not
     * been initialised by this class.
     */
    public void setFlangeLumi(DialBackgroundMaterial flangeLumi) {
        mFlangeLumi = flangeLumi;
    }
}
