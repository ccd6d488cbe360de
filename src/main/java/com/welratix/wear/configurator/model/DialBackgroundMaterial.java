/*
 * Material asset that holds a dark and a light bitmap name. The mUseLightAsset flag picks which of
 * them getWidth2, getHeight2 and getLayerBitmap read, so setUseLightAsset must be called before
 * those calls to take effect. init preloads both variants, and the other methods read them back
 * through getPreloadedBitmap.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.utils.BaseUtilBitmap;

public class DialBackgroundMaterial extends WatchAsset {
    private final String mDialLight;
    private final String mDialDark;
    private boolean mUseLightAsset;

    /**
     * The dark name comes first and the light name second in the parameter order.
     */
    public DialBackgroundMaterial(final String dialDark, final String dialLight) {
        super();
        mDialLight = dialLight;
        mDialDark = dialDark;
        mUseLightAsset = false;
    }

    public static DialBackgroundMaterial createEmpty() {
        // Both variants point to the same "empty_asset" name.
        return new DialBackgroundMaterial("empty_asset", "empty_asset");
    }

    int getWidth2() {
        return getPreloadedBitmap(mUseLightAsset ? mDialLight : mDialDark).getWidth();
    }

    int getHeight2() {
        return getPreloadedBitmap(mUseLightAsset ? mDialLight : mDialDark).getHeight();
    }

    @Override
    public boolean init(final Context context) {
        // Both variants must load; the dark one is tried first, and a failure there skips the
        // light one.
        return getBitmapFromAssets(context, mDialDark) != null && getBitmapFromAssets(context, mDialLight) != null;
    }


    @Override
    Bitmap getBaseBitmap() {
        // The base bitmap always uses the light variant, whatever the flag says.
        return combineBitmapArray(getPreloadedBitmap(mDialLight));
    }

    Bitmap getMergedBitmapWithoutColouring(boolean getLiteBitmap) {
        // Ignores mUseLightAsset; the caller chooses the variant directly.
        return getPreloadedBitmap(getLiteBitmap ? mDialLight : mDialDark);
    }

    @Override
    Bitmap getLayerBitmap(int colorIndex, int colorSaturation, int colorBrightness) {
        BaseUtilBitmap dial = new BaseUtilBitmap();
        dial.image = getPreloadedBitmap(mUseLightAsset ? mDialLight : mDialDark);
        dial.hue = colorIndex;
        dial.brightness = colorBrightness;
        dial.saturation = colorSaturation;
        return combineBitmaps(dial);
    }

    void setUseLightAsset(boolean useLightAsset) {
        mUseLightAsset = useLightAsset;
    }
}
