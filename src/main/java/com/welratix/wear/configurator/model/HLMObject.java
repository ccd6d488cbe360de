/*
 * Keeps three asset names (highlight, lumi and metal) and renders each as a separately tinted
 * layer using WatchAsset's bitmap helpers. A configuration array supplies the colour for each
 * layer by slot: index 1 for metal, 2 for lumi and 3 for highlight. Each slot is decoded through
 * the inherited hue, saturation and brightness getters for that layer kind. Each layer method
 * wraps the preloaded asset and its tint in one BaseUtilBitmap and combines it on its own.
 * getActiveBitmap and getLayerBitmap then pass the metal, lumi and highlight results to
 * combineBitmapArray in that order, while init reports whether all three named assets can be
 * loaded.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;
import com.welratix.wear.utils.BaseUtilBitmap;
import com.welratix.wear.utils.BitmapUtils;

public class HLMObject extends WatchAsset {
    private final String mHighlight;
    private final String mLumi;
    private final String mMetal;

    public HLMObject(String highlight, String lumi, String metal) {
        this.mHighlight = highlight;
        this.mLumi = lumi;
        this.mMetal = metal;
    }

    @Override
    public boolean init(Context context) {
        // Short-circuits, so loading stops at the first asset that comes back null. The result is
        // true only when highlight, lumi and metal all load.
        return getBitmapFromAssets(context, mHighlight) != null && getBitmapFromAssets(context, mLumi) != null && getBitmapFromAssets(context, mMetal) != null;
    }

    public String getHighlight() {
        return mHighlight;
    }

    public String getLumi() {
        return mLumi;
    }

    public String getMetal() {
        return mMetal;
    }

    @Override
    Bitmap getBaseBitmap() {
        // Untinted base made from the metal asset alone, with no configuration applied.
        return combineBitmapArray(new Bitmap[]{getPreloadedBitmap(this.mMetal)});
    }

    Bitmap getMetalBitmap(int[] configuration) {
        return getMetalBitmapAt(configuration, 1);
    }

    Bitmap getMetalBitmapAt(int[] configuration, int index) {
        return getMetalLayer(getHueMetal(configuration[index]), getSaturationMetal(configuration[index]), getBrightnessMetal(configuration[index]));
    }

    Bitmap getLumiBitmap(int[] configuration) {
        return getLumiOrAmbientBitmap(configuration, 2);
    }

    Bitmap getLumiOrAmbientBitmap(int[] configuration, int index) {
        int hue;
        int saturation;
        int brightness;
        // Index 2 selects the regular lumi decoders. Any other index, such as an ambient slot
        // passed in by a caller, uses the ambient-lumi decoders on that same slot instead.
        if (index == 2) {
            hue = getHueLumi(configuration[index]);
            saturation = getSaturationLumi(configuration[index]);
            brightness = getBrightnessLumi(configuration[index]);
        } else {
            hue = getHueAmbientLumi(configuration[index]);
            saturation = getSaturationAmbientLumi(configuration[index]);
            brightness = getBrightnessAmbientLumi(configuration[index]);
        }
        return getLumiLayer(hue, saturation, brightness);
    }

    Bitmap getHighlightBitmap(int[] configuration) {
        return getHighlightBitmapAt(configuration, 3);
    }

    Bitmap getHighlightBitmapAt(int[] configuration, int index) {
        return getHighlightLayer(getHueHighlight(configuration[index]), getSaturationHighlight(configuration[index]), getBrightnessHighlight(configuration[index]));
    }

    Bitmap getMetalLayer(int hue, int saturation, int brightness) {
        BaseUtilBitmap metal = new BaseUtilBitmap();
        metal.image = getPreloadedBitmap(this.mMetal);
        metal.hue = hue;
        metal.saturation = saturation;
        metal.brightness = brightness;
        return combineBitmaps(new BaseUtilBitmap[]{metal});
    }

    Bitmap getLumiLayer(int hue, int saturation, int brightness) {
        BaseUtilBitmap lumi = new BaseUtilBitmap();
        lumi.image = getPreloadedBitmap(this.mLumi);
        lumi.hue = hue;
        lumi.saturation = saturation;
        lumi.brightness = brightness;
        return combineBitmaps(new BaseUtilBitmap[]{lumi});
    }

    Bitmap getHighlightLayer(int hue, int saturation, int brightness) {
        BaseUtilBitmap highlight = new BaseUtilBitmap();
        highlight.image = getPreloadedBitmap(this.mHighlight);
        highlight.hue = hue;
        highlight.saturation = saturation;
        highlight.brightness = brightness;

        // Pure black special case
        DesignOptionRealColor designOptionRealColor = new DesignColors().HIGHLIGHT_PURE_BLACK;
        // The match must be exact on all three components of DesignColors.HIGHLIGHT_PURE_BLACK,
        // and a fresh DesignColors is built on each call. On a match, the tinted highlight goes
        // through BitmapUtils.createBlackAndWhite instead of being returned as it is.
        if (hue == designOptionRealColor.getHue()
                && saturation == designOptionRealColor.getSaturation()
                && brightness == designOptionRealColor.getBrightness()) {
            return BitmapUtils.createBlackAndWhite(combineBitmaps(new BaseUtilBitmap[]{highlight}));
        }

        return combineBitmaps(new BaseUtilBitmap[]{highlight});
    }

    @Override
    Bitmap getLayerBitmap(int hue, int saturation, int brightness) {
        // One shared tint is applied to all three layers, unlike getActiveBitmap, which reads a
        // separate configuration slot for each layer.
        return combineBitmapArray(new Bitmap[]{getMetalLayer(hue, saturation, brightness), getLumiLayer(hue, saturation, brightness), getHighlightLayer(hue, saturation, brightness)});
    }

    Bitmap getActiveBitmap(int[] configuration) {
        // Each getter called here can be overridden, and Hand substitutes its centre-pin-aware
        // metal bitmap through this same call.
        return combineBitmapArray(new Bitmap[]{getMetalBitmap(configuration), getLumiBitmap(configuration), getHighlightBitmap(configuration)});
    }
}
