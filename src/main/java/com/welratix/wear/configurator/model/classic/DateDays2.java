package com.welratix.wear.configurator.model.classic;

import androidx.annotation.NonNull;

/**
 * Contains information about the date box for days conditions
 */
public final class DateDays2 {
    /**
     * The resource name for this asset
     */
    @NonNull
    private final String asset;

    /**
     * The offset of this picture in relationship to Y axis
     */
    private final int offset;

    public DateDays2(@NonNull String asset, int offset) {
        this.asset = asset;
        this.offset = offset;
    }

    /**
     * The resource name for this asset
     */
    @NonNull
    public String getAsset() {
        return asset;
    }

    /**
     * The offset of this picture in relationship to Y axis
     */
    public int getOffset() {
        return offset;
    }
}
