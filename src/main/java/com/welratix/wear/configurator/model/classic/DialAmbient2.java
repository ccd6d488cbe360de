package com.welratix.wear.configurator.model.classic;

import androidx.annotation.NonNull;

/**
 * Holds the positions of the assets used to compose the dial in ambient mode
 */
public final class DialAmbient2 extends Ambient {
    /**
     * The resource name for the background ambient asset
     */
    @NonNull
    private final String background;

    public DialAmbient2(@NonNull String background,
                        @NonNull String monochrome,
                        @NonNull String luminova) {
        // The monochrome and luminova names go to Ambient, whose getters are final. Only the
        // background name is kept in this subclass.
        super(monochrome, luminova);
        this.background = background;
    }

    /**
     * The resource name for the background ambient asset
     */
    @NonNull
    public String getBackground() {
        return background;
    }
}
