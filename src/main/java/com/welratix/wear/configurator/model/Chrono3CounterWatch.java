/*
 * Models a chronograph watch face with three sub-dial counters, top, bottom and left, built on
 * ChronoWatch as type CHRONO. All three counters get the watch's design options and are
 * initialised after the base watch in the order top, bottom, left. Their ring layers are merged
 * into one counters metal bitmap, which feeds the index metal bitmap. Each background variant
 * stacks the three dial layers in that same order over the superclass image. Rendering code
 * fetches hand images, pivots and centre positions per counter, to draw and rotate each counter
 * hand itself.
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

public class Chrono3CounterWatch extends ChronoWatch
{
    /**
     * All three counters must be non-null; the constructor calls setDesignOptions on each.
     */
    private final Counter mCounterTop;
    private final Counter mCounterBottom;
	private final Counter mCounterLeft;
	public Chrono3CounterWatch(UserData data, Hand hourHand, Hand minuteHand, Hand secondsHand,
							   Counter counterTop, Counter counterBottom, Counter counterLeft,
							   DialDate dialDate, DialIndex dialIndex, List<BlackWhiteAsset> assets,
							   Flange flange, DialBackgroundMaterial background, DialBackgroundMaterial flangeLumi,
							   HandAmbient hourHandAmbient, HandAmbient minuteHandAmbient, DialIndexAmbient
							   indexAmbient, DesignOptions designOptions) {
		super(data, hourHand, minuteHand, secondsHand, dialDate, dialIndex, assets, flange,
				background, flangeLumi, hourHandAmbient, minuteHandAmbient, indexAmbient, designOptions,
				WatchType.CHRONO);
		mCounterTop = counterTop;
		mCounterBottom = counterBottom;
		mCounterLeft = counterLeft;
		mCounterBottom.setDesignOptions(designOptions);
		mCounterTop.setDesignOptions(designOptions);
		mCounterLeft.setDesignOptions(designOptions);
	}

	@Override
	public Bitmap getCountersMetalBitmap() {
		// Blank alpha-only canvas the size of the watch, marked as centre-located, so the three
		// ring layers are combined into a full-size result.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
		BaseUtilBitmap baseUtilBitmap = createUncenteredBitmap(bitmap);
		baseUtilBitmap.locationIsCenter = true;

		// Ring layers go in the order top, bottom, left, each drawn for the current configuration.
		return combineBitmaps(
				baseUtilBitmap,
				mCounterTop.getRingLayerBitmap(getOrInitConfiguration()),
				mCounterBottom.getRingLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getRingLayerBitmap(getOrInitConfiguration()));
	}

	/**
	 * Active-mode hand image for the top counter; it pairs with getCounterTopDialPivot for
	 * rotation and getCounterTopDialCenterPosition for placement.
	 */
	public Bitmap getCounterTopHandActiveBitmap() {
		return mCounterTop.getHandActiveBitmap(getOrInitConfiguration());
	}

    /**
     * Pivot points come straight from each Counter's getHandPivotPoint.
     */
    public PointF getCounterBottomDialPivot() {
        return mCounterBottom.getHandPivotPoint();
    }
    public PointF getCounterTopDialPivot() {
        return mCounterTop.getHandPivotPoint();
    }
	public PointF getCounterLeftDialPivot() { return mCounterLeft.getHandPivotPoint(); }

	public Bitmap getCounterLeftHandActiveBitmap() {
		return mCounterLeft.getHandActiveBitmap(getOrInitConfiguration());
	}

	/**
	 * Centre positions are new PointF objects on each call, built from each counter's stored
	 * coordinates.
	 */
	public PointF getCounterBottomDialCenterPosition() {
		return new PointF(mCounterBottom.getPosX(), mCounterBottom.getPosY());
	}

	public Bitmap getCounterBottomHandActiveBitmap() {
		return mCounterBottom.getHandActiveBitmap(getOrInitConfiguration());
	}

	public PointF getCounterTopDialCenterPosition() {
		return new PointF(mCounterTop.getPosX(), mCounterTop.getPosY());
	}

	public PointF getCounterLeftDialCenterPosition() {
		return new PointF(mCounterLeft.getPosX(), mCounterLeft.getPosY());
	}

	/**
	 * Highlight and metal hand layers exist for top and bottom; for the left counter only the
	 * metal layer is exposed.
	 */
	public Bitmap getCounterTopdHighlightBitmap() {
		return mCounterTop.getHandHighlightBitmap(getOrInitConfiguration());
	}

	public Bitmap getCounterBottomdHighlightBitmap() {
		return mCounterBottom.getHandHighlightBitmap(getOrInitConfiguration());
	}

	public Bitmap getCounterTopdMetalBitmap() {
		return mCounterTop.getHandMetalBitmap(getOrInitConfiguration());
	}

	public Bitmap getCounterBottomdMetalBitmap() {
		return mCounterBottom.getHandMetalBitmap(getOrInitConfiguration());
	}

	public Bitmap getCounterLeftMetalBitmap() {
		return mCounterLeft.getHandMetalBitmap(getOrInitConfiguration());
	}

	@Override
	public Bitmap getIndexMetalBitmap() {
		// Index metal is the base index metal plus the three counter rings from
		// getCountersMetalBitmap.
		return combineBitmapArray(new Bitmap[]{super.getIndexMetalBitmap(), getCountersMetalBitmap()});
	}

	@Override
	public Bitmap getBackgroundActiveBitmap() {
		BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
		baseUtilBitmap.image = getFlangeLumiBitmap();

		// Order: base background, index metal, flange lumi, three dial layers, then the counter
		// rings once more as the final layer, so they sit after the dial layers as well as inside
		// the index metal.
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmap()),
				createUncenteredBitmap(getIndexMetalBitmap()),
				baseUtilBitmap,
				mCounterTop.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterBottom.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration()),
				createUncenteredBitmap(getCountersMetalBitmap())
		);
	}

	@Override
	public Bitmap getBackgroundActiveBitmapNoFlange() {
		// Sets the inherited mNoFlange flag before composing and leaves it set after returning.
		// The result is the same stack as getBackgroundActiveBitmap without the flange lumi layer.
		mNoFlange = true;
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmap()),
				createUncenteredBitmap(getIndexMetalBitmap()),
				mCounterTop.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterBottom.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration()),
				createUncenteredBitmap(getCountersMetalBitmap())
		);
	}



	@Override
	public Bitmap getBackgroundActiveBitmapForeground() {
		// Same stack as getBackgroundActiveBitmap, but built on the superclass foreground, with
		// the flange lumi placed through createUncenteredBitmap.
		return combineBitmaps(
				createUncenteredBitmap(super.getBackgroundActiveBitmapForeground()),
				createUncenteredBitmap(getIndexMetalBitmap()),
			    createUncenteredBitmap(getFlangeLumiBitmap()),
				mCounterTop.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterBottom.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration()),
				createUncenteredBitmap(getCountersMetalBitmap()));
	}

    @Override
    public Bitmap getBackgroundBitmapForConfigurator() {
        BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
        baseUtilBitmap.image = super.getBackgroundBitmapForConfigurator();

        BaseUtilBitmap baseUtilBitmapLumi = new BaseUtilBitmap();
        baseUtilBitmapLumi.image = getFlangeLumiBitmap();


        // Only the superclass image and the three counter dial layers make up this result.
        return combineBitmaps(
                baseUtilBitmap,
                mCounterTop.getDialLayerBitmap(getOrInitConfiguration()),
                mCounterBottom.getDialLayerBitmap(getOrInitConfiguration()),
                mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())
        );
    }

	@Override
	public Bitmap getBackgroundBitmapForConfiguratorWithoutDialBackground() {
		BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
		baseUtilBitmap.image = super.getBackgroundBitmapForConfiguratorWithoutDialBackground();

		BaseUtilBitmap baseUtilBitmapLumi = new BaseUtilBitmap();
		baseUtilBitmapLumi.image = getFlangeLumiBitmap();


		// Same as getBackgroundBitmapForConfigurator, but built on the superclass image that omits
		// the dial background.
		return combineBitmaps(
				baseUtilBitmap,
				mCounterTop.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterBottom.getDialLayerBitmap(getOrInitConfiguration()),
				mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())
		);
	}

    @Override
    public Bitmap getCustomBackgroundForConfigurator() {
        BaseUtilBitmap baseUtilBitmap = new BaseUtilBitmap();
        baseUtilBitmap.image = super.getCustomBackgroundForConfigurator();

        BaseUtilBitmap baseUtilBitmapFlange = new BaseUtilBitmap();
        baseUtilBitmapFlange.image = getFlangeLumiBitmap();




        // The custom configurator background adds the flange lumi between the base image and the
        // three counter dials.
        return combineBitmaps(
                baseUtilBitmap,
                baseUtilBitmapFlange,
                mCounterTop.getDialLayerBitmap(getOrInitConfiguration()),
                mCounterBottom.getDialLayerBitmap(getOrInitConfiguration()),
                mCounterLeft.getDialLayerBitmap(getOrInitConfiguration())

        );
    }

	@Override
	public boolean init(Context context) {
        // Short-circuits in order: a failure at any step skips the counters after it and makes
        // init return false.
        return super.init(context)
				&& mCounterTop.init(context)
				&& mCounterBottom.init(context)
				&& mCounterLeft.init(context);
	}

    @Override
    List<WatchAsset> getWatchComponents() {
        // Component order is top, bottom, left, then the flange lumi, which may be null.
        return new ArrayList<WatchAsset>(Arrays.asList(mCounterTop, mCounterBottom, mCounterLeft, getFlangeLumi()));
    }

}
