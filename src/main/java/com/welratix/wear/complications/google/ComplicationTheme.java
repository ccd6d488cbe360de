/*
 * Groups the Android color resource IDs used to draw complications into two shared presets, LIGHT
 * and DARK, plus one ambient color resource shared by both. A theme's getters return resource IDs
 * rather than ARGB values, so callers must resolve them through a Context. Only the light flag can
 * change after construction.
 */
package com.welratix.wear.complications.google;

import com.welratix.wear.core.R;

public class ComplicationTheme {
    /**
     * This single ambient resource is not part of either preset, so both LIGHT and DARK share it.
     */
    public static final int COLOR_AMBIENT = R.color.comp_ambient;

    /**
     * The final true marks this preset as light; the other arguments follow the constructor's
     * order.
     */
    public static final ComplicationTheme LIGHT = new ComplicationTheme(
            R.color.comp_primary_light,
            R.color.comp_secondary_light,
            R.color.comp_dial_light,
            R.color.comp_icon_light,
            R.color.comp_icon_secondary_light,
            R.color.comp_outer_ring_light,
            R.color.comp_range_light,
            true

            );
    public static final ComplicationTheme DARK = new ComplicationTheme(
            R.color.comp_primary_dark,
            R.color.comp_secondary_dark,
            R.color.comp_dial_dark,
            R.color.comp_icon_dark,
            R.color.comp_icon_secondary_dark,
            R.color.comp_outer_ring_dark,
            R.color.comp_outer_ring_light,
            false
    );

    /**
     * These fields hold R.color resource IDs, not packed ARGB colors.
     */
    private int primaryTextColor;
    private int secondaryTextColor;
    private int dialColor;
    private int iconColor;
    private int iconSecondaryColor;
    private int outerRingColor;
    private int rangeRingColor;
    /**
     * This is the only field with a setter, so it is the only value that can change after
     * construction.
     */
    private boolean isLight;

    /**
     * The arguments are positional ints of the same type, so swapping two of them still compiles
     * and only shows up as wrong colors.
     */
    public ComplicationTheme(int primaryTextColor, int secondaryTextColor, int dialColor, int iconColor, int iconSecondaryColor, int outerRingColor, int rangeRingColor, boolean isLight) {
        this.primaryTextColor = primaryTextColor;
        this.secondaryTextColor = secondaryTextColor;
        this.dialColor = dialColor;
        this.iconColor = iconColor;
        this.iconSecondaryColor = iconSecondaryColor;
        this.outerRingColor = outerRingColor;
        this.rangeRingColor = rangeRingColor;
        this.isLight = isLight;
    }

    public int getRangeRingColor() {
        return rangeRingColor;
    }

    public int getDialColor() {
        return dialColor;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getIconSecondaryColor() {
        return iconSecondaryColor;
    }

    public int getOuterRingColor() {
        return outerRingColor;
    }

    public boolean isLight() {
        return isLight;
    }

    /**
     * LIGHT and DARK are shared static instances, so calling this on them changes the flag for
     * every user, including each PartnerTheme built on that preset.
     */
    public void setLight(boolean light) {
        isLight = light;
    }
}
