package com.welratix.wear.configurator.model.classic;

import androidx.annotation.NonNull;

/**
 * Holds the positions of the assets used to compose the ambient mode
 */
public class Ambient {
    /**
     * The resource name for the monochrome ambient asset
     */
    @NonNull
    private final String monochrome;

    /**
     * The resource name for the luminova ambient asset
     */
    @NonNull
    private final String luminova;

    public Ambient(@NonNull String monochrome, @NonNull String luminova) {
        this.monochrome = monochrome;
        this.luminova = luminova;
    }

    /**
     * The resource name for the monochrome ambient asset
     */
    @NonNull
    public final String getMonochrome() {
        return monochrome;
    }

    /**
     * The resource name for the luminova ambient asset
     */
    @NonNull
    public final String getLuminova() {
        return luminova;
    }
}
