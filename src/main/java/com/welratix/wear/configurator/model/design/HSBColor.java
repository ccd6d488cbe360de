package com.welratix.wear.configurator.model.design;

/**
 * One colour as hue, saturation and brightness offsets, the values a tinted asset layer takes.
 * The no-argument colour is all zeros, which leaves a layer untinted.
 */
public class HSBColor {
    private final int hue;
    private final int sat;
    private final int bright;

    public HSBColor() {
        this(0, 0, 0);
    }

    public HSBColor(int hue, int sat, int bright) {
        this.hue = hue;
        this.sat = sat;
        this.bright = bright;
    }

    public int getHue() {
        return hue;
    }

    public int getSat() {
        return sat;
    }

    public int getBright() {
        return bright;
    }
}
