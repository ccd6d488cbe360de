/*
 * Extends the three-layer object with placement (pivot and x/y) and an optional centre-pin asset
 * that is tinted with the metal colour. Only the eight-argument constructor sets the pin. When
 * mCentrePin is null, init and getMetalBitmap fall straight through to HLMObject.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.utils.BaseUtilBitmap;

public class Hand extends HLMObject {
    private String mCentrePin;

    public Hand(String centrePin, String metal, String lumi, String highlight, float pivotX, float pivotY, float x, float y) {
        // Placement is delegated first and the pin recorded afterwards; the other constructors
        // leave mCentrePin null.
        this(metal, lumi, highlight, pivotX, pivotY, x, y);
        this.mCentrePin = centrePin;
    }

    public Hand(String metal, String lumi, String highlight, float pivotX, float pivotY, float x, float y) {
        // The parameters here arrive as metal, lumi, highlight, but HLMObject takes highlight,
        // lumi, metal, so they are reordered on the way up.
        super(highlight, lumi, metal);
        setPivotX(pivotX);
        setPivotY(pivotY);
        setX(x);
        setY(y);
    }

    public Hand(String emptyOrbitalHandMetal, float defaultPivotX, float defaultPivotY) {
        super("empty_asset", "empty_asset", emptyOrbitalHandMetal);
        setPivotX(defaultPivotX);
        setPivotY(defaultPivotY);
        setX(0.0f);
        setY(0.0f);
    }

    public static Hand createEmpty() {
        return new Hand("empty_asset", 0.0f, 0.0f);
    }

    @Override
    public boolean init(Context context) {
        if (this.mCentrePin != null) {
            return super.init(context) && getBitmapFromAssets(context, this.mCentrePin) != null;
        } else {
            return super.init(context);
        }
    }

    @Override
    Bitmap getMetalBitmap(int[] configuration) {
        if (this.mCentrePin == null) {
            return super.getMetalBitmap(configuration);
        }
        BaseUtilBitmap centrepin = new BaseUtilBitmap();
        centrepin.image = getPreloadedBitmap(this.mCentrePin);
        centrepin.hue = getHueMetal(configuration[1]);
        centrepin.saturation = getSaturationMetal(configuration[1]);
        centrepin.brightness = getBrightnessMetal(configuration[1]);
        // The pin reuses slot 1, the metal slot, for its tint and comes after the plain metal
        // layer in the combined array.
        return combineBitmapArray(new Bitmap[]{super.getMetalBitmap(configuration), combineBitmaps(new BaseUtilBitmap[]{centrepin})});
    }

    public void replacePivotPoint(Float x, Float y) {
        setPivotX(x);
        setPivotY(y);
    }
}
