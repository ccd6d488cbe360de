/*
 * Provides an ambient-mode hand whose lumi comes from an AssetsArray rather than a single name.
 * The array's first-priority asset still fills HLMObject's lumi slot. Its active bitmap is only
 * the untinted metal plus the lumi picked from configuration slot 6, with no highlight layer.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

public class HandAmbient extends Hand {
    private final AssetsArray lumiAssets;

    public HandAmbient(String centrePin, String metal, String highlight, AssetsArray lumiAssets, float pivotX, float pivotY, float x, float y) {
        super(centrePin, metal, lumiAssets.getFirstPriorityAsset(), highlight, pivotX, pivotY, x, y);
        this.lumiAssets = lumiAssets;
    }

    public HandAmbient(String metal, String highlight, AssetsArray lumiAssets, float pivotX, float pivotY, float x, float y) {
        super(metal, lumiAssets.getFirstPriorityAsset(), highlight, pivotX, pivotY, x, y);
        this.lumiAssets = lumiAssets;
    }

    public static HandAmbient createEmpty() {
        return new HandAmbient("empty_asset", "empty_asset", new AssetsArray("empty_asset"), 0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public boolean init(Context context) {
        // The array is initialised only after the hand's own assets have succeeded.
        return super.init(context) && lumiAssets.init(context);
    }

    public AssetsArray getLumiAssets() {
        return lumiAssets;
    }

    Bitmap getMetalOnlyBitmap() {
        return combineBitmapArray(new Bitmap[]{getPreloadedBitmap(this.getMetal())});
    }

    Bitmap getAmbientLumiBitmap(int[] configuration) {
        return lumiAssets.getIndexedBitmap(configuration, 6);
    }

    @Override
    void setDesignOptions(DesignOptions designOptions) {
        super.setDesignOptions(designOptions);
        // Forwarded so that the array uses the same design options as the hand.
        lumiAssets.setDesignOptions(designOptions);
    }

    @Override
    Bitmap getActiveBitmap(int[] configuration) {
        // Gives the same result as combining getMetalOnlyBitmap with getAmbientLumiBitmap.
        return combineBitmapArray(new Bitmap[]{getPreloadedBitmap(this.getMetal()), lumiAssets.getIndexedBitmap(configuration, 6)});
    }
}
