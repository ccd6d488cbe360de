/*
 * Loads watch layer images as .webp files from the app assets, rescales them if needed, and keeps
 * them in one LRU cache that every instance shares, keyed by device version and asset name. The
 * version and scale factor are static too. They start from the default TagWatchUtils, are
 * refreshed from the core on a cache miss, and stop changing once overrideDeviceValues runs.
 * Subclasses supply layer images, which are wrapped in BaseUtilBitmap descriptors and merged
 * through BitmapUtils. Colour values, option counts and asset names come from the DesignOptions,
 * which must be set before those getters run.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.welratix.wear.configurator.model.design.DesignOption;
import com.welratix.wear.configurator.model.design.HSBColor;
import com.welratix.wear.utils.BaseUtilBitmap;
import com.welratix.wear.utils.BitmapUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.TagWatchUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions and pivots are stored unscaled and multiplied by the shared scale factor only when
 * read.
 */
public abstract class WatchAsset {

    /**
     * Layer index constants numbered 0 to 7, two of them reserved; LEVELS_NUMBER_SUPPORTED equals
     * their count, 8.
     */
    public static final transient int LEVEL_DIAL = 0;
    public static final transient int LEVEL_METAL = 1;
    public static final transient int LEVEL_LUMI = 2;
    public static final transient int LEVEL_HIGHLIGHTS = 3;
    public static final transient int LEVEL_DATE_WHEEL = 4;
    public static final transient int LEVEL_RESERVED_5 = 5;
    public static final transient int LEVEL_AMBIENT_LUMI = 6;
    public static final transient int LEVEL_RESERVED_7 = 7;
    public static final transient int LEVELS_NUMBER_SUPPORTED = 8;

    /**
     * Static, so any instance that changes it (override, refresh or asset load) changes the
     * positions and pivots every instance reports.
     */
    private static float mScaleFactor = TagWatchUtils.getDefault().getScalingFactor();
    /**
     * Static device version that prefixes every cache key, so a bitmap cached under one version is
     * not returned under another.
     */
    protected static transient int mVersion = TagWatchUtils.getDefault().getVersionNumber();
    /**
     * Once overrideDeviceValues sets this, updateFromCore stops replacing version and scale;
     * nothing in this class sets it back to false.
     */
    private static boolean isWatchOverridden = false;
    /**
     * Captured by each getBitmapFromAssets call and reused by getPreloadedBitmap; transient, so
     * Gson and Java serialization skip it.
     */
    private transient Context mContext;
    private transient DesignOptions mOptions;
    /**
     * Shared by all assets; entries are weighed in KB, so the budget set in the static block is
     * also a KB count.
     */
    private static transient LruCache<String, Bitmap> mBitmapCache;
    /**
     * Coordinates and pivot in unscaled units; the public getters multiply them by mScaleFactor.
     */
    protected float mX = 0;
    protected float mY = 0;
    protected float mPivotX = 0;
    protected float mPivotY = 0;

    /**
     * Leaves the design options null, so setDesignOptions must run before any colour, count or
     * asset-name getter, or that getter throws NullPointerException.
     */
    public WatchAsset(){

    }

    public WatchAsset(DesignOptions options) {
        setDesignOptions(options);
    }

    /**
     * Replaces the shared version and scale with the given device's values for every instance,
     * pins them against later refreshes, then lets the subclass initialise through init.
     */
    public void overrideDeviceValues(Context context, TagWatchUtils tagWatchUtils) {
        mVersion = tagWatchUtils.getVersionNumber();
        mScaleFactor = tagWatchUtils.getScalingFactor();
        isWatchOverridden = true;
        init(context);

    }

    /**
     * Takes version and scale from the core's TagWatchUtils, falling back to the default companion
     * when the core returns null; does nothing after an override.
     */
    void updateFromCore(){
        if(!isWatchOverridden) {
            TagWatchUtils tagWatchUtils = TagWatchUtils.getWVFromCore();
            if(tagWatchUtils==null) tagWatchUtils=TagWatchUtils.getDefaultCompanion();
            mVersion = tagWatchUtils.getVersionNumber();
            mScaleFactor = tagWatchUtils.getScalingFactor();
        }
    }

    /**
     * Called by overrideDeviceValues after the shared device values have been replaced.
     */
    public abstract boolean init(Context context);

    public float getScaleFactor(){
        return mScaleFactor;
    }

    void setDesignOptions(DesignOptions options){
        mOptions = options;
    }

    static {
        // The budget is a quarter of the maximum heap, in KB: a 256 MB heap gives 262144 KB and a
        // cache of 65536 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        final int cacheSize = maxMemory / 4;//Memory size in KB

        mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            // Each entry is weighed by its byte count in KB: a 400 x 400 ARGB_8888 bitmap takes
            // 640000 bytes, so it counts as 625 against the budget.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {

                return getBitmapSize(key, bitmap);
            }

            protected int getBitmapSize(String key, Bitmap bitmap) {

                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Subclasses return the image for a layer here; createCenteredBitmap passes its three ints
     * through in the same order.
     */
    abstract Bitmap getLayerBitmap(int which, int level, int requestedLevel);

    /**
     * Also remembers the context so getPreloadedBitmap can work later. getPreloadedBitmap fails on getAssets if no
     * call has set it yet.
     */
    public Bitmap getBitmapFromAssets(Context mContext, String assetName) {
        this.mContext = mContext;

        // Example: version 2 and asset "dial" give the key "2|dial". Neither folder nor scale is
        // part of the key, so a hit returns whatever was stored under that name for the version.
        String cacheKey = String.format("%s|%s", mVersion, assetName);

        if (mBitmapCache.get(cacheKey) != null) {
            return mBitmapCache.get(cacheKey);
        }

        // On a miss, version and scale are refreshed first, and then the folder and scale factor
        // are looked up for the possibly new version.
        updateFromCore();
        TagWatchUtils tagWatchUtils = TagWatchUtils.getWVFromVersion(mVersion);
        mScaleFactor = tagWatchUtils.getScalingFactor();

        // Loads the image unscaled (factor 1); the overload recomputes the key, so the entry is
        // stored under the refreshed version.
        return getBitmapFromAssets(mContext,tagWatchUtils.getAssetFolder(), assetName, 1);
    }

    /**
     * Loads assetsFolder/assetName.webp, resizes it when scalingFactor is not 1, and caches only
     * non-null results. A missing or undecodable file is not cached, so the next call tries the
     * file again.
     */
    public Bitmap getBitmapFromAssets(Context mContext, String assetsFolder, String assetName, float scalingFactor) {
        this.mContext = mContext;

        String cacheKey = String.format("%s|%s", mVersion, assetName);

        if (mBitmapCache.get(cacheKey) != null) {
            return mBitmapCache.get(cacheKey);
        }

        Bitmap out = getBitmapFromAsset(mContext, assetsFolder, assetName);

        if (out != null) {

            // Each side is multiplied and rounded: a 200 x 101 image at 1.5 becomes 300 x 152
            // (151.5 rounds up), with filtering on.
            if (scalingFactor != 1) {
                out = Bitmap.createScaledBitmap(
                        out,
                        Math.round(out.getWidth() * scalingFactor),
                        Math.round(out.getHeight() * scalingFactor), true);
            }

            mBitmapCache.put(cacheKey, out);
        }

        return out;
    }

    /**
     * Goes through the version-aware overload, so it also uses the cache and may refresh the
     * shared version and scale on a miss.
     */
    Bitmap getPreloadedBitmap(String assetName) {
        return getBitmapFromAssets(mContext, assetName);
    }

    abstract Bitmap getBaseBitmap();

    /**
     * Returns null when the file cannot be opened (the IOException is logged) or when
     * BitmapFactory cannot decode it. The stream is closed in every case, and an error while
     * closing is ignored.
     */
    private Bitmap getBitmapFromAsset(Context mContext, String assetsFolder, String assetName) {
        AssetManager assets = mContext.getAssets();
        InputStream is = null;

        Bitmap out = null;

        try {
            is = assets.open(assetsFolder + "/" + assetName + ".webp");
            out = BitmapFactory.decodeStream(is);
        } catch (IOException e1) {
            Logger.d("exception getting asset " + e1.toString(),
                    e1);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return out;
    }

    /**
     * Describes the shared cache rather than this asset, so every instance returns the same text.
     */
    @Override
    public String toString() {
        String out = "";

        if (mBitmapCache == null) {
            return out;
        }

        out = mBitmapCache.toString();

        return out;
    }

    /**
     * Drops null descriptors and those without an image, then hands the rest to BitmapUtils in
     * argument order; with no valid inputs it passes an empty array.
     */
    Bitmap combineBitmaps(BaseUtilBitmap... nb) {
        List<BaseUtilBitmap> vec = new ArrayList<>();

        for (BaseUtilBitmap n : nb) {
            if (n != null)
                if (n.image != null)
                    vec.add(n);
        }

        return BitmapUtils.combineBitmapsSync(vec.toArray(new BaseUtilBitmap[vec.size()]));
    }

    /**
     * Wraps each bitmap in a descriptor with hue 0; null bitmaps are wrapped too and are only
     * filtered out by combineBitmaps.
     */
    Bitmap combineBitmapArray(Bitmap... nb) {
        List<BaseUtilBitmap> vec = new ArrayList<>();

        for (Bitmap n : nb) {
            BaseUtilBitmap uBitmap = new BaseUtilBitmap();
            uBitmap.image = n;
            uBitmap.hue = 0;
            vec.add(uBitmap);
        }

        return combineBitmaps(vec.toArray(new BaseUtilBitmap[vec.size()]));
    }

    /**
     * Builds a descriptor from another asset: the image comes from that asset's getLayerBitmap,
     * and the location is that asset's scaled position, marked as a centre point.
     */
    BaseUtilBitmap createCenteredBitmap(WatchAsset layerAsset, int layerLevel, int opacityLevel, int expectedLevel) {
        BaseUtilBitmap bitmap = new BaseUtilBitmap();
        bitmap.locationIsCenter = true;
        bitmap.image = layerAsset.getLayerBitmap(layerLevel, opacityLevel, expectedLevel);
        bitmap.locX = layerAsset.getPosX();
        bitmap.locY = layerAsset.getPosY();
        return bitmap;
    }

    /**
     * The image comes through getPreloadedBitmap, so it needs the context from an earlier
     * getBitmapFromAssets call; hue, brightness and saturation are stored as given.
     */
    BaseUtilBitmap getUtilBitmap(String assetName, int hue, int brightness, int saturation) {
        BaseUtilBitmap bitmap = new BaseUtilBitmap();
        bitmap.image = getPreloadedBitmap(assetName);
        bitmap.hue = hue;
        bitmap.brightness = brightness;
        bitmap.saturation = saturation;
        return bitmap;
    }

    /**
     * Marks the image as not centred and sets no coordinates.
     */
    BaseUtilBitmap createUncenteredBitmap(Bitmap layerImage) {
        BaseUtilBitmap bitmap = new BaseUtilBitmap();
        bitmap.locationIsCenter = false;
        bitmap.image = layerImage;
        return bitmap;
    }

    protected DesignOptions getDesignOptions() {
        return mOptions;
    }

    /**
     * Example: an mPivotX of 120 with a scale factor of 1.5 returns 180.
     */
    public float getPivotX() {
        return mPivotX * mScaleFactor;
    }

    public float getPivotY() {
        return mPivotY * mScaleFactor;
    }

    /**
     * Scaled the same way as the pivots; setX and setY take unscaled values.
     */
    public float getPosX() {
        return mX * mScaleFactor;
    }

    public float getPosY() {
        return mY * mScaleFactor;
    }

    void setPivotX(float pivotX) {
        mPivotX = pivotX;
    }

    void setPivotY(float pivotY) {
        mPivotY = pivotY;
    }

    void setX(float x) {
        mX = x;
    }

    void setY(float y) {
        mY = y;
    }

    /**
     * This getter and those below forward the index to DesignOptions unchanged and throw
     * NullPointerException if no options were set.
     */
    int getHueDial(int color) {
        return mOptions.getHueValueDial(color);
    }

    int getBrightnessDial(int color) {
        return mOptions.getBrightnessValueDial(color);
    }

    int getSaturationDial(int color) {
        return mOptions.getSaturationValueDial(color);
    }

    boolean isUseLightShading(int color) {
        return mOptions.isUseLightShading(color);
    }

    boolean isUseLightShadingFlange(int color) {
        return mOptions.isUseLightShadingFlange(color);
    }

    boolean isUseLightShadingForCounter(int color) {
        return  mOptions.isUseLightShadingForCounter(color);
    }

    boolean isDateBoxLight(int color) {
        return  mOptions.isDateBoxLight(color);
    }

    boolean isUseLightTextFlange(int color) {
        return mOptions.isUseLightTextFlange(color);
    }

    boolean isUseLightText(int color) {
        return mOptions.isUseLightText(color);
    }

    boolean isUseLightTextForCounter(int color) {
        return mOptions.isUseLightTextForCounter(color);
    }

    boolean isUseLightTextForMetal(int color) {
        return mOptions.isUseLightTextForMetal(color);
    }

    int getHueCounter(int color) {
        return mOptions.getHueValueCounter(color);
    }

    int getBrightnessCounter(int color) {
        return mOptions.getBrightnessValueCounter(color);
    }

    int getSaturationCounter(int color) {
        return mOptions.getSaturationValueCounter(color);
    }

    int getHueFlange(int color) {
        return mOptions.getHueValueFlange(color);
    }

    int getBrightnessFlange(int color) {
        return mOptions.getBrightnessValueFlange(color);
    }

    int getSaturationFlange(int color) {
        return mOptions.getSaturationValueFlange(color);
    }

    int getHueHighlight(int color) {
        return mOptions.getHueValueHighlight(color);
    }

    int getBrightnessHighlight(int color) {
        return mOptions.getBrightnessValueHighlight(color);
    }

    int getSaturationHighlight(int color) {
        return mOptions.getSaturationValueHighlight(color);
    }

    int getHueMetal(int color) {
        return mOptions.getHueValueMetal(color);
    }

    int getBrightnessMetal(int color) {
        return mOptions.getBrightnessValueMetal(color);
    }

    int getSaturationMetal(int color) {
        return mOptions.getSaturationValueMetal(color);
    }

    int getHueLumi(int color) {
        return mOptions.getHueValueLumi(color);
    }

    int getBrightnessLumi(int color) {
        return mOptions.getBrightnessValueLumi(color);
    }

    int getSaturationLumi(int color) {
        return mOptions.getSaturationValueLumi(color);
    }

    int getHueAmbientLumi(int color) {
        return mOptions.getHueValueAmbientLumi(color);
    }

    int getBrightnessAmbientLumi(int color) {
        return mOptions.getBrightnessValueAmbientLumi(color);
    }

    int getSaturationAmbientLumi(int color) {
        return mOptions.getSaturationValueAmbientLumi(color);
    }

    int getHighlightRealColor(int color) {
        return mOptions.getHighlightRealColor(color);
    }

    /**
     * These counts are the sizes of the option lists; the date-wheel count comes from a separate
     * DesignOptions method instead.
     */
    int getMetalColorCount() {
        return mOptions.getMMetalColorOptions().size();
    }

    int getLumiColorCount() {
        return mOptions.getMLumiColorOptions().size();
    }

    int getHighlightColorCount() {
        return mOptions.getMHighlightColorOptions().size();
    }

    int getAmbientLumiColorCount() {
        return  mOptions.getMAmbientLumiColorOptions().size();
    }

    int getDateWheelColorCount() {
        return mOptions.getDateWheelColorNumberOfOptions();
    }

    int getHueDateWheel(int color) {
        return mOptions.getHueValueDateWheel(color);
    }

    int getBrightnessDateWheel(int color) {
        return mOptions.getBrightnessValueDateWheel(color);
    }

    int getSaturationDateWheel(int color) {
        return mOptions.getSaturationValueDateWheel(color);
    }

    HSBColor getHsbColor(int level, int index) {
        return mOptions.getHSBColor(level, index);
    }

    /**
     * Returns the white-dial asset name only when the selected dial option is named
     * H01_Dial_White. Any other option, or none, yields null, which callers must handle.
     */
    String getDialWhiteAssetName(int layerValue) {
        String result = null;

        DesignOption dialOption = mOptions.getDialColorOptions(layerValue);

        if (dialOption != null && dialOption.getName().equals("H01_Dial_White")) {
            result = "h01_ac_dial_white";
        }

        return result;
    }

    /**
     * Starts from the white connected variant and keeps it when the option is missing or its name
     * matches no case. For example, H01_Dial_Grey selects the red variant and H01_Dial_Yellow the
     * black one.
     */
    String getDialConnectedAssetName(int layerValue) {
        String result = "h01_ac_dial_connected_white";

        DesignOption dialOption = mOptions.getDialColorOptions(layerValue);

        if (dialOption != null) {
            switch (dialOption.getName()) {
                case "H01_Dial_Black":
                case "H01_Dial_Grey":
                    result = "h01_ac_dial_connected_red";
                    break;
                case "H01_Dial_White":
                case "H01_Dial_Yellow":
                    result = "h01_ac_dial_connected_black";
                    break;
            }

        }
        return result;
    }

    /**
     * Only the black, yellow-gold and rose-gold metal options map to an index asset; any other
     * option, or a null lookup, returns null.
     */
    String getMetalIndexAssetName(int layerValue) {
        String result = null;

        DesignOption metalOption = mOptions.getMetalColorOptions(layerValue);

        if (metalOption != null) {
            switch (metalOption.getName()) {
                case "H01_Metal_Black":
                    result = "h01_ac_metal_index_black";
                    break;
                case "H01_Metal_Yellow_Gold":
                    result = "h01_ac_metal_index_yellow_gold";
                    break;
                case "H01_Metal_Rose_Gold":
                    result = "h01_ac_metal_index_rose_gold";
                    break;
            }
        }

        return result;
    }

    /**
     * Maps the two date-wheel options to their assets, e.g. H01_Date_Wheel_Black_White to the
     * black wheel; anything else gives null.
     */
    String getDateWheelAssetName(int layerValue) {
        String result = null;

        DesignOption dateWheelOption = mOptions.getDateWheelColorOptions(layerValue);

        if (dateWheelOption != null) {
            switch (dateWheelOption.getName()) {
                case "H01_Date_Wheel_White_Black":
                    result = "h01_ac_date_datewheel_white";
                    break;
                case "H01_Date_Wheel_Black_White":
                    result = "h01_ac_date_datewheel_black";
                    break;
            }
        }

        return result;
    }

    boolean isDateWheelLightBackground(int layerValue) {
        return mOptions.useLightBackgroundForDateWheel(layerValue);
    }

    /**
     * An exact, case-sensitive name match; false when the option lookup returns null.
     */
    boolean isMetalBlack(int layerValue) {
        boolean result = false;

        DesignOption metalOption = mOptions.getMetalColorOptions(layerValue);

        if (metalOption != null) {
            if (metalOption.getName().equals("H01_Metal_Black")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The same check as isMetalBlack, but for H01_Metal_MidBlack, which is a separate option name
     * from H01_Metal_Black.
     */
    boolean isMetalMidBlack(int layerValue) {
        boolean result = false;

        DesignOption metalOption = mOptions.getMetalColorOptions(layerValue);

        if (metalOption != null) {
            if (metalOption.getName().equals("H01_Metal_MidBlack")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Matches Lumi_White, the only name checked here without the H01 prefix; a null option gives
     * false.
     */
    boolean isLumiWhite(int layerValue) {
        boolean result = false;

        DesignOption lumiOption = mOptions.getLumiColorOptions(layerValue);

        if (lumiOption != null) {
            if (lumiOption.getName().equals("Lumi_White")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * True only for H01_Highlights_Black; a null option gives false.
     */
    boolean isHighlightsBlack(int layerValue) {
        boolean result = false;

        DesignOption highlightsOption = mOptions.getHighlightsColorOptions(layerValue);

        if (highlightsOption != null) {
            if (highlightsOption.getName().equals("H01_Highlights_Black")) {
                result = true;
            }
        }

        return result;
    }
}
