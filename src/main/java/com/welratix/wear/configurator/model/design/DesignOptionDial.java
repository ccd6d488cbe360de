/*
 * Adds a flag for a light date box to a black-and-white design option.
 */
package com.welratix.wear.configurator.model.design;

public class DesignOptionDial extends DesignOptionBW {

    // whether the date window is drawn light
    private final boolean mIsDateWhite;
    public DesignOptionDial(int hue, int saturation, int brightness, boolean isLight, boolean useLightShading,
                            boolean isDateWhite, String name) {
        super(hue, saturation, brightness, isLight, useLightShading, name);
        mIsDateWhite = isDateWhite;
    }
    /**
     * Without an isDateWhite argument the flag defaults to true.
     */
    public DesignOptionDial(int hue, int saturation, int brightness, boolean isLight, boolean useLightShading, String name) {
        super(hue, saturation, brightness, isLight, useLightShading, name);
        mIsDateWhite = true;
    }
    /**
     * equals and hashCode are inherited, so two dials differing only in this flag compare equal.
     */
    public boolean getIsDateBoxLight() { return mIsDateWhite; }
}
