/*
 * A sub-dial counter made of a hand, a dial material and the mMinitry text asset, with an optional
 * ring material and ring text, placed at a fixed x and y. getDialLayerBitmap colours the dial from
 * configuration slot 0, and getRingLayerBitmap colours the ring from slot 1. Each one first sets
 * the light/dark flags on its shared sub-assets and then draws, so those flags keep the values of
 * the most recent render. The hand's bitmaps and pivot are read straight from mHand.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.welratix.wear.utils.BaseUtilBitmap;

public class Counter extends WatchAsset {

    private Hand mHand;
    private BlackWhiteAsset mMinitry;
    private BlackWhiteAsset mRingMinitry;
    private DialBackgroundMaterial mDial;
    /**
     * Only the seven-argument constructor sets mRingMinitry and mRings; otherwise they stay null,
     * and the code tests mRingMinitry to decide whether ring layers exist.
     */
    private DialBackgroundMaterial mRings;

    public Counter(final Hand hand,
                   final BlackWhiteAsset minitry,
                   final DialBackgroundMaterial dial, float x, float y) {
        mHand = hand;
        mMinitry = minitry;
        mDial = dial;
        setX(x);
        setY(y);
    }

    public Counter(final Hand hand,
                   final BlackWhiteAsset ringMinitry,
                   final DialBackgroundMaterial rings,
                   final BlackWhiteAsset minitry,
                   final DialBackgroundMaterial dial, float x, float y) {
        // Delegates the shared setup, including the position, then adds the ring parts.
        this(hand, minitry, dial, x, y);
        this.mRingMinitry = ringMinitry;
        this.mRings = rings;

    }

    @Override
    public boolean init(Context context) {
        updateFromCore();
        // Initialises the sub-assets in order; && stops at the first one that fails.
        boolean initResult = mMinitry.init(context)
                && mDial.init(context)
                && mHand.init(context);

        if (mRingMinitry != null) {
            // The ring assets are loaded only when ring text exists, and mRings is expected to be
            // present alongside it.
            initResult = initResult && mRingMinitry.init(context) && mRings.init(context);
        }

        return initResult;
    }

    @Override
    void setDesignOptions(final DesignOptions designOptions) {
        // The options go to every sub-asset before the counter's own superclass, and ring parts
        // get them only when they exist.
        mHand.setDesignOptions(designOptions);
        mMinitry.setDesignOptions(designOptions);
        mDial.setDesignOptions(designOptions);

        if (mRingMinitry != null) {
            mRings.setDesignOptions(designOptions);
            mRingMinitry.setDesignOptions(designOptions);

        }
        super.setDesignOptions(designOptions);
    }

    @Override
    Bitmap getBaseBitmap() {
        // The base bitmap is the layered bitmap with hue, saturation and brightness all at 0.
        return getLayerBitmap(0, 0, 0);
    }

    @Override
    Bitmap getLayerBitmap(int colorIndex, int colorSaturation, int colorBrightness) {
        if (mRingMinitry != null) {
            // The same colour values are passed to every layer, the text assets included.
            return combineBitmapArray(mDial.getLayerBitmap(colorIndex, colorSaturation, colorBrightness),
                    mMinitry.getLayerBitmap(colorIndex, colorSaturation, colorBrightness),
                    mRings.getLayerBitmap(colorIndex, colorSaturation, colorBrightness),
                    mRingMinitry.getLayerBitmap(colorIndex, colorSaturation, colorBrightness));
        } else
            return combineBitmapArray(mDial.getLayerBitmap(colorIndex, colorSaturation, colorBrightness),
                    mMinitry.getLayerBitmap(colorIndex, colorSaturation, colorBrightness));
    }

    Bitmap getHandMetalBitmap(int configuration[]) {
        return combineBitmapArray(mHand.getMetalBitmap(configuration));
    }

    Bitmap getHandHighlightBitmap(int configuration[]) {
        return combineBitmapArray(mHand.getHighlightBitmap(configuration));
    }

    Bitmap getHandActiveBitmap(int configuration[]) {
        return mHand.getActiveBitmap(configuration);
    }

    BaseUtilBitmap getDialLayerBitmap(int configuration[]) {
        // Configuration slot 0 holds the counter colour choice; all three colour values come from
        // it.
        int colorIndex = getHueCounter(configuration[0]);
        int colorSaturation = getSaturationCounter(configuration[0]);
        int colorBrightness = getBrightnessCounter(configuration[0]);
        // The text and shading variants are set before createCenteredBitmap, so this render uses
        // them, and they remain set on the shared assets afterwards.
        mMinitry.setIsWhite(isUseLightTextForCounter(configuration[0]));
        mDial.setUseLightAsset(isUseLightShadingForCounter(configuration[0]));
        BaseUtilBitmap dial = createCenteredBitmap(mDial,
                colorIndex,
                colorSaturation,
                colorBrightness);

        // The text is drawn with zero colour values, so only its white or black variant, picked
        // above, changes its look.
        BaseUtilBitmap minitry = createCenteredBitmap(mMinitry, 0, 0, 0);
        // The two parts are marked as not centred so that they merge at their own offsets; only
        // the merged result is centred on the counter's position.
        dial.locationIsCenter = false;
        minitry.locationIsCenter = false;
        BaseUtilBitmap result = new BaseUtilBitmap();
        result.image = combineBitmaps(new BaseUtilBitmap[]{dial, minitry});
        result.locationIsCenter = true;
        result.locX = getPosX();
        result.locY = getPosY();
        return result;
    }

    BaseUtilBitmap getRingLayerBitmap(int configuration[]) {
        // Counters built without rings return null, so callers must check for null before use.
        if (mRings == null) {
            return null;
        }
        // Configuration slot 1, the metal choice, colours the ring.
        int colorIndex = getHueMetal(configuration[1]);
        int colorSaturation = getSaturationMetal(configuration[1]);
        int colorBrightness = getBrightnessMetal(configuration[1]);
        // This dereferences mRingMinitry on the assumption that it is present whenever mRings is.
        mRingMinitry.setIsWhite(isUseLightTextForMetal(configuration[1]));
        BaseUtilBitmap ring = createCenteredBitmap(mRings, colorIndex, colorSaturation, colorBrightness);

        BaseUtilBitmap ringMinitry = createCenteredBitmap(mRingMinitry, 0, 0, 0);
        ring.locationIsCenter = false;
        ringMinitry.locationIsCenter = false;
        BaseUtilBitmap result = new BaseUtilBitmap();
        result.image = combineBitmaps(new BaseUtilBitmap[]{ring, ringMinitry});
        result.locationIsCenter = true;
        result.locX = getPosX();
        result.locY = getPosY();
        return result;
    }

    public PointF getHandPivotPoint() {
        // Builds a new PointF on each call, so callers may change it without affecting the hand.
        PointF result = new PointF();
        result.set(mHand.getPivotX(), mHand.getPivotY());

        return result;
    }

    public PointF getHandPosition() {
        PointF position = new PointF();
        position.set(mHand.getPosX(), mHand.getPosY());
        return position;
    }
}
