package com.welratix.wear.configurator.model.classic;

import androidx.annotation.NonNull;

/**
 * Contains information about the date dimensions
 */
public final class DateNumbers2 {
    /**
     * The resource name for this asset
     */
    @NonNull
    private final String asset;

    /**
     * The height for this asset
     */
    private final int dateHeight;

    /**
     * The height is stored unchecked, so zero or negative values pass through unchanged, and a
     * null asset is not rejected here.
     */
    public DateNumbers2(@NonNull String asset, int dateHeight) {
        this.asset = asset;
        this.dateHeight = dateHeight;
    }

    /**
     * The resource name for this asset
     */
    @NonNull
    public String getAsset() {
        return asset;
    }

    /**
     * The height for this asset
     */
    public int getDateHeight() {
        return dateHeight;
    }
}
