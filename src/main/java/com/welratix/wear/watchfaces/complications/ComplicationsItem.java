/*
 * Theme list entry for the complications face, keyed by partner id. It also carries the dial count
 * and the light or dark choice that getWatch applies when building its Watch.
 */
package com.welratix.wear.watchfaces.complications;

import android.content.Context;

import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.ComplicationsWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.watchfaces.ThemeItem;

public class ComplicationsItem extends ThemeItem {

    private int mNumDials = 3;
    private boolean mIsLightTheme;

    public ComplicationsItem(int partnerId, String name, int resId, boolean isSelected) {
        super(partnerId, name, resId);
        this.selected = isSelected;
    }

    /**
     * Builds the preset Watch for the index from getTheme, then applies this item's dial count and
     * light flag. The cast relies on the factory returning a ComplicationsWatch for this type.
     */
    public Watch getWatch(Context context) {
        Watch w =  ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.COMPLICATIONS, getTheme());

        ComplicationsWatch complicationsWatch = (ComplicationsWatch)w;

        complicationsWatch.setNumDials(mNumDials);
        complicationsWatch.setLightTheme(mIsLightTheme);
        return w;
    }

    /**
     * Maps dial count and shade to a preset index: dark gives numDials minus 1 and light gives
     * numDials plus 2, so 3 dials give 2 when dark or 5 when light.
     */
    public int getTheme() {
        return mIsLightTheme ? mNumDials + 2 : mNumDials -1;
    }

    public int getNumDials() {
        return mNumDials;
    }

    public void setNumDials(int mNumDials) {
        this.mNumDials = mNumDials;
    }

    public boolean isLightTheme() {
        return mIsLightTheme;
    }

    public void setLightTheme(boolean mIsLightTheme) {
        this.mIsLightTheme = mIsLightTheme;
    }

    @Override
    public String toString() {
        return "ComplicationsItem{" +
                "mPartnerId=" + id +
                '}';
    }
}
