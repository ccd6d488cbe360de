/*
 * Adds a flag for a light date box to a black-and-white design option and includes it in equality,
 * hashing and text output.
 */
package com.welratix.wear.configurator.model.design;

public class DesignOptionMetal extends DesignOptionBW {

    private boolean mIsDateWhite;


    /**
     * Both of the shortest constructors pass false for the date flag, whereas the six-argument
     * constructor without isDateWhite sets it to true.
     */
    public DesignOptionMetal(int hue, int saturation, int brightness, String name) {
        this(hue, saturation, brightness, false, false,false, name);
    }

    public DesignOptionMetal(int hue, int saturation, int brightness, boolean isLight, String name) {
        this(hue, saturation, brightness, isLight, false,false, name);
    }

    public DesignOptionMetal(int hue, int saturation, int brightness, boolean isLight, boolean useLightShading,
                             boolean isDateWhite, String name) {
        super(hue, saturation, brightness, isLight, useLightShading, name);
        mIsDateWhite = isDateWhite;
    }
    public DesignOptionMetal(int hue, int saturation, int brightness, boolean isLight, boolean useLightShading, String name) {
        super(hue, saturation, brightness, isLight, useLightShading, name);
        mIsDateWhite = true;
    }
    public boolean getIsDateBoxLight() { return mIsDateWhite; }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Continuing from the parent hash 9859891 with the date flag true gives 31 * 9859891 + 1 =
        // 305656622.
        result = 31*result + (mIsDateWhite ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DesignOptionMetal that = (DesignOptionMetal) o;

        // super.equals checks the three colour values, the name rule and both parent flags before
        // the date flag is compared.
        return super.equals(o) && mIsDateWhite == that.mIsDateWhite;

    }

    @Override
    public String toString() {
        // Appends to the parent text, e.g. "..., useLightShading: false, isDateWhite: true".
        return super.toString() + ", isDateWhite: " + mIsDateWhite;
    }
}
