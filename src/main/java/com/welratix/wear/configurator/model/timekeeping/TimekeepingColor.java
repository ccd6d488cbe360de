/*
 * Lists the Timekeeping colours, each pairing a foreground asset suffix with an optional
 * background suffix. The six single colours have a null background suffix, while each two-tone
 * entry uses the same text for both, so callers must handle null from the background getter.
 */
package com.welratix.wear.configurator.model.timekeeping;

import androidx.annotation.Nullable;

/**
 * List of the different colors supported by the Timekeeping watchface, with the suffixes of their foreground and
 * background assets.
 */
public enum TimekeepingColor {

    /**
     * Reordering these constants changes the results of ordinal() and the order of values().
     */
    ORANGE("orange", null),
    YELLOW("yellow", null),
    RED("red", null),
    BLUE("blue", null),
    GREEN("green", null),
    WHITE("white", null),
    GREEN_LEMON("green_yellow", "green_yellow"),
    CHERRY_ORANGE("cherry_orange", "cherry_orange"),
    BLUE_RED("blue_red", "blue_red"),
    PURPLE_BLUE("purple_blue", "purple_blue");

    private final String foregroundAssetSuffix;

    private final String backgroundAssetSuffix;

    TimekeepingColor(String foregroundAssetSuffix, @Nullable String backgroundAssetSuffix) {
        this.foregroundAssetSuffix = foregroundAssetSuffix;
        this.backgroundAssetSuffix = backgroundAssetSuffix;
    }

    public final String getForegroundAssetSuffix() {
        return foregroundAssetSuffix;
    }

    @Nullable
    public final String getBackgroundAssetSuffix() {
        return backgroundAssetSuffix;
    }
}
