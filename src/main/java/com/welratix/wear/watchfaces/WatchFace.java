/*
 * Describes one installed watch face: its title, the component that draws it, its config path, the
 * user's selection and theme choice, and an optional custom background bitmap. Instances come from
 * create or from a Parcel. Both paths derive the watch type from the config path through
 * setWatchType, so the type is never written to or read from the parcel. writeToParcel and the
 * Parcel constructor must keep the same field order. The background bitmap is not parceled, so a
 * copy received through a Parcel has none until it is set again.
 */
package com.welratix.wear.watchfaces;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welratix.wear.constants.WatchType;

public class WatchFace implements Parcelable {

    public static final Creator<WatchFace> CREATOR = new Creator<WatchFace>() {
        @Override
        public WatchFace createFromParcel(Parcel in) {
            return new WatchFace(in);
        }

        @Override
        public WatchFace[] newArray(int size) {
            return new WatchFace[size];
        }
    };

    private String mNameTitle;
    /**
     * Must be non-null before writeToParcel or getClassName, since both call methods on it.
     */
    private ComponentName mComponentName;
    private String mConfigPath;
    private boolean mSelected;
    /**
     * The theme index and the theme id are separate fields with separate setters; changing one
     * never updates the other.
     */
    private int mSelectedTheme;
    private String mSelectedThemeId;
    /**
     * Derived only and never set from outside; it stays null when the config path matches none of
     * the known values.
     */
    private WatchType mWatchType;

    private Bitmap customBackground;

    /**
     * Private, so callers go through create; the watch type is resolved once here because
     * mConfigPath has no setter.
     */
    private WatchFace(String nameTitle, ComponentName componentName, String configPath) {
        mNameTitle = nameTitle;
        this.mComponentName = componentName;
        this.mConfigPath = configPath;
        setWatchType();
    }

    private WatchFace(Parcel in) {
        mNameTitle = in.readString();
        // The component travels in its flattened string form and is rebuilt with
        // unflattenFromString, which gives null for a string it cannot parse.
        mComponentName = ComponentName.unflattenFromString(in.readString());
        mConfigPath = in.readString();
        mSelected = in.readInt() == 1;
        mSelectedTheme = in.readInt();
        mSelectedThemeId = in.readString();
        // Recomputed here rather than read, since writeToParcel never writes it.
        setWatchType();
    }

    public static WatchFace create(String nameTitle, ComponentName componentName, String configPath) {
        return new WatchFace(nameTitle, componentName, configPath);
    }

    public String getNameTitle() {
        return mNameTitle;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public String getClassName() {
        return mComponentName.getClassName();
    }

    public String getConfigPath() {
        return mConfigPath;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public int getSelectedTheme() {
        return mSelectedTheme;
    }

    public void setSelectedTheme(int selectedTheme) {
        mSelectedTheme = selectedTheme;
    }

    public String getSelectedThemeId() {
        return mSelectedThemeId;
    }

    public void setSelectedThemeId(String selectedThemeId) {
        mSelectedThemeId = selectedThemeId;
    }

    public WatchType getWatchType() {
        return mWatchType;
    }

    /**
     * Maps a config path to a watch type by exact, case-sensitive string match. For example,
     * "/com.welratix.wear/gmt" gives GMT. A null, empty or unlisted path leaves mWatchType null.
     */
    private void setWatchType() {
        if (!TextUtils.isEmpty(mConfigPath)) {
            switch (mConfigPath) {
                case "/com.welratix.wear/3hand":
                    mWatchType = WatchType.THREE_HAND;
                    break;

                case "/com.welratix.wear/helios":
                    mWatchType = WatchType.HELIOS;
                    break;

                case "/com.welratix.wear/chrono1":
                    mWatchType = WatchType.CHRONO_1;
                    break;

                case "/com.welratix.wear/chrono2":
                    mWatchType = WatchType.CHRONO_2;
                    break;

                case "/com.welratix.wear/chronograph":
                    mWatchType = WatchType.CHRONO;
                    break;

                case "/com.welratix.wear/gmt":
                    mWatchType = WatchType.GMT;
                    break;

                case "/com.welratix.wear/heuer01":
                    mWatchType = WatchType.HEUER_01;
                    break;

                case "/com.welratix.wear/heuer02":
                    mWatchType = WatchType.HEUER_02;
                    break;

                case "/com.welratix.wear/eclipse":
                    mWatchType = WatchType.ECLIPSE;
                    break;

                case "/com.welratix.wear/classic3hands":
                    mWatchType = WatchType.CLASSIC_3HAND;
                    break;

                case "/com.welratix.wear/classic2complications":
                    mWatchType = WatchType.CLASSIC_2COMP;
                    break;

                case "/com.welratix.wear/classic3complications":
                    mWatchType = WatchType.CLASSIC_3COMP;
                    break;

                case "/com.welratix.wear/timekeeping":
                    mWatchType = WatchType.TIMEKEEPING;
                    break;

                case "/com.welratix.wear/porsche":
                    mWatchType = WatchType.PORSCHE;
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mNameTitle);
        // Write order matches the Parcel constructor: title, component, config path, the selected
        // flag as 1 or 0, theme index, then theme id.
        parcel.writeString(mComponentName.flattenToString());
        parcel.writeString(mConfigPath);
        parcel.writeInt(mSelected ? 1 : 0);
        parcel.writeInt(mSelectedTheme);
        parcel.writeString(mSelectedThemeId);
    }

    public Bitmap getCustomBackground() {
        return customBackground;
    }

    /**
     * Stores the given reference as it is; passing null clears the background.
     */
    public void setCustomBackground(Bitmap customBackground) {
        this.customBackground = customBackground;
    }
}
