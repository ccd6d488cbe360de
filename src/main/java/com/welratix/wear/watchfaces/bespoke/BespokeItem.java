/*
 * Represents one user-made watch design as a theme list entry: it holds the design's Watch, its
 * background and preview Assets, and its last-updated and last-worn times. buildThemeFromDataMap
 * turns a synced DataMapItem into an item. The Parcel constructor and writeToParcel carry an item
 * between components, using a matching field order. compareTo sorts items newest-update first,
 * then by last-worn date, before falling back to ThemeItem ordering.
 */
package com.welratix.wear.watchfaces.bespoke;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.welratix.wear.configurator.SavedConfiguration;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.watchfaces.ThemeItem;

import java.util.Date;

public class BespokeItem extends ThemeItem {

    private Asset preview;
    private Watch watch;
    private Asset customBackground;
    private long lastUpdated;
    private Date lastWorn;

    /**
     * Reads the fields in exactly the order writeToParcel writes them after the superclass fields.
     * An empty or null JSON string leaves watch null, and lastWorn is not read here, so it stays
     * null.
     */
    public BespokeItem(Parcel in) {
        super(in);
        preview = in.readParcelable(BespokeItem.class.getClassLoader());
        String watchJson = in.readString();
        if (!TextUtils.isEmpty(watchJson)) {
            watch = Watch.getFromJson(watchJson);
        }
        customBackground = in.readParcelable(BespokeItem.class.getClassLoader());
        this.lastUpdated = in.readLong();
    }


    /**
     * A null Watch gives an empty name and a null lastWorn; otherwise both come from the watch's
     * user data.
     */
    public BespokeItem(int id, Asset customBackground, Watch w, long lastUpdated) {
        super(id, w != null ? w.getUserData().getDisplayName() : "");
        this.customBackground = customBackground;
        this.watch = w;
        this.lastUpdated = lastUpdated;
        this.lastWorn =  w != null ? w.getUserData().getDateLastWorn() : null;
    }

    /**
     * Assigns references, so this item ends up sharing the same Watch and Asset objects as item.
     */
    public void copy(BespokeItem item) {
        super.copy(item);
        preview = item.preview;
        customBackground = item.customBackground;
        watch = item.watch;
        lastUpdated = item.lastUpdated;
        lastWorn = item.lastWorn;
    }

    public Asset getCustomBackground() {
        return customBackground;
    }


    public Date getLastWorn() {
        return lastWorn;
    }

    public Watch getWatch() {
        return watch;
    }

    public void setWatch(Watch watch) {
        this.watch = watch;
    }


    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastWorn(Date lastWorn) {
        this.lastWorn = lastWorn;
    }

    public String getReadableName() {
        return watch.getUserData().getDisplayName();
    }


    /**
     * Reversed comparison, so a larger lastUpdated sorts first: with this at 100 and item at 200
     * it returns 1, placing this after item.
     */
    public int compareLastModified(BespokeItem item) {
        //upside down
        return Long.valueOf(item.lastUpdated).compareTo(this.lastUpdated);
    }


    /**
     * Ties on lastUpdated fall through to lastWorn. If both dates are set, the earlier one sorts
     * first, and an item with a last-worn date sorts after one without. Non-Bespoke arguments, and
     * two items with equal times and no dates, use ThemeItem's ordering.
     */
    @Override
    public int compareTo(ThemeItem another) {
        if (another instanceof BespokeItem) {
            BespokeItem item = (BespokeItem) another;

            int updateCompare = compareLastModified( item);
            if (updateCompare != 0) {
                return updateCompare;
            }

            if ((lastWorn != null) && (item.lastWorn != null)) {
                return lastWorn.compareTo(item.lastWorn);
            }

            if (lastWorn != null) {
                return 1;
            }

            if (item.lastWorn != null) {
                return -1;
            }

        }
        return super.compareTo(another);
    }

    /**
     * Returns null when the saved configuration is absent or cannot be read, logging any
     * exception. Otherwise the background asset and the last_modified millis come from the same
     * DataMap, with 0 if that key is missing. The design JSON is then parsed and its name
     * localized before the item is built.
     */
    public static BespokeItem buildThemeFromDataMap(DataMapItem dataItem, Context context) {

        SavedConfiguration config = null;

        try {
            config = BespokeSyncUtil.getSavedConfig(dataItem);
        } catch (Exception e) {
            Logger.w("buildThemeFromDataMap: ", e);
        }
        if (config == null) {
            return null;
        }

        DataMap w = dataItem.getDataMap();


        Asset background = w.getAsset("background");
        long lastUpdated = w.getLong("last_modified");
        Date lw = null;

        Logger.w("-------[" + config.getId() + "]--------");
        Logger.w("buildThemeFromDataMap: Last Updated: " + (new Date(lastUpdated)).toString());
        if (w.containsKey("last_worn")) {

            long lastWorn = w.getLong("last_worn");
            lw = new Date(lastWorn);
            Logger.w("buildThemeFromDataMap: Last Worn: " + lw.toString());
        }

        Watch designWatch = Watch.getFromJson(config.getContents());
        designWatch.refreshNameLocale(context);

        BespokeItem theme = new BespokeItem(config.getId(), background, designWatch, lastUpdated);
        Logger.w("------------------");

        // last_worn is optional. When present it is written to both the watch's user data and the
        // item, replacing the value the constructor copied from the watch.
        if (lw != null) {
            designWatch.getUserData().setDateLastWorn(lw);
            theme.setLastWorn(lw);
        }

        return theme;
    }

    /**
     * The field order here must mirror the Parcel constructor, and a null watch is written as a
     * null string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(preview, 0);
        dest.writeString(watch != null ? watch.toJSON() : null);
        dest.writeParcelable(customBackground, 0);
        dest.writeLong(lastUpdated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BespokeItem> CREATOR = new Parcelable.Creator<BespokeItem>() {
        public BespokeItem createFromParcel(Parcel in) {
            return new BespokeItem(in);
        }

        public BespokeItem[] newArray(int size) {
            return new BespokeItem[size];
        }
    };
}
