/*
 * Describes one selectable design option by its hue, saturation and brightness plus a display
 * name, with equality built on those values. Subclasses extend equals, hashCode and toString by
 * first calling the parent version and then adding their own fields.
 */
package com.welratix.wear.configurator.model.design;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class DesignOption {

    private int mHue, mSaturation, mBrightness;

    @Expose private String mName;


    /**
     * An empty name is rejected here, and a null name fails on the equals call with a
     * NullPointerException; setName has no such check, so the name can later become empty or null.
     */
    public DesignOption(int hue, int saturation, int brightness, String name) {
        if (name.equals("")) throw new IllegalArgumentException("name is empty");
        mHue = hue;
        mSaturation = saturation;
        mBrightness = brightness;
        mName = name;
    }

    public int getHue() {return mHue;}

    public int getSaturation() {return mSaturation;}

    public int getBrightness() {return mBrightness;}

    public String getName() { return mName; }

    public void setName(String name) { mName = name; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DesignOption that = (DesignOption) o;

        // an empty name on either side matches any name
        return  getBrightness() == that.getBrightness() &&
                getHue() == that.getHue() &&
                getSaturation() == that.getSaturation() &&
                (TextUtils.isEmpty(getName()) || TextUtils.isEmpty(that.getName()) || getName().equals(that.getName()));
    }

    @Override
    public int hashCode() {
        // For hue 10, saturation 20 and brightness 30 this gives 10, then 330, then 10260. The name
        // is left out, since equals lets an empty name match any name.
        int result = 0;
        result = 31 * result + mHue;
        result = 31 * result + mSaturation;
        result = 31 * result + mBrightness;
        return result;
    }

    @Override
    public String toString() {
        // For name Red with hue 10, saturation 20 and brightness 30 this gives "name: Red, hue:
        // 10, saturation: 20, brightness: 30".
        return String.format("name: %s, hue: %s, saturation: %s, brightness: %s",
                mName, mHue, mSaturation, mBrightness);
    }
}
