/*
 * Ambient dial index that adds an AssetsArray of luminous assets. The array's first-priority asset
 * takes DialIndex's second name slot. init and setDesignOptions also reach the array. The active
 * bitmap stacks the metal asset with the lumi bitmap that the array picks from the configuration.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

public class DialIndexAmbient extends DialIndex {
    private final AssetsArray lumiAssets;

    public DialIndexAmbient(final String whiteMinitry, final String blackMinitry, final AssetsArray luminousArray) {
        super(whiteMinitry, luminousArray.getFirstPriorityAsset(), blackMinitry);
        this.lumiAssets = luminousArray;
    }

    public static DialIndexAmbient createEmpty() {
        return new DialIndexAmbient("empty_asset", "empty_asset", new AssetsArray("empty_asset"));
    }

    @Override
    public boolean init(final Context context) {
       // The array is loaded only if the superclass assets loaded first.
       return super.init(context) && lumiAssets.init(context);
    }

    @Override
    void setDesignOptions(final DesignOptions designOptions) {
        super.setDesignOptions(designOptions);
        lumiAssets.setDesignOptions(designOptions);
    }

    public AssetsArray getLumiAssets() {
        return lumiAssets;
    }

    @Override
    Bitmap getActiveBitmap(final int[] configuration) {
        // Combines the preloaded metal bitmap with the lumi bitmap that the array picks from the
        // configuration.
        return combineBitmapArray(
                getPreloadedBitmap(getMetal()),
                lumiAssets.getIndexedBitmap(configuration, 6)
        );
    }

    Bitmap getMetalBitmap() {
        // Returns the metal layer alone, without any lumi layer.
        return combineBitmapArray(
                getPreloadedBitmap(getMetal()));
    }

    Bitmap getLumiBitmap(final int[] configuration) {
        return lumiAssets.getIndexedBitmap(configuration, 6);
    }
}
