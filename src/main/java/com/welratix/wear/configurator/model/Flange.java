/*
 * Flange material with the mMinitry text overlay, drawn from one chosen configuration slot. Both
 * bitmap methods read configuration[stepNumber], set the light/dark shading on the material and
 * the text variant on mMinitry, and then tint the material. Only getSelectedBitmapWithMinuteAsset
 * draws the text layer as well.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

public class Flange extends DialBackgroundMaterial {
    private BlackWhiteAsset mMinitry;

    public Flange(final String dlLight,
                  final String dlDark,
                  final BlackWhiteAsset minitry) {
        // The arguments go on to DialBackgroundMaterial's (dark, light) parameters in the order
        // given.
        super(dlLight, dlDark);
        mMinitry = minitry;

    }

    //calculates flange according to the configuration using colorindex and colorSaturation value
    Bitmap getSelectedBitmap(int configuration[], int stepNumber) {
        // The shading flag must be set before getLayerBitmap, which reads it to pick the bitmap it
        // tints; the text flag stays set on mMinitry for its later renders.
        setUseLightAsset(isUseLightShadingFlange(configuration[stepNumber]));
        mMinitry.setIsWhite(isUseLightTextFlange(configuration[stepNumber]));
        return combineBitmapArray(
                getLayerBitmap(
                        getHueFlange(configuration[stepNumber]),
                        getSaturationFlange(configuration[stepNumber]),
                        getBrightnessFlange(configuration[stepNumber])
                )
        );
    }

    Bitmap getSelectedBitmapWithMinuteAsset(int configuration[], int stepNumber) {
        setUseLightAsset(isUseLightShadingFlange(configuration[stepNumber]));
        mMinitry.setIsWhite(isUseLightTextFlange(configuration[stepNumber]));
        // The text is drawn untinted from its base bitmap, in the variant chosen just above.
        return combineBitmapArray(
                getLayerBitmap(
                        getHueFlange(configuration[stepNumber]),
                        getSaturationFlange(configuration[stepNumber]),
                        getBrightnessFlange(configuration[stepNumber])
                )
        ,
                mMinitry.getBaseBitmap()
        );
    }

    @Override
    public boolean init(final Context context) {
        // The text asset loads first; if it fails, the material's own bitmaps are not loaded.
        return mMinitry.init(context) && super.init(context);
    }
}
