/*
 * Keeps rendered watch-face bitmaps in one process-wide LRU cache bounded by memory. Keys are
 * built from the watch's type name, user-data name, update time and text color. Callers look up an
 * entry, render on a miss and put the result back; removal works for one color or for every color
 * of one watch. A separate fixed key holds a single orbital bitmap.
 */
package com.welratix.wear.watchfaces;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class WatchImageCache {

    // Cache for the watch faces.
    protected static transient LruCache<String, Bitmap> sBitmapCache;

    private static final String orbitalKey = "orbital";

    protected WatchImageCache() {
        //empty constructor
    }

    static {

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

        sBitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            /**
             * Measure item size in kilobytes rather than units which is more
             * practical for a bitmap cache
             */
            @Override
            protected int sizeOf(final String key, final Bitmap bitmap) {
                // Integer division, so a bitmap under 1024 bytes counts as zero against the
                // budget.
                return bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(final boolean evicted, final String key, final Bitmap oldValue,
                                        final Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Called for evictions with evicted true, and also with evicted false when remove
                // or a replacing put drops an entry.
                Logger.i("entryRemoved: freeing space? (" + evicted + ") and removing entry " + key);
            }
        };
    }

    /**
     * The same key as getCacheKey without the color and custom suffix, so it is a prefix of every
     * key stored for this watch.
     */
    private static String getCacheKeyNoSize(Watch watch) {
        return String.format(Locale.US, "%s_%s_%d", watch.getWatchType()
                .name(), watch.getUserData()
                .getSimpleName(),
                watch.getUserData().getDateUpdated().getTime());
    }

    /**
     * Example: type T, name n, update time 1000 ms and color 5 give T_n_1000_5, with _custom added
     * only when a custom background exists and is active. Because the update time is in the key,
     * updating a watch leaves its older entries unreachable through this key.
     */
    private static String getCacheKey(Watch watch, int textColor) {
        String key = String.format(Locale.US, "%s_%s_%d_%d", watch.getWatchType()
                .name(), watch.getUserData()
                .getSimpleName(),
                watch.getUserData().getDateUpdated().getTime(), textColor);
        if (watch.getUserData().hasCustomBackground()) {
            if (watch.getUserData().isCustomBackgroundActive()) {
                key += "_custom";
            }
        }
        return key;
    }

    public static Bitmap getCacheEntry(Watch watch, int textColor) {
        final String key = getCacheKey(watch, textColor);
        return sBitmapCache.get(key);
    }

    public static Bitmap getCachedOrbital() {
        return sBitmapCache.get(orbitalKey);
    }

    public static void putOrbitalIntoCache(Bitmap bitmap) {
        sBitmapCache.put(orbitalKey, bitmap);
    }

    public static void removeOrbitalFromCache() {
        sBitmapCache.remove(orbitalKey);
    }

    public static void putCacheEntry(Watch watch, int textColor, Bitmap bitmap) {

        final String key = getCacheKey(watch, textColor);

        sBitmapCache.put(key, bitmap);
    }

    /**
     * Method to remove from cache all watch faces matching the input.
     * @param watch to be deleted
     * @return false if one of the matching items could not be removed, otherwise true
     */
    public static boolean removeCacheEntry(Watch watch) {
        final String key = getCacheKeyNoSize(watch);
        Logger.d("removeCacheEntry matching " + key);

        // Matching keys are gathered from a snapshot first, so removal never happens while
        // iterating the live map.
        final Set<String> snapshot = sBitmapCache.snapshot().keySet();
        final ArrayList<String> itemsToDelete = new ArrayList<>();

        for (String item : snapshot) {
            // A substring test on the color-free key catches every color and custom variant of
            // this watch.
            if (item.contains(key)) {
                Logger.w("removeCacheEntry: add " + item + " to delete");
                itemsToDelete.add(item);
            }
        }

        boolean removed = true;

        for (String item : itemsToDelete) {
            final Bitmap bitmap = sBitmapCache.remove(item);
            // An entry evicted between the snapshot and this call comes back null and makes the
            // result false.
            if (bitmap == null) {
                removed = false;
                Logger.w("removeCacheEntry: " + item + " not found");
            }
        }

        return removed;
    }

    public static Bitmap removeCacheEntry(Watch watch, int textColor) {
        final String key = getCacheKey(watch, textColor);
        final Bitmap bitmap = sBitmapCache.remove(key);
        if (bitmap == null) {
            Logger.w("removeCacheEntry: " + key + " not found");
        }
        return bitmap;
    }
}
