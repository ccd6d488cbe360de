/*
 * Describes one group of watch faces for display: its type, its theme items, a background
 * drawable, a title, a description and whether it is in use. getTypeForWatchFace picks the type
 * from a watch face's config path. setCollectionInfo then fills the background, title and
 * description from that type, so the type must be set first. The other queries read type and
 * themeItems to pick a selected or latest theme, a text color, a display name or a classification.
 * WatchComparator and getLastUpdatedTheme both depend on the declaration order of CollectionType,
 * and instances are passed between components as Parcelables.
 */
package com.welratix.wear.watchfaces;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welratix.wear.R;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WatchFaceCollection implements Parcelable {

    public WatchFace watchFace;
    /**
     * Null until assigned; many methods below switch on it or read its ordinal, and those throw
     * NullPointerException while it is null.
     */
    public CollectionType type;

    /**
     * May stay null, which getSelectedTheme and getLastUpdatedTheme treat as having no themes.
     */
    public List<ThemeItem> themeItems;
    /**
     * Drawable resource id that setCollectionInfo derives from type; zero on an instance built
     * with the default constructor until then.
     */
    public int backgroundResId;
    public String title;
    /**
     * Parcelled as an int, 1 for true and 0 for false.
     */
    public boolean inUse;
    /**
     * Filled only by setCollectionInfo or the copy constructor; it is neither written to nor read
     * from a parcel.
     */
    public String description;

    /**
     * Rebuilds single instances through the Parcel constructor and allocates arrays of them when
     * collections are unparcelled.
     */
    public static final Creator<WatchFaceCollection> CREATOR = new Creator<WatchFaceCollection>() {
        @Override
        public WatchFaceCollection createFromParcel(Parcel in) {
            return new WatchFaceCollection(in);
        }

        @Override
        public WatchFaceCollection[] newArray(int size) {
            return new WatchFaceCollection[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other or later fields read the wrong data. The class's own loader is
     * passed so the WatchFace and the listed ThemeItem objects can be found.
     */
    public WatchFaceCollection(Parcel in) {
        final ClassLoader classLoader = WatchFaceCollection.class.getClassLoader();
        watchFace = in.readParcelable(classLoader);
        type = (CollectionType) in.readSerializable();
        themeItems = in.readArrayList(classLoader);
        backgroundResId = in.readInt();
        title = in.readString();
        // Any value other than 1 reads as false.
        inUse = in.readInt() == 1;
    }

    public WatchFaceCollection() {
        //default constructor
    }

    /**
     * Copies field by field. The theme list becomes a new ArrayList holding the same ThemeItem
     * objects, so adding or removing items on the copy leaves the source list alone, but a change
     * to an item's selection shows in both; a null list stays null.
     */
    public WatchFaceCollection(WatchFaceCollection from) {
        watchFace = from.watchFace;
        type = from.type;
        if (from.themeItems != null) {
            themeItems = new ArrayList<>(from.themeItems);
        }
        backgroundResId = from.backgroundResId;
        title = from.title;
        inUse = from.inUse;
        description = from.description;
    }

    /**
     * Maps a config path to a type by exact string match. A null or empty path, or an unmatched
     * path without the standalone prefix, gives null, and a null type must be handled before
     * setCollectionInfo or the other switching methods are called.
     */
    public static CollectionType getTypeForWatchFace(WatchFace watchFace) {
        if (!TextUtils.isEmpty(watchFace.getConfigPath())) {
            switch (watchFace.getConfigPath()) {
                case "/com.welratix.wear/3hand":
                    return CollectionType.CLASSIC_THREE_HAND;
                case "/com.welratix.wear/gmt":
                    return CollectionType.CLASSIC_GMT;
                case "/com.welratix.wear/chronograph":
                    return CollectionType.CLASSIC_CHRONOGRAPH;
                case "/com.welratix.wear/chrono2":
                    return CollectionType.CLASSIC_CHRONO2;
                case "/com.welratix.wear/chrono1":
                    return CollectionType.CLASSIC_CHRONO1;
                case "/com.welratix.wear/bespoke":
                    return CollectionType.BESPOKE;
                case "/com.welratix.wear/porsche":
                    return CollectionType.PORSCHE;
                case "/com.welratix.wear/helios":
                    return CollectionType.HELIOS;
                case "/com.welratix.wear/eclipse":
                    return  CollectionType.ECLIPSE;
                case "/com.welratix.wear/timekeeping":
                    return CollectionType.TIMEKEEPING;
                case "/com.welratix.wear/classic3hands":
                    return CollectionType.NEW_CLASSIC_3HANDS;
                case "/com.welratix.wear/classic2complications":
                    return CollectionType.NEW_CLASSIC_2COMPLICATIONS;
                case "/com.welratix.wear/classic3complications":
                    return CollectionType.NEW_CLASSIC_3COMPLICATIONS;
                case "/com.welratix.wear/heuer01":
                    return CollectionType.CLASSIC_HEUER_01;
                case "/com.welratix.wear/heuer02":
                    return CollectionType.CLASSIC_HEUER_02;
                case "/com.welratix.wear/complications":
                    return CollectionType.COMPLICATIONS;
                case "/com.welratix.wear/orbital":
                    return CollectionType.ORBITAL;
                default:
                    // Reached only when no exact case matched; it is a substring test, so a path
                    // with more characters after the standalone prefix, or with that prefix inside
                    // a longer path, gives STANDALONE.
                    if (watchFace.getConfigPath().contains("/com.welratix.wear/standalone")) {
                        return CollectionType.STANDALONE;
                    }
            }
        }

        return null;
    }

    public List<ThemeItem> getThemeItems() {
        return themeItems;
    }

    /**
     * Gives black for the seven types that setCollectionBackground gives the bespoke background
     * and white for every other type; a null type makes the switch throw NullPointerException.
     */
    public static int getCollectionColorText(WatchFaceCollection collection) {
        switch (collection.type) {
            case HELIOS:
            case ECLIPSE:
            case PORSCHE:
            case TIMEKEEPING:
            case ORBITAL:
            case BESPOKE_NEW:
            case BESPOKE:
                return R.color.black;
            default:
                return R.color.white;
        }
    }

    /**
     * Returns title for the sixteen listed types and null for the other three, BESPOKE,
     * BESPOKE_NEW and STANDALONE.
     */
    public String getCollectionDisplayName(){
        switch (type) {
            case ORBITAL:
            case HELIOS:
            case ECLIPSE:
            case COMPLICATIONS:
            case CLASSIC_THREE_HAND:
            case CLASSIC_HEUER_01:
            case CLASSIC_HEUER_02:
            case CLASSIC_CHRONOGRAPH:
            case CLASSIC_CHRONO2:
            case CLASSIC_CHRONO1:
            case CLASSIC_GMT:
            case NEW_CLASSIC_3HANDS:
            case NEW_CLASSIC_2COMPLICATIONS:
            case NEW_CLASSIC_3COMPLICATIONS:
            case PORSCHE:
            case TIMEKEEPING:
                return title;
            default:
                return null;
        }
    }

    public ThemeItem getSelectedTheme(){
        if (themeItems != null) {
            // Iterates over a fresh copy of the list, so changes made to themeItems during the
            // loop cannot disturb it; returns the first selected item in list order, or null when
            // the list is null, empty or has nothing selected.
            for (ThemeItem theme : Collections.unmodifiableCollection(new ArrayList<>(themeItems))) {
                if (theme.isSelected()) {
                    return theme;
                }
            }
        }
        return null;
    }

    public String getSelectedThemeName() {
        ThemeItem selectedThemeItem = getSelectedTheme();
        if (selectedThemeItem != null) {
            // Only BESPOKE casts to BespokeItem and uses its readable name, so a BESPOKE
            // collection's list must hold BespokeItem objects; BESPOKE_NEW and every other type
            // use the plain name.
            return type == CollectionType.BESPOKE ?
                ((BespokeItem)selectedThemeItem).getReadableName() : selectedThemeItem.getName();
        }
        return null;
    }

    /**
     * Derives all three display fields from type in turn; each step switches on type, so it must
     * be non-null, and after type changes this must run again for the fields to match it.
     */
    public void setCollectionInfo(Context context) {
        setCollectionBackground();
        setCollectionTitle(context);
        setCollectionDescription(context);
    }

    /**
     * Seven types share the bespoke background, STANDALONE gets the ambassador one, COMPLICATIONS
     * its own, and the ten classic types fall through to the classic default.
     */
    private void setCollectionBackground() {
        switch (type) {
            case HELIOS:
            case ECLIPSE:
            case PORSCHE:
            case TIMEKEEPING:
            case ORBITAL:
            case BESPOKE:
            case BESPOKE_NEW:
                backgroundResId = R.drawable.collection_bespoke_background;
                break;
            case STANDALONE:
                backgroundResId = R.drawable.collection_ambassador_background;
                break;
            case COMPLICATIONS:
                backgroundResId = R.drawable.collection_complications_background;
                break;
            default:
                backgroundResId = R.drawable.collection_classic_background;
        }
    }

    /**
     * Every current constant has its own case, so the empty-title default is reached only by a
     * constant added to the enum without a case here.
     */
    private void setCollectionTitle(Context context) {
        switch (type) {
            case CLASSIC_CHRONOGRAPH:
                title = context.getString(R.string.collection_chronograph);
                break;
            case CLASSIC_CHRONO2:
                title = context.getString(R.string.collection_chronograph_2_counter);
                break;
            case CLASSIC_CHRONO1:
                title = context.getString(R.string.collection_chronograph_1_counter);
                break;
            case CLASSIC_GMT:
                title = context.getString(R.string.collection_gmt);
                break;
            case CLASSIC_THREE_HAND:
                title = context.getString(R.string.collection_3hand);
                break;
            case TIMEKEEPING:
                title = context.getString(R.string.collection_timekeeping);
                break;
            case CLASSIC_HEUER_01:
                title = context.getString(R.string.collection_heuer_01_chronograph);
                break;
            case CLASSIC_HEUER_02:
                title = context.getString(R.string.collection_heuer_02_chronograph);
                break;
            case NEW_CLASSIC_3HANDS:
                title = context.getString(R.string.collection_classic_3hands);
                break;
            case NEW_CLASSIC_2COMPLICATIONS:
                title = context.getString(R.string.collection_classic_2complications);
                break;
            case NEW_CLASSIC_3COMPLICATIONS:
                title = context.getString(R.string.collection_classic_3complications);
                break;
            case PORSCHE:
                title = context.getString(R.string.collection_porsche);
                break;
            case HELIOS:
                title = context.getString(R.string.collection_helios);
                break;
            case ECLIPSE:
                title = context.getString(R.string.collection_eclipse);
                break;
            case COMPLICATIONS:
                title = context.getString(R.string.collection_complications);
                break;
            case BESPOKE_NEW:
            case BESPOKE:
                title = context.getString(R.string.collection_bespoke);
                break;
            case STANDALONE:
                title = context.getString(R.string.ambassador_name);
                break;
            case ORBITAL:
                title = context.getString(R.string.collection_orbital);
                break;
            default:
                title = "";
        }
    }

    /**
     * True for the ten types whose names begin with CLASSIC_ or NEW_CLASSIC_; the other nine and a
     * null type are not classic, and a null type throws in the switch.
     */
    public boolean isClassic() {
        switch (type) {
            case CLASSIC_THREE_HAND:
            case CLASSIC_GMT:
            case CLASSIC_CHRONOGRAPH:
            case CLASSIC_CHRONO2:
            case CLASSIC_CHRONO1:
            case NEW_CLASSIC_3HANDS:
            case NEW_CLASSIC_2COMPLICATIONS:
            case NEW_CLASSIC_3COMPLICATIONS:
            case CLASSIC_HEUER_01:
            case CLASSIC_HEUER_02:
                return true;
        }
        return false;
    }

    public boolean isComplications() {
        return type == CollectionType.COMPLICATIONS;
    }

    /**
     * True only for the five types mapped from the 3hand, gmt, chronograph, chrono2 and chrono1
     * paths, a subset of what isClassic accepts.
     */
    public boolean isOldClassic() {
        switch (type) {
            case CLASSIC_THREE_HAND:
            case CLASSIC_GMT:
            case CLASSIC_CHRONOGRAPH:
            case CLASSIC_CHRONO2:
            case CLASSIC_CHRONO1:
                return true;
        }
        return false;
    }

    /**
     * Check if this collection is considered ambassador or an event partner.
     *
     * @return true if the collection is ambassador or an event partner.
     *         For all the other types it is a known collection type so it return false.
     */
    public boolean isAmbassadorEventPartner() {
        // Excludes the ten classic types and eight named others, which with the current nineteen
        // constants leaves STANDALONE as the only type giving true; a constant added later gives
        // true unless it is excluded here.
        return !isClassic()
                && type !=  CollectionType.BESPOKE
                && type !=  CollectionType.BESPOKE_NEW
                && type !=  CollectionType.COMPLICATIONS
                && type !=  CollectionType.ORBITAL
                && type !=  CollectionType.TIMEKEEPING
                && type !=  CollectionType.PORSCHE
                && type !=  CollectionType.HELIOS
                && type !=  CollectionType.ECLIPSE;
    }

    /**
     * As with the title, every current constant has a case, so only a constant without one gets an
     * empty description.
     */
    private void setCollectionDescription(Context context) {
        switch (type) {
            case CLASSIC_CHRONOGRAPH:
                description = context.getString(R.string.chrono_3_watch_description);
                break;
            case CLASSIC_CHRONO2:
                description = context.getString(R.string.chrono_2_watch_description);
                break;
            case CLASSIC_CHRONO1:
                description = context.getString(R.string.chrono_1_watch_description);
                break;
            case CLASSIC_GMT:
                description = context.getString(R.string.gmt_watch_description);
                break;
            case CLASSIC_THREE_HAND:
                description = context.getString(R.string.three_hand_watch_description);
                break;
            case TIMEKEEPING:
                description = context.getString(R.string.timekeeping_watch_description);
                break;
            case CLASSIC_HEUER_01:
                description = context.getString(R.string.heuer_01_watch_description);
                break;
            case CLASSIC_HEUER_02:
                description = context.getString(R.string.heuer_02_watch_description);
                break;
            case NEW_CLASSIC_3HANDS:
                description = context.getString(R.string.classic_3hands_watch_description);
                break;
            case NEW_CLASSIC_2COMPLICATIONS:
                description = context.getString(R.string.classic_2complications_watch_description);
                break;
            case NEW_CLASSIC_3COMPLICATIONS:
                description = context.getString(R.string.classic_3complications_watch_description);
                break;
            case PORSCHE:
                description = context.getString(R.string.porsche_watch_description);
                break;
            case HELIOS:
                description = context.getString(R.string.helios_watch_description);
                break;
            case ECLIPSE:
                description = context.getString(R.string.eclipse_watch_description);
                break;
            case COMPLICATIONS:
                description = context.getString(R.string.complications_watch_description);
                break;
            case BESPOKE_NEW:
            case BESPOKE:
                description = context.getString(R.string.bespoke_watch_description);
                break;
            case STANDALONE:
                description = context.getString(R.string.ambassadors_watch_description);
                break;
            case ORBITAL:
                description = context.getString(R.string.orbital_watch_description);
                break;
            default:
                description = "";
        }
    }

    /**
     * Declaration order matters: WatchComparator sorts by it, and getLastUpdatedTheme returns null
     * for every constant up to BESPOKE_NEW, so reordering or inserting constants changes both
     * results.
     */
    public enum CollectionType {
        HELIOS, //config path:/com.welratix.wear/helios
        ECLIPSE, //config path:/com.welratix.wear/eclipse
        PORSCHE, //config path:/com.welratix.wear/porsche
        TIMEKEEPING, //config path:/com.welratix.wear/timekeeping
        ORBITAL, //config path:/com.welratix.wear/orbital
        BESPOKE_NEW,
        BESPOKE, //config path:/com.welratix.wear/bespoke
        NEW_CLASSIC_3HANDS, //new classic config path:/com.welratix.wear/classic3hands
        NEW_CLASSIC_2COMPLICATIONS, //new classic config path:/com.welratix.wear/classic2complications
        NEW_CLASSIC_3COMPLICATIONS, //new classic config path:/com.welratix.wear/classic3complications
        CLASSIC_HEUER_01, //config path:/com.welratix.wear/heuer01
        CLASSIC_HEUER_02, //config path:/com.welratix.wear/heuer02
        CLASSIC_THREE_HAND, //old classic config path:/com.welratix.wear/3hand
        CLASSIC_GMT, //old classic config path:/com.welratix.wear/gmt
        CLASSIC_CHRONOGRAPH, //old classic config path:/com.welratix.wear/chronograph
        CLASSIC_CHRONO2, //old classic config path:/com.welratix.wear/chrono2
        CLASSIC_CHRONO1, //old classic config path:/com.welratix.wear/chrono1
        STANDALONE, //config path contains:/com.welratix.wear/standalone -> ambassador
        COMPLICATIONS; //config path:/com.welratix.wear/complications

        /**
         * Loads the preview drawables for the fourteen types that have an image array and returns
         * their resource ids in array order; BESPOKE, BESPOKE_NEW, STANDALONE, COMPLICATIONS and
         * ORBITAL return null, which callers must check.
         */
        public int[] getImagesForWatchType(final Resources resources) {

            TypedArray imgs;
            switch (this) {
                case CLASSIC_THREE_HAND:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_threehand);
                    break;
                case CLASSIC_GMT:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_gmt);
                    break;
                case CLASSIC_CHRONOGRAPH:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_chrono3);
                    break;
                case CLASSIC_CHRONO2:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_chrono2);
                    break;
                case CLASSIC_CHRONO1:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_chrono1);
                    break;
                case TIMEKEEPING:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_timekeeping);
                    break;
                case PORSCHE:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_porsche);
                    break;
                case CLASSIC_HEUER_01:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_heuer_01);
                    break;
                case CLASSIC_HEUER_02:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_heuer_02);
                    break;
                case HELIOS:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_helios);
                    break;
                case ECLIPSE:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_eclipse);
                    break;
                case NEW_CLASSIC_3HANDS:
                    imgs = resources.obtainTypedArray(R.array.themes_images_array_classic_3hands);
                    break;
                case NEW_CLASSIC_2COMPLICATIONS:
                    imgs = resources.
                            obtainTypedArray(R.array.themes_images_array_classic_2complications);
                    break;
                case NEW_CLASSIC_3COMPLICATIONS:
                    imgs = resources.
                            obtainTypedArray(R.array.themes_images_array_classic_3complications);
                    break;
                default:
                    return null;
            }

            final int n = imgs.length();
            final int[] collectionImages = new int[n];

            for (int i = 0; i < n; i++) {
                // An entry that is not a resource reference yields the fallback 0 instead of
                // throwing.
                collectionImages[i] = imgs.getResourceId(i, 0);
            }

            // A TypedArray must be recycled after use; this happens only once the ids are copied
            // into the plain int array, which stays valid afterwards.
            imgs.recycle();
            return collectionImages;
        }


        /**
         * Returns one preview or sleeve drawable per type; BESPOKE is the only current constant
         * without its own case and gets the default sleeve.
         */
        public int getDefaultImageForType() {

            switch (this) {
                case CLASSIC_THREE_HAND:
                    return R.drawable.preview_threehand_black;
                case CLASSIC_GMT:
                    return R.drawable.preview_gmt_black;
                case CLASSIC_CHRONOGRAPH:
                    return R.drawable.preview_chrono3_black;
                case CLASSIC_CHRONO2:
                    return R.drawable.preview_chrono2_black;
                case CLASSIC_CHRONO1:
                    return R.drawable.preview_chrono1_black;
                case NEW_CLASSIC_3HANDS:
                    return R.drawable.preview_threehand_2020_black;
                case NEW_CLASSIC_2COMPLICATIONS:
                    return R.drawable.preview_classic_2comp_black;
                case NEW_CLASSIC_3COMPLICATIONS:
                    return R.drawable.preview_classic_3comp_black;
                case TIMEKEEPING:
                    return R.drawable.preview_timekeeping_orange;
                case PORSCHE:
                    return R.drawable.porsche_preview_meca;
                case HELIOS:
                    return R.drawable.preview_helios_blue_chrono;
                case ECLIPSE:
                    return R.drawable.preview_eclipse_red_chrono;
                case CLASSIC_HEUER_01:
                    return R.drawable.preview_heuer01_black_rhodium_red;
                case CLASSIC_HEUER_02:
                    return R.drawable.preview_heuer02_silver;
                case BESPOKE_NEW:
                    return R.drawable.img_sleeve_bespoke_new;
                case STANDALONE:
                    return R.drawable.img_sleeve_standalone;
                case COMPLICATIONS:
                    return R.drawable.img_sleeve_complications;
                case ORBITAL:
                    return R.drawable.preview_orbital;
                default:
                    return R.drawable.img_sleeve_default;
            }
        }
    }

    /**
     * Returns the BespokeItem whose watch was updated most recently, or null for a null or empty
     * list and for types declared up to BESPOKE_NEW. From BESPOKE onward each item is cast to
     * BespokeItem, so the list must hold only those. Example: update dates 10, 30, 30 pick the
     * second item.
     */
    public ThemeItem getLastUpdatedTheme() {
        if (themeItems == null
                || type.ordinal() <= CollectionType.BESPOKE_NEW.ordinal()) {
            return null;
        }

        BespokeItem latestBespoke = null;
        // Loops over a copy of the list, as getSelectedTheme does, so edits to themeItems during
        // the loop do not disturb it.
        for (ThemeItem theme : Collections.unmodifiableCollection(new ArrayList<>(themeItems))) {
            BespokeItem bespokeItem = (BespokeItem) theme;
            // The first item is always taken. A later item replaces the pick only when its
            // update date is strictly after the pick's update date, so ties keep the earlier
            // item.
            if (latestBespoke == null || bespokeItem.getWatch().getUserData()
                    .getDateUpdated().after(latestBespoke.getWatch().getUserData().getDateUpdated())) {
                latestBespoke = bespokeItem;
            }
        }
        return latestBespoke;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes in the order the Parcel constructor reads, without description, and passes 0 to
        // the nested WatchFace whatever flags this call received.
        dest.writeParcelable(watchFace, 0);
        // The enum goes through Java serialization, and the reading side casts it back to
        // CollectionType.
        dest.writeSerializable(type);
        dest.writeList(themeItems);
        dest.writeInt(backgroundResId);
        dest.writeString(title);
        dest.writeInt(inUse ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A convenience Comparator implementation to sort the collection
     * according to a given order.
     */
    public static class WatchComparator implements Comparator<WatchFaceCollection> {

        @Override
        public int compare(WatchFaceCollection left, WatchFaceCollection right) {

            if (left == null && right == null) {
                return 0;
            }

            if (left == null) {
                return -1;
            }

            if (right == null) {
                return 1;
            }

            if(left.type == null && right.type == null) {
                return 0;
            }

            if (left.type == null) {
                return -1;
            }

            if (right.type == null) {
                return 1;
            }

            return left.type.compareTo(right.type);
        }
    }
}
