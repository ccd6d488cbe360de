/*
 * Describes an installed watch app and its selectable themes as plain data. The outer class
 * carries the app id, label, launch ComponentName, a Wearable preview Asset, version code and
 * update time, plus a list of nested theme entries, each with an id, name, preview Asset and order
 * value. Both classes only store constructor arguments and return them from getters, with no
 * validation, so nulls pass straight through.
 */
package com.welratix.wear.theme.standalone;

import android.content.ComponentName;

import com.google.android.gms.wearable.Asset;

import java.util.List;

public class StandaloneWatch {

    private String mAppId;
    private String mWatchLabel;
    private ComponentName mComponentName;
    private Asset mPreview;
    /**
     * Stored as passed, not copied, so changes made to the caller's list show up through
     * getStandaloneThemes.
     */
    private List<StandaloneTheme> mStandaloneThemes;
    private int mVersionCode;
    /**
     * Returned by getUpdateAt; the constructor takes it as updateAt.
     */
    private long mUpdatedAt;

    public StandaloneWatch(String appId, String watchLabel, ComponentName componentName,
                           Asset preview, List<StandaloneTheme> standaloneThemes, int versionCode,
                           long updateAt) {
        this.mAppId = appId;
        this.mWatchLabel = watchLabel;
        this.mComponentName = componentName;
        this.mPreview = preview;
        this.mStandaloneThemes = standaloneThemes;
        this.mVersionCode = versionCode;
        this.mUpdatedAt = updateAt;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getWatchLabel() {
        return mWatchLabel;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public Asset getPreview() {
        return mPreview;
    }

    public List<StandaloneTheme> getStandaloneThemes() {
        return mStandaloneThemes;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public long getUpdateAt() {
        return mUpdatedAt;
    }

    /**
     * Its fields are final and set only in the constructor; nothing in this class sorts by the
     * order value.
     */
    public static class StandaloneTheme {

        private final int themeId;
        private final String name;
        private final Asset preview;
        private final int order;

        public StandaloneTheme(int themeId, String name, Asset preview, int order) {
            this.themeId = themeId;
            this.name = name;
            this.preview = preview;
            this.order = order;
        }

        public int getThemeId() {
            return themeId;
        }

        public String getName() {
            return name;
        }

        public Asset getPreview() {
            return preview;
        }

        public int getOrder() {
            return order;
        }
    }
}
