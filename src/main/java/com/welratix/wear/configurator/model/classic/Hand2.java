package com.welratix.wear.configurator.model.classic;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * Contains the information about a hand asset and its pivot point
 */
public final class Hand2 {
    /**
     * The resource name for this asset
     */
    @NonNull
    private final String asset;

    /**
     * The point the hand is pivoting around
     */
    @NonNull
    private final PointF pivotPoint;


    /**
     * The pivot PointF is kept by reference, not copied, so later edits to it by the caller move
     * this hand's pivot too.
     */
    public Hand2(@NonNull String asset, @NonNull PointF pivotPoint) {
        this.asset = asset;
        this.pivotPoint = pivotPoint;
    }

    /**
     * The resource name for this asset
     */
    @NonNull
    public String getAsset() {
        return asset;
    }

    /**
     * The point the hand is pivoting around
     */
    @NonNull
    public PointF getPivotPoint() {
        return pivotPoint;
    }
}
