/*
 * Models a chronograph watch face with one extra sub-dial counter on the right, built on
 * ChronoWatch as type CHRONO_1. The counter gets the watch's design options and is initialised
 * only after the base watch succeeds. Each background bitmap from the superclass gets the
 * counter's dial layer stacked onto it, and the counter's ring layer is merged into the index
 * metal bitmap. Rendering code fetches the counter hand images, pivot and centre position
 * separately, so it can place and rotate that hand itself. Every layer request reads the current
 * configuration through getOrInitConfiguration.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.welratix.wear.constants.WatchType;
import com.welratix.wear.utils.BaseUtilBitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Chrono1CounterWatch extends ChronoWatch
{
	/**
	 * The only counter on this face; it must be non-null, since the constructor calls into it
	 * straight away.
	 */
	private final Counter mCounterRight;

	public Chrono1CounterWatch(UserData userData, Hand hourHand, Hand minuteHand, Hand secondsHand,
							   Counter counterRight, DialDate dialDate,
							   DialIndex dialIndex, List<BlackWhiteAsset> assets,
							   Flange flange, DialBackgroundMaterial background, DialBackgroundMaterial flangeLumi,
							   HandAmbient hourHandAmbient, HandAmbient minuteHandAmbient,
							   DialIndexAmbient indexAmbient,
							   DesignOptions designOptions) {
		super(userData, hourHand, minuteHand, secondsHand, dialDate, dialIndex, assets,
				flange, background, flangeLumi, hourHandAmbient, minuteHandAmbient, indexAmbient,
				designOptions, WatchType.CHRONO_1);
		mCounterRight = counterRight;
		// The counter shares the watch's design options, so a passed null counter fails here with
		// a NullPointerException.
		mCounterRight.setDesignOptions(designOptions);
	}

	@Override
	public Bitmap getCountersMetalBitmap() {
		// Starts from a blank alpha-only canvas the full size of the watch, so the combined ring
		// result always has the watch's dimensions, even though the ring layer itself may be
		// smaller.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
		BaseUtilBitmap baseUtilBitmap = createUncenteredBitmap(bitmap);
		baseUtilBitmap.locationIsCenter = true;

		return combineBitmaps(baseUtilBitmap, mCounterRight.getRingLayerBitmap(getOrInitConfiguration()));
	}

	/**
	 * The active-mode hand image for the right counter; getCounterRightDialPivot gives the point
	 * it turns about.
	 */
	public Bitmap getCounterRightHandActiveBitmap() {
		return mCounterRight.getHandActiveBitmap(getOrInitConfiguration());
	}

	public PointF getCounterRightDialPivot() { return mCounterRight.getHandPivotPoint(); }

	/**
	 * A new PointF is built from the counter's stored position on each call, so callers may change
	 * the result freely.
	 */
	public PointF getCounterRightDialCenterPosition() {
		return new PointF(mCounterRight.getPosX(), mCounterRight.getPosY());
	}

	@Override
	public Bitmap getBackgroundActiveBitmap() {
		// The flange lumi image is wrapped directly rather than through createUncenteredBitmap,
		// keeping BaseUtilBitmap's default placement fields.
		BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
		baseUtilBitmap.image = getFlangeLumiBitmap();
		// Layers go in this order: base background, flange lumi, index metal (which already holds
		// the counter ring via getIndexMetalBitmap), counter dial.
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmap()),
				baseUtilBitmap,
				createUncenteredBitmap(getIndexMetalBitmap()),
				mCounterRight.getDialLayerBitmap(getOrInitConfiguration()));
	}

	@Override
	public Bitmap getBackgroundActiveBitmapForeground() {
		// Same four layers as getBackgroundActiveBitmap, but with the flange lumi wrapped through
		// createUncenteredBitmap, and the base taken from the superclass foreground.
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmapForeground()),
				createUncenteredBitmap(getFlangeLumiBitmap()),
				createUncenteredBitmap(getIndexMetalBitmap()),
				mCounterRight.getDialLayerBitmap(getOrInitConfiguration()));
	}

    @Override
    public Bitmap getBackgroundBitmapForConfigurator() {
        BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
        // The configurator variants add only the counter dial layer on top of the superclass
        // image; no flange lumi or index metal is added here.
        baseUtilBitmap.image = super.getBackgroundBitmapForConfigurator();

        return combineBitmaps(new BaseUtilBitmap[]{
                baseUtilBitmap,
                mCounterRight.getDialLayerBitmap(getOrInitConfiguration())
        });
    }

    @Override
    public Bitmap getBackgroundBitmapForConfiguratorWithoutDialBackground(){

        BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
        baseUtilBitmap.image = super.getBackgroundBitmapForConfiguratorWithoutDialBackground();

        return combineBitmaps(new BaseUtilBitmap[]{
                baseUtilBitmap,
                mCounterRight.getDialLayerBitmap(getOrInitConfiguration())
        });
    }

    @Override
    public Bitmap getCustomBackgroundForConfigurator() {
        BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
        baseUtilBitmap.image = super.getCustomBackgroundForConfigurator();

        return combineBitmaps(new BaseUtilBitmap[]{
                baseUtilBitmap,
                mCounterRight.getDialLayerBitmap(getOrInitConfiguration())
        });
    }

    @Override
    public boolean init(Context context) {
        // Short-circuits: the counter is initialised only if the base watch (and its flange lumi)
        // initialised, and false from either makes the whole init false.
        return super.init(context) && mCounterRight.init(context);
    }

    @Override
    List<WatchAsset> getWatchComponents() {
        // The flange lumi entry is null when the watch has none, because ChronoWatch allows a
        // missing flange lumi.
        return new ArrayList<WatchAsset>(Arrays.asList(mCounterRight, getFlangeLumi()));
    }

    @Override
    public Bitmap getIndexMetalBitmap() {
        // Index metal here means the base index metal plus the counter ring produced by
        // getCountersMetalBitmap.
        return combineBitmapArray(new Bitmap[]{super.getIndexMetalBitmap(), getCountersMetalBitmap()});
    }

    /**
     * Highlight and metal layers of the right counter's hand, both drawn for the current
     * configuration.
     */
    public Bitmap getCounterRightdHighlightBitmap() {
        return mCounterRight.getHandHighlightBitmap(getOrInitConfiguration());
    }

    public Bitmap getCounterRightdMetalBitmap() {
        return mCounterRight.getHandMetalBitmap(getOrInitConfiguration());
    }
}
