/*
 * Pairs a complication provider's ComponentName with a complication type and an alternate
 * colouring value. Instances are held in arrays by PartnerTheme, which counts them to derive its
 * watch ID.
 */
package com.welratix.wear.complications.google;

import android.content.ComponentName;

public class PartnerComplication {

    private ComponentName mComponentName;
    private int mComplicationType;
    /**
     * This stays 0 whenever the two-argument constructor is used.
     */
    private int mAlternateColouring = 0;

    public PartnerComplication(ComponentName componentName, int complicationType) {
        mComponentName = componentName;
        mComplicationType = complicationType;
    }

    /**
     * This constructor is the only one that sets a non-default alternate colouring.
     */
    public PartnerComplication(ComponentName componentName, int complicationType, int alternateColouring) {
        mComponentName = componentName;
        mComplicationType = complicationType;
        mAlternateColouring = alternateColouring;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public void setComponentName(ComponentName mComponentName) {
        this.mComponentName = mComponentName;
    }

    public int getComplicationType() {
        return mComplicationType;
    }

    public void setComplicationType(int mComplicationType) {
        this.mComplicationType = mComplicationType;
    }

    public int getAlternateColouring() {
        return mAlternateColouring;
    }

    public void setAlternateColouring(int mAlternateColouring) {
        this.mAlternateColouring = mAlternateColouring;
    }

    /**
     * PartnerTheme.toString calls this for each provider through Arrays.toString.
     */
    @Override
    public String toString() {
        return "PartnerComplication{" +
                "mComponentName=" + mComponentName +
                ", mComplicationType=" + mComplicationType +
                ", mAlternateColouring=" + mAlternateColouring +
                '}';
    }
}
