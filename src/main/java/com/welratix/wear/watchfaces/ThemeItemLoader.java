/*
 * Base for theme sources of one watch face. A subclass fills mThemeItems in loadThemes for a given
 * edition, and getThemeItems runs that load on every call before it returns the list. The context
 * is taken from the controller when the loader is built.
 */
package com.welratix.wear.watchfaces;

import android.content.Context;

import com.welratix.wear.constants.Edition;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeItemLoader {

    protected Context mContext;
    protected WatchFaceController mWatchFaceController;
    protected WatchFace mWatchFace;
    protected List<ThemeItem> mThemeItems = new ArrayList<>();

    public ThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
        mWatchFaceController = watchFaceController;
        mContext = watchFaceController.getContext();
        mWatchFace = watchFace;
    }

    protected abstract void loadThemes(Edition edition);

    /**
     * Returns the mThemeItems field itself, not a copy.
     */
    public List<ThemeItem> getThemeItems(Edition edition) {
        loadThemes(edition);
        return mThemeItems;
    }

}
