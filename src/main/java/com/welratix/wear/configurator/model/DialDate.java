/*
 * A date window built from a black/white box, inherited from BlackWhiteAsset, plus a metal frame
 * that is tinted from configuration slot 1. getCurrentBitmap picks the box variant from the same
 * slot and then tints the metal. The text position is stored unscaled and scaled by getScaleFactor
 * when read. The text rotation is only stored here, for callers to read.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.welratix.wear.utils.BaseUtilBitmap;

public class DialDate extends BlackWhiteAsset {

    private String mMetal = null;
    private int mTextPosX;
    private int mTextPosY;
    private int mDateTextRotation = 0;

    public DialDate(final String metal, final String whiteDial,
                    final String blackDial, int posX, int posY, int textPosX, int textPosY) {
        super(whiteDial, blackDial);
        mMetal = metal;
        setX(posX);
        setY(posY);
        mTextPosX = textPosX;
        mTextPosY = textPosY;
    }

    @Override
    public boolean init(final Context context) {
        // The metal bitmap is loaded first; if it fails, the superclass assets are not loaded.
        return getBitmapFromAssets(context, mMetal) != null && super.init(context);
    }

    @Override
    Bitmap getBaseBitmap() {
        // The base bitmap combines the box and the metal, both untinted.
        return combineBitmapArray(super.getBaseBitmap(), getPreloadedBitmap(mMetal));
    }

    @Override
    Bitmap getLayerBitmap(int colorIndex, int colorSaturation, int colorBrightness) {
        // Only the metal takes the colour values; the box uses the plain base bitmap, so it varies
        // only by its white/black variant.
        return combineBitmapArray(super.getBaseBitmap(),
                getMetalColorBitmap(colorIndex,colorSaturation,colorBrightness));
    }

    private Bitmap getMetalColorBitmap (int colorIndex, int colorSaturation, int colorBrightness) {
        BaseUtilBitmap metal = new BaseUtilBitmap();
        metal.image = getPreloadedBitmap(mMetal);
        metal.hue = colorIndex;
        metal.saturation = colorSaturation;
        metal.brightness = colorBrightness;
        return combineBitmaps(metal);
    }

    Bitmap getCurrentBitmap(int[] configuration) {
        // The box variant is chosen before drawing. isVisible uses the same test, so a window
        // counts as visible only when its box is light.
        setIsWhite(isDateBoxLight(configuration[1]));
        return getLayerBitmap(
                getHueMetal(configuration[1]),
                getSaturationMetal(configuration[1]),
                getBrightnessMetal(configuration[1])
        );
    }

    boolean isVisible(int configuration[]) {
        return isDateBoxLight(configuration[1]);
    }

    public PointF getTextPosition() {
        PointF result = new PointF();
        // Scales the stored offsets; for example, a stored x of 100 with a scale factor of 1.5
        // gives 150.
        result.set(mTextPosX * getScaleFactor(), mTextPosY * getScaleFactor());
        return result;
    }

    public void setDateTextRotation(int value) {
        mDateTextRotation = value;
    }

    public int getDateTextRotation() {
        return mDateTextRotation;
    }
}
