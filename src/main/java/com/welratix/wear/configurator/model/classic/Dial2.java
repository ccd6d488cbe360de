package com.welratix.wear.configurator.model.classic;

import androidx.annotation.NonNull;

/**
 * Contains the information about the dial to compose its image
 */
public final class Dial2 {
    /**
     * The resource name for the background asset
     */
    @NonNull
    private final String background;

    /**
     * The resource name for the overlay asset
     */
    @NonNull
    private final String overlay;

    /**
     * Background and overlay are kept as two separate resource names. The annotations do not stop
     * a null from being stored.
     */
    public Dial2(@NonNull String background, @NonNull String overlay) {
        this.background = background;
        this.overlay = overlay;
    }

    /**
     * The resource name for the background asset
     */
    @NonNull
    public String getBackground() {
        return background;
    }

    /**
     * The resource name for the overlay asset
     */
    @NonNull
    public String getOverlay() {
        return overlay;
    }
}
