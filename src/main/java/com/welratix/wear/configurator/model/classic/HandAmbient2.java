package com.welratix.wear.configurator.model.classic;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * Holds the positions to compose the hand in ambient mode.
 */
public final class HandAmbient2 extends Ambient {
    /**
     * The pivot point in the asset to center it
     */
    @NonNull
    private final PointF pivotPoint;

    /**
     * The argument order differs from DialAmbient2: the two names come first and the pivot last.
     * The PointF is stored by reference.
     */
    public HandAmbient2(@NonNull String monochrome,
                        @NonNull String luminova,
                        @NonNull PointF pivotPoint) {
        super(monochrome, luminova);
        this.pivotPoint = pivotPoint;
    }

    /**
     * The pivot point in the asset to center it
     */
    @NonNull
    public PointF getPivotPoint() {
        return pivotPoint;
    }
}
