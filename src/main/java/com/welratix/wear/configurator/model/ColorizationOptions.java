/*
 * Holds one colour choice per colourable watch part: dial, flange, counter, metal, lumi,
 * highlight, ambient lumi and date wheel. Each field carries Gson's @Expose, so a Gson instance
 * that filters on that annotation serialises and deserialises all eight. isNotNull checks that the
 * core options are present; counter, ambient lumi and date wheel may stay null.
 */
package com.welratix.wear.configurator.model;

import com.google.gson.annotations.Expose;
import com.welratix.wear.configurator.model.design.DesignOption;
import com.welratix.wear.configurator.model.design.DesignOptionBW;
import com.welratix.wear.configurator.model.design.DesignOptionMetal;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;

public class ColorizationOptions {
    @Expose
    private DesignOptionBW mDial;

    @Expose
    private DesignOptionBW mFlange;

    @Expose
    private DesignOptionBW mCounter;

    @Expose
    private DesignOptionMetal mMetal;

    @Expose
    private DesignOption mLumi;

    @Expose
    private DesignOptionRealColor mHighlight;

    @Expose
    private DesignOption mAmbientLumi;

    @Expose
    private DesignOption mDateWheel;

    /**
     * Leaves the date wheel option null.
     */
    public ColorizationOptions(DesignOptionBW mDial, DesignOptionBW mCounter,
							   DesignOptionBW mFlange, DesignOptionMetal mMetal,
							   DesignOption mLumi, DesignOptionRealColor mHighlight,
							   DesignOption mAmbientLumi) {
    	this(mDial, mCounter, mFlange, mMetal, mLumi, mHighlight, mAmbientLumi, null);
	}

    /**
     * Parameter order is dial, counter, flange, unlike the field order dial, flange, counter, so
     * positional callers must pass the counter second.
     */
    public ColorizationOptions(DesignOptionBW mDial, DesignOptionBW mCounter,
							   DesignOptionBW mFlange, DesignOptionMetal mMetal,
							   DesignOption mLumi, DesignOptionRealColor mHighlight,
							   DesignOption mAmbientLumi, DesignOption mAmbientDateWheel) {
        this.mDial = mDial;
        this.mFlange = mFlange;
        this.mCounter = mCounter;
        this.mHighlight = mHighlight;
        this.mLumi = mLumi;
        this.mMetal = mMetal;
        this.mAmbientLumi = mAmbientLumi;
        // The date wheel field is filled from the parameter named mAmbientDateWheel.
        this.mDateWheel = mAmbientDateWheel;
    }

	/**
	 * Every option starts null, so isNotNull returns false until the five required ones are set.
	 */
	public ColorizationOptions() {
		this.mDial = null;
		this.mFlange = null;
		this.mCounter = null;
		this.mHighlight = null;
		this.mLumi = null;
		this.mMetal = null;
		this.mAmbientLumi = null;
		this.mDateWheel = null;
	}

    /**
     * True only when dial, flange, highlight, lumi and metal are all set. For example, options
     * with only the counter and date wheel null still return true.
     */
    public Boolean isNotNull() {
        if ((mDial == null) || (mFlange == null) || (mHighlight == null) || (mLumi == null) || (mMetal == null)) {
            return false;
        }
        return true;
    }
    public DesignOptionBW getDialColor() {
        return mDial;
    }

    public void setDialColor(DesignOptionBW mDial) {
        this.mDial = mDial;
    }

    public DesignOptionBW getFlangeColor() {
        return mFlange;
    }

    public void setFlangeColor(DesignOptionBW mFlange) {
        this.mFlange = mFlange;
    }

    public DesignOptionBW getCounterColor() {
        return mCounter;
    }

    public void setCounterColor(DesignOptionBW mCounter) {
        this.mCounter = mCounter;
    }

    public DesignOptionRealColor getHighlightColor() {
        return mHighlight;
    }

    public void setHighlightColor(DesignOptionRealColor mHighlight) {
        this.mHighlight = mHighlight;
    }

    public DesignOption getLumiColor() {
        return mLumi;
    }

    public void setLumiColor(DesignOption mLumi) {
        this.mLumi = mLumi;
    }

    public DesignOptionMetal getMetalColor() {
        return mMetal;
    }

    public void setMetalColor(DesignOptionMetal mMetal) {
        this.mMetal = mMetal;
    }

    public DesignOption getAmbientLumiColor() {
        return mAmbientLumi;
    }

    public void setAmbientLumiColor(DesignOption mAmbientLumi) {
        this.mAmbientLumi = mAmbientLumi;
    }

    /**
     * Null when built with the seven-argument or no-argument constructor and never set.
     */
    public DesignOption getDateWheelColor() {
        return mDateWheel;
    }
    public void setDateWheelColor(DesignOption dateWheelColor) {
        mDateWheel = dateWheelColor;
    }

    @Override
	public String toString() {
    	return "ColorizationOptions{" +
				"DialAsset=" + mDial +
				", Flange=" + mFlange +
				", Counter=" + mCounter +
				", Metal=" + mMetal +
				", Lumi=" + mLumi +
				", Highlight=" + mHighlight +
				", AmbientLumi=" + mAmbientLumi +
				", DateWheel=" + mDateWheel +
				'}';
	}

}
