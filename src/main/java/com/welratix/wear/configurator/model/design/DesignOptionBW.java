/*
 * Adds two flags to a design option, whether it is light and whether light shading is used, and
 * includes both in equality, hashing and text output. The shorter constructors pass false for each
 * flag they lack and all delegate to the six-argument constructor.
 */
package com.welratix.wear.configurator.model.design;

public class DesignOptionBW extends DesignOption {

    private boolean mIsLight;
    private boolean mUseLightShading;

    public DesignOptionBW(int hue, int saturation, int brightness, boolean isLight, String name) {
        this(hue, saturation, brightness, isLight, false, name);
    }

    public DesignOptionBW(int hue, int saturation, int brightness, String name) {
        this(hue, saturation, brightness, false, false, name);
    }

    public DesignOptionBW(int hue, int saturation, int brightness, boolean isLight, boolean useLightShading,
                          String name) {
        super(hue, saturation, brightness, name);
        mIsLight = isLight;
        mUseLightShading = useLightShading;
    }

    public boolean isLight() {
        return mIsLight;
    }

    @SuppressWarnings("unused") public boolean isUseLightShading() { return mUseLightShading; }

    @Override
    public int hashCode() {
        // Continues the parent's multiply-by-31 chain: for parent hash 10260 with isLight true and
        // useLightShading false this gives 318061, then 9859891.
        int result = super.hashCode();
        result = 31 * result + (mIsLight ? 1 : 0);
        result = 31 * result + (mUseLightShading ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means an instance of this class never
        // equals a subclass instance, even when every compared field matches.
        if (o == null || getClass() != o.getClass()) return false;

        DesignOptionBW that = (DesignOptionBW) o;

        return super.equals(o) && mIsLight == that.mIsLight && mUseLightShading == that.mUseLightShading;
    }

    @Override
    public String toString() {
        return super.toString() + String.format(", isLight: %s, useLightShading: %s", mIsLight, mUseLightShading);
    }


}
