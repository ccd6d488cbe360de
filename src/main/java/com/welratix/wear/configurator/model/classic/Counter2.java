package com.welratix.wear.configurator.model.classic;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * Holds a hand the relevant points where to center and attach the hand
 */
public final class Counter2 {
    /**
     * The resource name for the hand asset
     */
    @NonNull
    private final String hand;

    /**
     * The point the hand is pivoting around
     */
    @NonNull
    private final PointF pivotPoint;

    /**
     * The position where this hand is supposed to be centered
     */
    @NonNull
    private final PointF centerPoint;

    /**
     * The two PointF objects are kept by reference, not copied, so a later change to them in the
     * caller also moves this hand's pivot and center.
     */
    public Counter2(@NonNull String hand,
                    @NonNull PointF pivotPoint,
                    @NonNull PointF centerPoint) {
        this.hand = hand;
        this.pivotPoint = pivotPoint;
        this.centerPoint = centerPoint;
    }

    /**
     * The position where this hand is supposed to be centered
     */
    @NonNull
    public PointF getCenterPoint() {
        // Returns the stored mutable PointF itself, so changing its x or y changes this counter
        // for every other reader.
        return centerPoint;
    }

    /**
     * The resource name for the hand asset
     */
    @NonNull
    public String getHand() {
        return hand;
    }

    /**
     * The point the hand is pivoting around
     */
    @NonNull
    public PointF getPivotPoint() {
        return pivotPoint;
    }
}
