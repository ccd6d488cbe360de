/*
 * Models a configurable watch face as a set of drawable parts (hands, ambient hands, dial, flange,
 * index, date and black/white overlays) plus the user's colour choices. Each choice is kept twice:
 * as an 8-slot index array (mConfiguration) and as named colours (mColorization).
 * getOrInitConfiguration re-derives the array from the named colours on every call, and the
 * setConfiguration overloads write both forms. Every bitmap getter passes the current array to a
 * component, and the background getters combine the component layers with combineBitmapArray.
 * Construction shares one DesignOptions object across all parts, and the Gson helpers save the
 * watch to JSON and load it back, in full or minified form.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.ModelFileNamingPolicyGSON;
import com.welratix.wear.configurator.model.design.DesignOption;
import com.welratix.wear.configurator.model.design.DesignOptionBW;
import com.welratix.wear.configurator.model.design.DesignOptionMetal;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.TagWatchUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base for each watch model. Subclasses supply getWatchComponents, which adds their extra
 * parts to the design-option pass, and may override onColorizationSet.
 */
public abstract class Watch extends WatchAsset {

    /**
     * The second, minute and hour hands are used without null checks throughout, so both
     * constructors expect them to be non-null.
     */
    private final Hand mSecondHand;
    private final Hand mHourHand;
    private final Hand mMinuteHand;

    /**
     * Set only by the second constructor. The first constructor sets both battery hands to null,
     * so every use of them checks for null first.
     */
    private final Hand mBatteryHand;
    private final HandAmbient mBatteryHandAmbient;
    /**
     * Never null after the first constructor, because a null date is replaced there with a
     * placeholder. The second constructor leaves it null.
     */
    private DialDate mDate;
    private final DialIndex mDialIndex;
    /**
     * Not final, because addMissingPropertiesIfNeeded and the setters can replace it, along with
     * the two ambient hands below.
     */
    private DialIndexAmbient mDialIndexAmbient;

    private HandAmbient mMinuteHandAmbient;
    private HandAmbient mHourHandAmbient;


    /**
     * Null for watches built with the second constructor. Several background getters call it
     * without a check, so they need a flange.
     */
    private final Flange mDialFlange;
    protected final DialBackgroundMaterial mDialDial;

    private final List<BlackWhiteAsset> mBlackWhiteAssets;

    @Expose
    private final WatchType mWatchType;

    @Expose
    protected UserData userData;

    @Expose
    public boolean showDate;

    /**
     * Eight slots of option indexes, read by position. Slot 0 is the dial, counter and flange
     * colour, 1 is metal, 2 is lumi, 3 is highlight, 4 is the date wheel and 6 is ambient lumi.
     * This class maps nothing to slots 5 and 7.
     */
    @Expose
    private int[] mConfiguration;
    /**
     * Named colour choices. When present and complete, these override the matching slots of
     * mConfiguration in getOrInitConfiguration.
     */
    @Expose
    private ColorizationOptions mColorization;

    /**
     * When true, getBackgroundActiveBitmap takes the flange's plain selected bitmap instead of the
     * version with the minute asset.
     */
    protected transient boolean mNoFlange;

    /**
     * Passed as the padding argument to userData.getCustomBackgroundWithSafeArea by every
     * custom-background path.
     */
    private final static transient int CUSTOM_IMAGE_PADDING = 4;
    protected DesignOptions mDesignOptions;

    /**
     * Builds a watch with a flange and a dial index. A null date becomes a placeholder DialDate
     * with all-zero numbers, and showDate is set to false.
     */
    public Watch(UserData userData, Hand secondHand, Hand minuteHand, Hand hourHand, DialDate date, DialIndex dialIndex, List<BlackWhiteAsset> blackWhiteAssets,
                 Flange dialFlange, DialBackgroundMaterial dialDial, HandAmbient handAmbientMinute, HandAmbient handAmbientHours, DialIndexAmbient dialIndexAmbient,
                 DesignOptions designOptions, WatchType watchType) {
        super(designOptions);

        mDesignOptions = designOptions;

        mSecondHand = secondHand;
        mMinuteHand = minuteHand;
        mHourHand = hourHand;

        // This layout has no battery hands.
        mBatteryHand = null;
        mBatteryHandAmbient = null;

        if(date == null) {
            mDate = new DialDate("dial_minutry_empty2", "dial_minutry_empty2", "dial_minutry_empty2", 0, 0, 0, 0);
            showDate = false;
        } else {
            mDate = date;
            showDate = true;
        }
        mDialIndex = dialIndex;
        mBlackWhiteAssets = blackWhiteAssets;
        mDialFlange = dialFlange;
        mDialDial = dialDial;

        mDialIndexAmbient = dialIndexAmbient;

        mHourHandAmbient = handAmbientHours;
        mMinuteHandAmbient = handAmbientMinute;

        this.userData = userData;

        mWatchType = watchType;

        mNoFlange = false;
        // Order matters here. Design options must reach every part before updateFromCore runs, and
        // the configuration array is created last so that it exists before any getter reads it.
        setDesignOptionsForComponents();

        updateFromCore();
        initConfigurationIfNull();
    }

    /**
     * Builds a flangeless watch with battery hands. It has no dial index and no date, and its
     * black/white list is empty. showDate keeps its default of false, and no superclass
     * constructor is named, so the implicit one runs.
     */
    public Watch(UserData userData, DialBackgroundMaterial dialDial, Hand secondHand, Hand minuteHand, Hand hourHand, Hand batteryHand, HandAmbient batteryHandAmbient,
                 HandAmbient handAmbientMinute, HandAmbient handAmbientHours, DialIndexAmbient dialIndexAmbient, DesignOptions designOptions, WatchType watchType){

        this.userData = userData;
        mWatchType = watchType;
        // The flag is set before setDesignOptionsForComponents runs.
        mNoFlange = true;

        mSecondHand = secondHand;
        mMinuteHand = minuteHand;
        mHourHand = hourHand;
        mDialDial = dialDial;
        mDesignOptions = designOptions;
        mBatteryHand = batteryHand;
        mBatteryHandAmbient = batteryHandAmbient;
        // An empty list rather than null, so the loops over it simply do nothing.
        mBlackWhiteAssets = new ArrayList<>();
        mDialIndex = null;
        mDialFlange = null;

        mDialIndexAmbient = dialIndexAmbient;
        mHourHandAmbient = handAmbientHours;
        mMinuteHandAmbient = handAmbientMinute;

        setDesignOptionsForComponents();
        updateFromCore();
        initConfigurationIfNull();
    }

    /**
     * The number of colour options is taken as the number of dial background colours.
     */
    public int getColourOptionsSize(){
        return getDialBackgroundOptionCount();
    }

    /**
     * Returns false for the nine listed watch types and true for every other type.
     */
    public boolean hasColorization(){
        return mWatchType != WatchType.HEUER_01 && mWatchType != WatchType.HEUER_02 && mWatchType != WatchType.ORBITAL && mWatchType != WatchType.CLASSIC_3HAND &&
                mWatchType != WatchType.CLASSIC_2COMP && mWatchType != WatchType.CLASSIC_3COMP && mWatchType != WatchType.PORSCHE && mWatchType != WatchType.HELIOS && mWatchType != WatchType.ECLIPSE;
    }


    public WatchType getWatchType(){
        return mWatchType;
    }

    /**
     * Loads every part's resources and returns true only if all required parts succeed.
     */
    @Override
    public boolean init(Context context) {
        // The localized default name is written into userData before any asset loads, so userData
        // must not be null.
        refreshNameLocale(context);

        boolean result = true;
        // Every black/white asset is initialised even after one fails. A failure is only recorded
        // in result.
        if (mBlackWhiteAssets != null )
            for(BlackWhiteAsset asset : mBlackWhiteAssets) {
                if (!asset.init(context)) {
                    result = false;
                }
            }

        // The results of the battery hand init calls are ignored, so they never make init return
        // false.
        if( mBatteryHand != null)
            mBatteryHand.init(context);

        if( mBatteryHandAmbient != null)
            mBatteryHandAmbient.init(context);

        // This chain short-circuits from left to right. After the first failure, the remaining
        // parts are not initialised. A null mDialIndexAmbient makes the result false, while a null
        // date, index or flange is skipped.
        result = mSecondHand.init(context) &&
                mMinuteHand.init(context) &&
                mHourHand.init(context) &&
                (mDate == null || mDate.init(context)) &&
                (mDialIndex == null || mDialIndex.init(context)) &&
                (mDialFlange == null || mDialFlange.init(context)) &&
                mDialDial.init(context) &&
                mMinuteHandAmbient.init(context) &&
                mHourHandAmbient.init(context) &&
                mDialIndexAmbient != null && mDialIndexAmbient.init(context) &&
                result;

        return result;
    }

    /**
     * Passes the device overrides on to each part that is present. The three main hands and the
     * two ambient hands get no null check.
     */
    @Override
    public void overrideDeviceValues(Context context, TagWatchUtils tagUtils) {
        mSecondHand.overrideDeviceValues(context, tagUtils);
        mMinuteHand.overrideDeviceValues(context, tagUtils);
        mHourHand.overrideDeviceValues(context, tagUtils);
        if( mDate != null )
            mDate.overrideDeviceValues(context, tagUtils);
        if( mDialIndex != null)
            mDialIndex.overrideDeviceValues(context, tagUtils);
        if( mDialFlange != null)
            mDialFlange.overrideDeviceValues(context, tagUtils);

        if( mBatteryHand != null)
            mBatteryHand.overrideDeviceValues(context, tagUtils);
        if( mBatteryHandAmbient != null)
            mBatteryHandAmbient.overrideDeviceValues(context, tagUtils);
        mMinuteHandAmbient.overrideDeviceValues(context, tagUtils);
        mHourHandAmbient.overrideDeviceValues(context, tagUtils);

        if( mDialIndexAmbient != null)
            mDialIndexAmbient.overrideDeviceValues(context, tagUtils);

        if (mBlackWhiteAssets != null) {
            for (BlackWhiteAsset asset : mBlackWhiteAssets) {
                asset.overrideDeviceValues(context, tagUtils);
            }
        }
    }

    /**
     * Overwrites the stored name with the watch type's default name for the current resources.
     */
    public void refreshNameLocale(Context context) {
        userData.setName(mWatchType.getDefaultName(context.getResources()));
    }

    /**
     * Repairs a watch whose hour ambient hand has no lumi assets. The ambient parts are copied
     * from a fresh factory watch of the same type.
     */
    private void addMissingPropertiesIfNeeded(){
        if( mHourHandAmbient.getLumiAssets() == null) {
            // The factory watch must be of the same subclass as this one, because the casts below
            // depend on it.
            Watch watch = ConfigWatchFactory.getWatch(mWatchType);
            mDialIndexAmbient = watch.getDialIndexAmbient();
            mHourHandAmbient = watch.getHourHandAmbient();
            mMinuteHandAmbient = watch.getMinuteHandAmbient();

            switch (mWatchType){
                // Heuer 01 also has three counter ambient hands. Its setters reapply the three
                // base ambient parts and then add the counters from the factory watch.
                case HEUER_01:
                    Heuer01Watch factoryHeuer01 = (Heuer01Watch) watch;
                    ((Heuer01Watch) this).setDialIndexAmbient(factoryHeuer01.getDialIndexAmbient());
                    ((Heuer01Watch) this).setHourHandAmbient(factoryHeuer01.getHourHandAmbient());
                    ((Heuer01Watch) this).setMinuteHandAmbient(factoryHeuer01.getMinuteHandAmbient());
                    ((Heuer01Watch) this).setCounterAt12HandAmbient(factoryHeuer01.getCounterAt12HandAmbient());
                    ((Heuer01Watch) this).setCounterAt6HandAmbient(factoryHeuer01.getCounterAt6HandAmbient());
                    ((Heuer01Watch) this).setCounterAt9HandAmbient(factoryHeuer01.getCounterAt9HandAmbient());
                    break;
                // GMT also copies its extra GMT ambient hand. Every other type needs only the
                // three base assignments above.
                case GMT:
                    GMTWatch factoryGmt = (GMTWatch) watch;
                    ((GMTWatch) this).setGmtHandAmbient(factoryGmt.getGmtHandAmbient());
                    break;
            }
        }
    }

    /**
     * Gives one DesignOptions object to the watch and to each of its parts.
     */
    protected void setDesignOptionsForComponents(){

        // Runs first, because it may replace the ambient parts that must receive the design
        // options below.
        addMissingPropertiesIfNeeded();

        // Falls back to the default options for this watch type when none were supplied, for
        // example after deserialisation.
        if(mDesignOptions == null)
            mDesignOptions = DesignOptions.getDefaultDesignOptionsForWatch(mWatchType);
        setDesignOptions(mDesignOptions);
        mSecondHand.setDesignOptions(mDesignOptions);
        mMinuteHand.setDesignOptions(mDesignOptions);
        mHourHand.setDesignOptions(mDesignOptions);
        if(mDate != null) {
            mDate.setDesignOptions(mDesignOptions);
        }

        if(mBatteryHand != null) {
            mBatteryHand.setDesignOptions(mDesignOptions);
        }
        if(mBatteryHandAmbient != null) {
            mBatteryHandAmbient.setDesignOptions(mDesignOptions);
        }

        if(mDialIndex != null)
            mDialIndex.setDesignOptions(mDesignOptions);
        if(mBlackWhiteAssets != null) {
            for (BlackWhiteAsset asset : mBlackWhiteAssets) {
                asset.setDesignOptions(mDesignOptions);
            }
        }
        if(mDialFlange != null)
            mDialFlange.setDesignOptions(mDesignOptions);
        if(mDialDial != null)
            mDialDial.setDesignOptions(mDesignOptions);

        mMinuteHandAmbient.setDesignOptions(mDesignOptions);
        mHourHandAmbient.setDesignOptions(mDesignOptions);

        if(mDialIndexAmbient != null)
            mDialIndexAmbient.setDesignOptions(mDesignOptions);

        // Subclass parts are handled last, and null entries are skipped.
        for (WatchAsset asset : getWatchComponents()) {
            if(asset != null)
                asset.setDesignOptions(mDesignOptions);
        }

    }

    /**
     * The composited active background acts as this asset's base bitmap.
     */
    @Override
    Bitmap getBaseBitmap() {
        return getBackgroundActiveBitmap();
    }

    /**
     * The watch size is taken from the dial background's second width and height values.
     */
    public int getWidth(){
        return mDialDial.getWidth2();
    }

    public int getHeight(){
        return mDialDial.getHeight2();
    }

    public Hand getSecondHand() {
        return mSecondHand;
    }

    public Hand getHourHand() {
        return mHourHand;
    }

    public Hand getMinuteHand() {
        return mMinuteHand;
    }


    public Hand getBatteryHand() {
        return mBatteryHand;
    }

    public HandAmbient getBatteryHandAmbient() { return mBatteryHandAmbient; }


    public DialDate getDate() {
        return mDate;
    }

    public HandAmbient getMinuteHandAmbient(){
        return mMinuteHandAmbient;
    }

    public HandAmbient getHourHandAmbient(){ return mHourHandAmbient;}

    public DialIndexAmbient getDialIndexAmbient() {
        return mDialIndexAmbient;
    }

    public void setDialIndexAmbient(DialIndexAmbient mDialIndexAmbient) {
        this.mDialIndexAmbient = mDialIndexAmbient;
    }

    public void setMinuteHandAmbient(HandAmbient mMinuteHandAmbient) {
        this.mMinuteHandAmbient = mMinuteHandAmbient;
    }

    public void setHourHandAmbient(HandAmbient mHourHandAmbient) {
        this.mHourHandAmbient = mHourHandAmbient;
    }

    /**
     * Makes sure the configuration has at least 8 slots. For example, a stored array {2,1,0,3,0}
     * becomes {2,1,0,3,0,0,7,0}, because the missing slots take the default values.
     */
    protected void initConfigurationIfNull() {
        Logger.d("initConfigurationIfNull");
        if (mConfiguration == null) {
            mConfiguration = new int[] {0, 0, 0, 0, 0, 0, 7, 0};
        }
        // check array to fit to length
        if (mConfiguration.length < 8) {
            int[] configuration = new int[]{0, 0, 0, 0, 0, 0, 7, 0};
            // copy old configuration
            System.arraycopy(mConfiguration, 0, configuration,0, mConfiguration.length);
            mConfiguration = configuration;
        }
    }

    /**
     * Subclass-specific parts that setDesignOptionsForComponents also updates. The list may
     * contain nulls.
     */
    abstract List<WatchAsset> getWatchComponents();

    public ColorizationOptions getColorization() {
        return mColorization;
    }

    /**
     * Returns the live configuration array, not a copy. When the colorization and design options
     * exist, each slot is first rebuilt by matching colour names. For example, dial options named
     * [A, B, C] and a dial colour named C set slot 0 to 2. When nothing matches, a slot keeps its
     * previous value.
     */
    public int[] getOrInitConfiguration() {
        initConfigurationIfNull();
        // isNotNull is checked because the matching loops below read the dial, metal, lumi and
        // highlight colours without null checks.
        if(mColorization != null && mColorization.isNotNull() && mDesignOptions != null) {
            List<DesignOptionBW> dialColorlist = mDesignOptions.getMDialBackgroundColorOptions();
            List<DesignOptionBW> counterColorList = mDesignOptions.getMCounterBackgroundColorOptions();
            List<DesignOptionBW> flangeColorList = mDesignOptions.getMFlangeBackgroundColorOptions();
            List<DesignOptionRealColor> highlightColorList = mDesignOptions.getMHighlightColorOptions();
            List<DesignOption> lumiColorList = mDesignOptions.getMLumiColorOptions();
            List<DesignOptionMetal> metalColorList = mDesignOptions.getMMetalColorOptions();
            List<DesignOption> lumiColorAmbientList = mDesignOptions.getMAmbientLumiColorOptions();
            List<DesignOptionMetal> mDateWheelColorOptions = mDesignOptions.getMDateWheelColorOptions();
            // The other watch types need the counter and flange lists at the same index to match
            // as well. This treats the three lists as parallel, so that one index in slot 0
            // selects all three colours.
            if (mWatchType == WatchType.GMT || mWatchType == WatchType.THREE_HAND || mWatchType == WatchType.COMPLICATIONS
                    || mWatchType == WatchType.HEUER_01 || mWatchType == WatchType.HEUER_02) {
                // only the dial color is matched for these watch types
                for (int i = 0; i < dialColorlist.size(); i++) {
                    if (dialColorlist.get(i).getName().equals(mColorization.getDialColor().getName())) {
                        mConfiguration[0] = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < dialColorlist.size(); i++) {
                    if (dialColorlist.get(i).getName().equals(mColorization.getDialColor().getName())
                            && counterColorList.get(i).getName().equals(mColorization.getCounterColor().getName())
                            && flangeColorList.get(i).getName().equals(mColorization.getFlangeColor().getName())) {
                        mConfiguration[0] = i;
                        break;
                    }
                }
            }
            for (int i = 0; i < metalColorList.size(); i++) {
                if (metalColorList.get(i).getName().equals(mColorization.getMetalColor().getName())) {
                    mConfiguration[1] = i;
                    break;
                }
            }
            for (int i = 0; i < lumiColorList.size(); i++) {
                if (lumiColorList.get(i).getName().equals(mColorization.getLumiColor().getName())) {
                    mConfiguration[2] = i;
                    break;
                }
            }
            for (int i = 0; i < highlightColorList.size(); i++) {
                if (highlightColorList.get(i).getName().equals(mColorization.getHighlightColor().getName())) {
                    mConfiguration[3] = i;
                    break;
                }
            }
            // The ambient lumi and date wheel colours may be absent, so each loop checks for null
            // before comparing names.
            for (int i = 0; i < lumiColorAmbientList.size(); i++) {
                if (mColorization.getAmbientLumiColor() != null && lumiColorAmbientList.get(i).getName().equals(mColorization.getAmbientLumiColor().getName())) {
                    mConfiguration[6] = i;
                    break;
                }
            }
            // Some models have no date-wheel options. In that case slot 4 is left unchanged.
            if(mDateWheelColorOptions != null) {
                for (int i = 0; i < mDateWheelColorOptions.size(); i++) {
                    if (mColorization.getDateWheelColor() != null && mDateWheelColorOptions.get(i).getName().equals(mColorization.getDateWheelColor().getName())) {
                        mConfiguration[4] = i;
                        break;
                    }
                }
            }
        }
        return mConfiguration;
    }

    /**
     * Sets one slot and the matching named colour. watchLevel must be from 0 to 7, or the array
     * write throws ArrayIndexOutOfBoundsException.
     */
    public void setConfiguration(int watchLevel, int configOption) {
        // This first brings the array in line with the current colorization, so the single write
        // below is not overwritten by a stale name match.
        int[] configuration = getOrInitConfiguration();
        configuration[watchLevel] = configOption;

        Logger.d("*** Setting single watch configuration - level: %s, option: %s", watchLevel, configOption);

        if (mColorization == null) {
            mColorization = new ColorizationOptions();
        }
        // Levels 5 and 7 have no named colour here, so only the array slot changes for them.
        if(mDesignOptions != null) {
            switch (watchLevel) {
                // One dial index sets three colours at once: dial, counter and flange.
                case 0:
                    mColorization.setDialColor(mDesignOptions.getDialColorOptions(configOption));
                    mColorization.setCounterColor(mDesignOptions.getCounterColorOptions(configOption));
                    mColorization.setFlangeColor(mDesignOptions.getFlangeColorOptions(configOption));
                    break;
                case 1:
                    mColorization.setMetalColor(mDesignOptions.getMetalColorOptions(configOption));
                    break;
                case 2:
                    mColorization.setLumiColor(mDesignOptions.getLumiColorOptions(configOption));
                    break;
                case 3:
                    mColorization.setHighlightColor(mDesignOptions.getHighlightsColorOptions(configOption));
                    break;
                case 4:
                    mColorization.setDateWheelColor(mDesignOptions.getDateWheelColorOptions(configOption));
                    break;
                case 6:
                    mColorization.setAmbientLumiColor(mDesignOptions.getAmbientLumiColorOptions(configOption));
                    break;
            }
        }
    }

    /**
     * Replaces the whole configuration. The array is kept as given, not copied, and it needs at
     * least 7 entries when design options exist, because index 6 is read. Padding to 8 happens on
     * the next getOrInitConfiguration call.
     */
    public void setConfiguration(int[] configuration) {
        Logger.d("*** Setting watch configuration: %s", Arrays.toString(configuration));
        mConfiguration = configuration;

        if (mColorization == null) {
            mColorization = new ColorizationOptions();
        }
        if(mDesignOptions != null) {
            mColorization.setDialColor(mDesignOptions.getDialColorOptions(mConfiguration[0]));
            mColorization.setCounterColor(mDesignOptions.getCounterColorOptions(mConfiguration[0]));
            mColorization.setFlangeColor(mDesignOptions.getFlangeColorOptions(mConfiguration[0]));
            mColorization.setMetalColor(mDesignOptions.getMetalColorOptions(mConfiguration[1]));
            mColorization.setHighlightColor(mDesignOptions.getHighlightsColorOptions(mConfiguration[3]));
            mColorization.setLumiColor(mDesignOptions.getLumiColorOptions(mConfiguration[2]));
            mColorization.setAmbientLumiColor(mDesignOptions.getAmbientLumiColorOptions(mConfiguration[6]));
            mColorization.setDateWheelColor(mDesignOptions.getDateWheelColorOptions(mConfiguration[4]));
        }
    }

    /**
     * Stores the colour choices and then calls the subclass hook. The array slots are refreshed
     * from these choices on the next getOrInitConfiguration call.
     */
    public void setColorization(ColorizationOptions colorization) {
        mColorization = colorization;
        onColorizationSet(colorization);
    }

    protected void onColorizationSet(ColorizationOptions colorization) {
        // empty
    }

    /**
     * Returns the highlight colour for the index only while the index is below the dial option
     * count, and 0 otherwise. For example, with 5 dial options, an index of 5 returns 0.
     */
    public int getHueRealValues(int index){
        if(index < getColourOptionsSize())
            return getHighlightRealColor(index);
        else return 0;
    }

    /**
     * Light system icons follow the text-lightness rule for the selected dial colour in slot 0.
     */
    public boolean isSystemIconLight(){
        return isUseLightText(getOrInitConfiguration()[0]);
    }

    /**
     * Heuer 01 and 02 always return true. Other types return true only when the date is shown and
     * visible in the current configuration.
     */
    public boolean isDateWhite(){
        if(mWatchType == WatchType.HEUER_01 || mWatchType == WatchType.HEUER_02){
            return true;
        }
        if(showDate && mDate.isVisible(getOrInitConfiguration()))
                return true;
        return false;
    }

    /**
     * Gives the number of choices for a configuration slot, and 0 for slots 5, 7 and any other
     * value.
     */
    public int getOptionsForLevel(int watchLevel) {
        switch (watchLevel) {
            case 0:
                // A custom background adds one extra dial option. For example, 5 dial colours give
                // 6 choices.
                if (getUserData().hasCustomBackground()) {
                    return getDialBackgroundOptionCount() + 1;
                }
                return getDialBackgroundOptionCount();
            case 1:
                return getMetalColorCount();
            case 2:
                return getLumiColorCount();
            case 3:
                return getHighlightColorCount();
            case 4:
                return getDateWheelColorCount();
            case 6:
                return getAmbientLumiColorCount();
            default:
                return 0;
        }
    }

    int getDialBackgroundOptionCount() {
        return getDesignOptions().getMDialBackgroundColorOptions().size();
    }

    /**
     * Each "Studio" getter simply calls the matching plain getter.
     */
    public Bitmap getStudioHourHandActiveBitmap() {
        return getHourHandActiveBitmap();
    }

    public Bitmap getHourHandActiveBitmap() {
        return mHourHand.getActiveBitmap(getOrInitConfiguration());
    }

    public Bitmap getStudioSecondHandActiveBitmap() {
        return getSecondHandActiveBitmap();
    }

    public Bitmap getSecondHandActiveBitmap() {
        return mSecondHand.getActiveBitmap(getOrInitConfiguration());
    }

    public Bitmap getStudioMinuteHandActiveBitmap() {
        return getMinuteHandActiveBitmap();
    }

    public Bitmap getMinuteHandActiveBitmap() {
        return mMinuteHand.getActiveBitmap(getOrInitConfiguration());
    }

    /**
     * Returns null when the watch has no battery hand, rather than throwing.
     */
    public Bitmap getBatteryHandActiveBitmap() {
        return mBatteryHand == null ? null : mBatteryHand.getActiveBitmap(getOrInitConfiguration());
    }

    public Bitmap getBatteryHandAmbientBitmap() {
        return mBatteryHandAmbient == null ? null : mBatteryHandAmbient.getActiveBitmap(getOrInitConfiguration());
    }

    public Bitmap getStudioBackgroundActiveBitmap() {
        return getBackgroundActiveBitmap();
    }

    /**
     * Builds the full active background from the values in slot 0. The layers are passed to
     * combineBitmapArray in this order: an optional inactive custom image, the dial, the flange,
     * the black/white overlays, the index and the date.
     */
    public Bitmap getBackgroundActiveBitmap() {
        // updateFromCore runs before any reads, so the components see the current core state.
        updateFromCore();
            int hueDial = getHueDial(getOrInitConfiguration()[0]);
            int satDial = getSaturationDial(getOrInitConfiguration()[0]);
            int brightDial = getBrightnessDial(getOrInitConfiguration()[0]);
            boolean isWhite = isUseLightShading(getOrInitConfiguration()[0]);
            Bitmap lumiSprite = null;
            // Composites all black/white overlays, with their light or dark variant chosen from
            // slot 0.
            Bitmap background = getBWAssetsBitmap(null);

            // The dial must be told which asset variant to use before getLayerBitmap builds its
            // layer.
            mDialDial.setUseLightAsset(isWhite);

            Bitmap dialBitmap = mDialDial.getLayerBitmap(hueDial, satDial, brightDial);

            try {
                // An active custom background replaces the tinted dial. A custom bitmap that is
                // present but not active is placed first, as an extra layer below the dial. On an
                // IOException the tinted dial is kept.
                if (userData != null && userData.hasCustomBackground() && userData.isCustomBackgroundActive()) {
                    dialBitmap = userData.getCustomBackgroundWithSafeArea(CUSTOM_IMAGE_PADDING, mVersion);
                } else if (userData != null && userData.getCustomBackgroundBitmap() != null){
                    lumiSprite = userData.getCustomBackgroundWithSafeArea(CUSTOM_IMAGE_PADDING, mVersion);
                }
            } catch (IOException e) {
                Logger.e("IOException", e);
            }

            Bitmap result;
            // In flangeless mode the flange may be null, and then it contributes a null layer.
            // Otherwise the flange must exist.
            if(mNoFlange) {
                result = mDialFlange == null ? null : mDialFlange.getSelectedBitmap(getOrInitConfiguration(), 0);
            }else{
                result = mDialFlange.getSelectedBitmapWithMinuteAsset(getOrInitConfiguration(), 0);
            }


            // A missing index or date gives a null entry in the layer list.
            Bitmap indexBitmap = mDialIndex == null ? null : mDialIndex.getActiveBitmap(getOrInitConfiguration());
            Bitmap dateBitmap = mDate == null ? null : mDate.getCurrentBitmap(getOrInitConfiguration());
            Bitmap all;
            if (lumiSprite != null) {
                all = combineBitmapArray(lumiSprite, dialBitmap, result, background, indexBitmap,
                        dateBitmap);
            } else {
                all = combineBitmapArray(dialBitmap, result, background, indexBitmap,
                        dateBitmap);
            }

            return all;

    }

    /**
     * The ambient getters that read mDialIndexAmbient call updateFromCore first. The ambient hand
     * getters do not.
     */
    public Bitmap getMergedBackgroundAmbientBitmap() {
        updateFromCore();
        return mDialIndexAmbient.getActiveBitmap(getOrInitConfiguration());
    }

    public Bitmap getAmbientBackgroundBitmap(){
        updateFromCore();
        return mDialIndexAmbient.getMetalBitmap();
    }

    public Bitmap getAmbientLumiBitmap(){
            updateFromCore();
            return mDialIndexAmbient.getLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getHourHandAmbientBitmap(){
        return mHourHandAmbient.getActiveBitmap(getOrInitConfiguration());
    }

    public Bitmap getMinutesHandAmbientBitmap(){
        return mMinuteHandAmbient.getActiveBitmap(getOrInitConfiguration());
    }

    /**
     * Returns the metal-only bitmap, which takes no configuration.
     */
    public Bitmap getMinutesHandPureAmbientBitmap() {
        return mMinuteHandAmbient.getMetalOnlyBitmap();
    }



    public Bitmap getHourHandPureAmbientBitmap() {
        return mHourHandAmbient.getMetalOnlyBitmap();
    }

    public Bitmap getHourHandLumiAmbientBitmap() {
        return mHourHandAmbient.getAmbientLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getMinuteHandLumiAmbientBitmap() {
        return mMinuteHandAmbient.getAmbientLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getIndexLumiAmbientBitmap() {
        updateFromCore();
       return mDialIndexAmbient.getLumiBitmap(getOrInitConfiguration());
    }

    /**
     * Layers, in order: the black/white overlays, the flange with its minute asset, the index and
     * the date. It uses the flange, the index and the date without null checks.
     */
    public Bitmap getBackgroundActiveBitmapForeground(){
        Bitmap background = getBWAssetsBitmap(null);
        Bitmap result = mDialFlange.getSelectedBitmapWithMinuteAsset(getOrInitConfiguration(), 0);

        return combineBitmapArray(background, result, mDialIndex.getActiveBitmap(getOrInitConfiguration()),
                mDate.getCurrentBitmap(getOrInitConfiguration()));
    }

    /**
     * Folds every black/white asset into baseBitmap. The next asset is always passed first and the
     * result so far second. With a null list and a null baseBitmap, it returns null.
     */
    public Bitmap getBWAssetsBitmap(Bitmap baseBitmap){
        if(mBlackWhiteAssets != null){
            for (BlackWhiteAsset bwAsset: mBlackWhiteAssets ) {
                // Each asset's white flag is reset from slot 0 on every call, so it always follows
                // the current dial colour.
                bwAsset.setIsWhite(isUseLightText(getOrInitConfiguration()[0]));
                if(baseBitmap == null){
                    baseBitmap = bwAsset.getBaseBitmap();
                } else {
                    baseBitmap = combineBitmapArray(bwAsset.getBaseBitmap(), baseBitmap);
                }
            }
        }
        return baseBitmap;
    }

    /**
     * Like the configurator background, except that the user's custom image replaces the tinted
     * dial. If the image file is not found, the tinted dial is used instead.
     */
    public Bitmap getCustomBackgroundForConfigurator(){
        int hueDial = getHueDial(getOrInitConfiguration()[0]);
        int satDial = getSaturationDial(getOrInitConfiguration()[0]);
        int brightDial = getBrightnessDial(getOrInitConfiguration()[0]);
        boolean isWhite = isUseLightShading(getOrInitConfiguration()[0]);

        Bitmap background = getBWAssetsBitmap(null);

        mDialDial.setUseLightAsset(isWhite);
        // The flange's light variant is set here too, unlike getBackgroundBitmapForConfigurator.
        mDialFlange.setUseLightAsset(isWhite);

        Bitmap result = mDialDial.getLayerBitmap(hueDial, satDial, brightDial);
        try {
            result = userData.getCustomBackgroundWithSafeArea(CUSTOM_IMAGE_PADDING, mVersion);
        } catch (FileNotFoundException e) {
            Logger.e("FileNotFoundException", e);
        }

        return combineBitmapArray(result,
                mDialFlange.getSelectedBitmapWithMinuteAsset(getOrInitConfiguration(), 0),
                background
        );
    }


    /**
     * Only the tinted dial layer, without the flange or overlays.
     */
    public Bitmap getBackgroundBitmapColorPure(){
        int hueDial = getHueDial(getOrInitConfiguration()[0]);
        int satDial = getSaturationDial(getOrInitConfiguration()[0]);
        int brightDial = getBrightnessDial(getOrInitConfiguration()[0]);

        return mDialDial.getLayerBitmap(hueDial, satDial, brightDial);
    }

    /**
     * The tinted dial, then the flange with its minute asset, then the black/white overlays.
     */
    public Bitmap getBackgroundBitmapForConfigurator(){
        int hueDial = getHueDial(getOrInitConfiguration()[0]);
        int satDial = getSaturationDial(getOrInitConfiguration()[0]);
        int brightDial = getBrightnessDial(getOrInitConfiguration()[0]);
        boolean isWhite = isUseLightShading(getOrInitConfiguration()[0]);

        Bitmap background = getBWAssetsBitmap(null);

        mDialDial.setUseLightAsset(isWhite);

        Bitmap result = mDialDial.getLayerBitmap(hueDial, satDial, brightDial);

        return combineBitmapArray(
                   result,
                mDialFlange.getSelectedBitmapWithMinuteAsset(getOrInitConfiguration(), 0),
                background
        );
    }

    /**
     * The same as the configurator background but without the dial layer: only the flange and the
     * overlays.
     */
    public Bitmap getBackgroundBitmapForConfiguratorWithoutDialBackground(){

        return combineBitmapArray(
                mDialFlange.getSelectedBitmapWithMinuteAsset(getOrInitConfiguration(), 0),
                getBWAssetsBitmap(null)
        );
    }

    /**
     * These lumi, highlight and metal getters use their component without a null check. The
     * battery, index and date versions therefore need those parts to exist.
     */
    public Bitmap getMinuteHandLumiBitmap() {
        return mMinuteHand.getLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getHourHandLumiBitmap() {
        return mHourHand.getLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getIndexLumiBitmap() {
        return mDialIndex.getLumiBitmap(getOrInitConfiguration());
    }

    public Bitmap getIndexHighlightBitmap() {
        return mDialIndex.getHighlightBitmap(getOrInitConfiguration());
    }

    public Bitmap getSecondHandHighlightBitmap() {
        return mSecondHand.getHighlightBitmap(getOrInitConfiguration());
    }

    public Bitmap getBatteryHandHighlightBitmap() {
        return mBatteryHand.getHighlightBitmap(getOrInitConfiguration());
    }

    public Bitmap getMinuteHandMetalBitmap() {
        return mMinuteHand.getMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getHourHandMetalBitmap() {
        return mHourHand.getMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getSecondHandMetalBitmap() {
        return mSecondHand.getMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getBatteryHandMetalBitmap() {
        return mBatteryHand.getMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getIndexMetalBitmap() {
        Logger.d("getIndexMetalBitmap(mDialIndex: %s)", mDialIndex);
        return mDialIndex.getMetalBitmap(getOrInitConfiguration());
    }

    public Bitmap getDateMetalBitmap() {
        return mDate.getCurrentBitmap(getOrInitConfiguration());
    }

    /**
     * Each pivot getter returns a new PointF, so callers can change it without affecting the hand.
     */
    public PointF getPivotPointHourHand() {
        PointF pivot = new PointF();
        pivot.set(mHourHand.getPivotX(), mHourHand.getPivotY());
        return pivot;
    }

    public PointF getPivotPointMinuteHand() {
        PointF pivot = new PointF();
        pivot.set(mMinuteHand.getPivotX(), mMinuteHand.getPivotY());
        return pivot;
    }

    public PointF getStudioPivotPointHourHand() {
        return getPivotPointHourHand();
    }

    public PointF getStudioPivotPointMinuteHand() {
        return getPivotPointMinuteHand();
    }

    public PointF getStudioPivotPointSecondHand() {
        return getPivotPointSecondHand();
    }

    public PointF getPivotPointHourHandAmbient() {
        PointF pivot = new PointF();
        pivot.set(mHourHandAmbient.getPivotX(), mHourHandAmbient.getPivotY());
        return pivot;
    }

    public PointF getPivotPointMinuteHandAmbient() {
        PointF pivot = new PointF();
        pivot.set(mMinuteHandAmbient.getPivotX(), mMinuteHandAmbient.getPivotY());
        return pivot;
    }

    public PointF getPivotPointSecondHand() {
        PointF pivot = new PointF();
        pivot.set(mSecondHand.getPivotX(), mSecondHand.getPivotY());
        return pivot;
    }
    public PointF getPivotPointBatteryHand() {
        PointF pivot = new PointF();

        pivot.set(mBatteryHand.getPivotX(), mBatteryHand.getPivotY());
        return pivot;
    }

    /**
     * Returns a new PointF that is never set, so it stays at (0, 0). The ambient version below
     * does the same.
     */
    public PointF getCenterPointBatteryHand() {
        PointF pivot = new PointF();
        return pivot;
    }

    public PointF getPivotPointBatteryHandAmbient() {
        PointF pivot = new PointF();

        pivot.set(mBatteryHandAmbient.getPivotX(), mBatteryHandAmbient.getPivotY());
        return pivot;
    }

    public PointF getCenterPointBatteryHandAmbient() {
    PointF pivot = new PointF();
    return pivot;
}

    public PointF getStudioPivotPointHourHandAmbient() {
        return getPivotPointHourHandAmbient();
    }

    public PointF getStudioPivotPointMinuteHandAmbient() {
        return getPivotPointMinuteHandAmbient();
    }

    /**
     * The date text getters read mDate directly, so they need a watch built with the first
     * constructor.
     */
    public int getDateTextRotation() {
        return mDate.getDateTextRotation();
    }

    public PointF getDateTextPosition() {
        PointF pointF = new PointF();
        pointF.set(mDate.getPosX(), mDate.getPosY());
        return pointF;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public PointF getDateTextPosition2nd(){
        return mDate.getTextPosition();
    }

    /**
     * A new Gson is built on each call. It registers the full Watch adapter and the model file
     * field-naming policy.
     */
    private static Gson getGSONBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(Watch.class, new WatchTypeAdapter())
                .setFieldNamingStrategy(new ModelFileNamingPolicyGSON()).create();
    }

    /**
     * The same as the full builder, but with the minified adapter, so toJSONMinified and
     * getFromJsonMinified must be used as a pair.
     */
    private static Gson getGSONBuilderMinified() {
        return new GsonBuilder()
                .registerTypeAdapter(Watch.class, new WatchClassAdapterMinified())
                .setFieldNamingStrategy(new ModelFileNamingPolicyGSON())
                .create();
    }

    public String toJSON() {
        return getGSONBuilder().toJson(this, Watch.class);
    }

    public String toJSONMinified() {
        return getGSONBuilderMinified().toJson(this, Watch.class);
    }


    /**
     * Parsing goes through the Watch.class adapter, which decides which concrete subclass to
     * create.
     */
    public static Watch getFromJson(String rawJson) {
        return getGSONBuilder().fromJson(rawJson, Watch.class);
    }

    /**
     * Parses the minified JSON and then rebuilds a complete watch through the factory, using the
     * parsed class name and configuration.
     */
    public static Watch getFromJsonMinified(String rawJson, Context context) {
        Logger.d("getFromJsonMinified(rawJson: %s)", rawJson);
        Watch watch = getGSONBuilderMinified().fromJson(rawJson, Watch.class);
        // The configuration passed here comes from getOrInitConfiguration, so any parsed
        // colorization is first turned into indexes.
        Watch watchTmp = ConfigWatchFactory.getWatchCustomConfig(context, watch.getClass().getName(), watch.getOrInitConfiguration());
        watchTmp.showDate = watch.showDate;
        watchTmp.setUserData(watch.getUserData());
        // The colorization is copied last, after showDate and userData, so the rebuilt watch ends
        // with the parsed choices.
        watchTmp.setColorization(watch.getColorization());
        return watchTmp;
    }

    /**
     * Sets the flag permanently, so later getBackgroundActiveBitmap calls also take the flangeless
     * path.
     */
    public Bitmap getBackgroundActiveBitmapNoFlange() {
        mNoFlange = true;
        return getBackgroundActiveBitmap();
    }

    /**
     * The base class returns null. Subclasses can supply a name.
     */
    public String getDisplayName() { return null;}


    /**
     * Shows the class name, the configuration array (or "null") and the colorization, for logging.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(getClass().getSimpleName())
                .append(String.format("\nconfig: %s\n",
                        mConfiguration == null ? "null" : Arrays.toString(mConfiguration)))
                .append(String.format("\ncolorization: %s\n", mColorization))
                .toString();
    }

    /**
     * A watch has no single tinted layer of its own, so this always returns null. Its backgrounds
     * are built from its parts instead.
     */
    @Override
    Bitmap getLayerBitmap(int hue, int sat, int brightness) {
        return null;
    }

}
