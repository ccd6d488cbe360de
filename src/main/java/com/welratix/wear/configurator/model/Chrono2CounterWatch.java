/*
 * Models a chronograph watch face with two sub-dial counters, right and left, built on ChronoWatch
 * as type CHRONO_2. Both counters get the watch's design options, are initialised after the base
 * watch in the order right then left, and each background variant stacks their dial layers, right
 * before left, on top of the superclass image. This layout returns null from
 * getCountersMetalBitmap and does not override getIndexMetalBitmap, so its index metal comes from
 * the superclass alone. At option level 0 it reports one option fewer than the base watch.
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

public class Chrono2CounterWatch extends ChronoWatch
{
	/**
	 * Both counters must be non-null; the constructor calls setDesignOptions on each.
	 */
	private final Counter mCounterRight;
	private final Counter mCounterLeft;
	public Chrono2CounterWatch(UserData userData, Hand hourHand,
							   Hand minuteHand, Hand secondsHand,
							   Counter counterRight, Counter counterLeft,
							   DialDate dialDate, DialIndex dialIndex,
							   List<BlackWhiteAsset> assets, Flange flange,
							   DialBackgroundMaterial background, DialBackgroundMaterial flangeLumi,
							   HandAmbient hourHandAmbient, HandAmbient minuteHandAmbient,
							   DialIndexAmbient indexAmbient,
							   DesignOptions designOptions)
    {
        super(userData, hourHand, minuteHand, secondsHand, dialDate, dialIndex, assets, flange,
				background, flangeLumi, hourHandAmbient, minuteHandAmbient, indexAmbient,
				designOptions, WatchType.CHRONO_2);
		mCounterRight = counterRight;
		mCounterLeft = counterLeft;
		mCounterRight.setDesignOptions(designOptions);
		mCounterLeft.setDesignOptions(designOptions);
	}

	@Override
	public Bitmap getCountersMetalBitmap() {
		// Returns no bitmap for this layout, so counter ring layers are not combined into a metal
		// bitmap here.
		return null;
	}

	public Bitmap getCounterRightHandActiveBitmap() {
		return mCounterRight.getHandActiveBitmap(getOrInitConfiguration());
	}

    /**
     * Hand rotation points of the two counters, taken straight from each Counter.
     */
    public PointF getCounterRightDialPivot() { return mCounterRight.getHandPivotPoint(); }
    public PointF getCounterLeftDialPivot() { return mCounterLeft.getHandPivotPoint(); }

	/**
	 * New PointF objects on each call, built from each counter's stored position.
	 */
	public PointF getCounterRightDialCenterPosition() {
		return new PointF(mCounterRight.getPosX(), mCounterRight.getPosY());
	}

	public PointF getCounterLeftDialCenterPosition() {
		return new PointF(mCounterLeft.getPosX(), mCounterLeft.getPosY());
	}

	public Bitmap getCounterLeftHandActiveBitmap() {
		return mCounterLeft.getHandActiveBitmap(getOrInitConfiguration());
	}

	@Override
	public Bitmap getBackgroundActiveBitmap() {
		// Unlike the one- and three-counter faces, this active background has no flange lumi
		// layer: only base, index metal, then the right and left dial layers.
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmap()),
				createUncenteredBitmap(getIndexMetalBitmap()),
				mCounterRight.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())
				);
	}

	@Override
	public Bitmap getBackgroundActiveBitmapForeground() {
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmapForeground()),
				createUncenteredBitmap(getIndexMetalBitmap()),
				mCounterRight.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration()));
	}

	@Override
    public Bitmap getCustomBackgroundForConfigurator() {
        // The custom configurator background is the only variant here that adds the flange lumi,
        // placed between the base image and the counter dials.
        BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
        baseUtilBitmap.image = super.getCustomBackgroundForConfigurator();

        BaseUtilBitmap baseUtilBitmapFlange = new BaseUtilBitmap();
        baseUtilBitmapFlange.image = getFlangeLumiBitmap();

        return combineBitmaps(
                baseUtilBitmap,
                baseUtilBitmapFlange,
                mCounterRight.getDialLayerBitmap(getOrInitConfiguration()),
                mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())
        );
    }

    @Override
    public Bitmap getBackgroundBitmapForConfigurator() {
		BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
		baseUtilBitmap.image = super.getBackgroundBitmapForConfigurator();
        return combineBitmaps(new BaseUtilBitmap[]{
                baseUtilBitmap,
                mCounterRight.getDialLayerBitmap(getOrInitConfiguration()),
                mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())
        });
    }

	@Override
	public Bitmap getBackgroundBitmapForConfiguratorWithoutDialBackground() {
		BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
		baseUtilBitmap.image = super.getBackgroundBitmapForConfiguratorWithoutDialBackground();

		return combineBitmaps(new BaseUtilBitmap[]{
				baseUtilBitmap,
				mCounterRight.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())
		});
	}

	@Override
	public boolean init(Context context) {
        // Short-circuits in order: a failed base init skips both counters, and a failed right
        // counter skips the left.
        return super.init(context)
				&& mCounterRight.init(context)
				&& mCounterLeft.init(context);
	}

	@Override
	List<WatchAsset> getWatchComponents() {
		// Component order is right counter, left counter, flange lumi; the last may be null when
		// the watch has no flange lumi.
		return new ArrayList<WatchAsset>(Arrays.asList(mCounterRight, mCounterLeft, getFlangeLumi()));
	}

	@Override
    public int getOptionsForLevel(int level) {
		// At level 0 the count is the superclass count minus one, but never taken below zero from
		// zero: a base of 5 gives 4, and a base of 0 gives 0. Other levels pass through unchanged.
		int res = 0;
		if (level == 0) {
			res = super.getOptionsForLevel(level);
			if (res == 0) return 0;
			return res - 1;
        }
		return super.getOptionsForLevel(level);
    }

    /**
     * Metal layer of the left counter's hand; the right counter has both highlight and metal
     * accessors below.
     */
    public Bitmap getCounterLeftMetalBitmap() {
        return mCounterLeft.getHandMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getCounterRightdHighlightBitmap() {
        return mCounterRight.getHandHighlightBitmap(getOrInitConfiguration());
    }

    public Bitmap getCounterRightdMetalBitmap() {
        return mCounterRight.getHandMetalBitmap(getOrInitConfiguration());
    }
}
