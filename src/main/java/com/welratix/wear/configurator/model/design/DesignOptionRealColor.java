/*
 * Adds an integer colour value to a design option and includes it in equality, hashing and text
 * output.
 */
package com.welratix.wear.configurator.model.design;

public class DesignOptionRealColor extends DesignOption {


    // the real colour of this option, -1 when none is given
    private int mRealColour;

    public DesignOptionRealColor(int hue, int saturation, int brightness, String name) {
        // Passes -1 as the colour when none is given.
        this(hue, saturation, brightness, -1, name);
    }

    public DesignOptionRealColor(int hue, int saturation, int brightness, int realColour, String name) {
        super(hue, saturation, brightness, name);
        mRealColour = realColour;
    }

    public int getRealColour() { return mRealColour; }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For parent hash 10260 and colour -1 this gives 31 * 10260 - 1 = 318059; large colour
        // values make the int overflow and wrap without error.
        result = 31*result + mRealColour;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DesignOptionRealColor that = (DesignOptionRealColor) o;

        // Two options whose hue, saturation, brightness and names all match still differ when
        // their colour values differ.
        return super.equals(o) && mRealColour == that.mRealColour;
    }

    @Override
    public String toString() {
        return super.toString() + ", realColour: " + mRealColour;
    }
}
