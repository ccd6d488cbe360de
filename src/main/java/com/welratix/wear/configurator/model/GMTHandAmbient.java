/*
 * Ambient GMT hand that adds an AssetsArray of luminous assets. The array's first-priority asset
 * fills the hand's white bevel slot, and blackTop fills the black bevel slot. The active bitmap
 * stacks the metal with the lumi bitmap that the array picks from the configuration, and
 * getPureAmbientBitmap leaves the lumi layer out.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

public class GMTHandAmbient extends GMTHand {
    private AssetsArray lumiAssets;

    public GMTHandAmbient(final String whiteCore,
                          final String blackCore,
                          final String blackTop,
                          final AssetsArray lumiAssets,
                          final String border,
                          final float x,
                          final float y) {
        super(whiteCore, blackCore, lumiAssets.getFirstPriorityAsset(), blackTop, border, x, y);
        this.lumiAssets = lumiAssets;
    }

    @Override
    public boolean init(final Context context) {
        // The array loads only after the hand and its border have loaded.
        return super.init(context) && lumiAssets.init(context);
    }

    @Override
    void setDesignOptions(final DesignOptions designOptions) {
        super.setDesignOptions(designOptions);
        // The array needs the options too, because the superclass call does not reach it.
        lumiAssets.setDesignOptions(designOptions);
    }

    public AssetsArray getLumiAssets() {
        return lumiAssets;
    }

    Bitmap getLumiAmbientBitmap(final int[] configuration) {
        // Returns the lumi layer alone, the same one that getActiveBitmap draws on top of the
        // metal.
        return lumiAssets.getIndexedBitmap(configuration, 6);
    }

    @Override
    Bitmap getActiveBitmap(final int[] configuration) {
        return combineBitmapArray(
                getPreloadedBitmap(getMetal()),
                lumiAssets.getIndexedBitmap(configuration, 6));
    }

    Bitmap getPureAmbientBitmap() {
        return combineBitmapArray(
                getPreloadedBitmap(getMetal()));
    }
}
