/*
 * Extends the base watch for complication layouts with a luminous flange layer and three ambient
 * dial-index variants, one for each number of complications. The constructor pushes the design
 * options into these extra assets, and init loads them after the superclass assets. At ambient
 * render time, getMergedBackgroundAmbientBitmap swaps in the variant that matches mNumDials and
 * then delegates to the superclass. Static helpers turn a theme id into a counter count and a
 * light or dark flag.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.constants.WatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComplicationsWatch extends Watch {
    private static final int MAX_COUNTERS_NUMBER = 3;
    /**
     * Theme ids up to and including 2 count as dark in isThemeLight; 3 and above count as light.
     */
    public static final int DARK_THEME_MAX_NUMBER = 2;

    private DialBackgroundMaterial mFlangeLumi;
    private DialIndexAmbient mDialIndexAmbient1Complications;
    private DialIndexAmbient mDialIndexAmbient2Complications;
    private DialIndexAmbient mDialIndexAmbient3Complications;
    /**
     * Both fields are transient, so Java serialization and Gson skip them; after deserialization
     * they are 0 and false, which selects the three-complication ambient index.
     */
    private transient int mNumDials;
    private transient boolean mIsLightTheme;

    public ComplicationsWatch(
            final UserData userData,
            final Hand hourHand,
            final Hand minuteHand,
            final Hand secondHand,
            final DialDate timeText,
            final DialIndex dialIndex,
            final List<BlackWhiteAsset> counters,
            final Flange energy,
            final DialBackgroundMaterial dialBase,
            final DialBackgroundMaterial flangeLumi,
            final HandAmbient hourHandAmbient,
            final HandAmbient minuteHandAmbient,
            final DialIndexAmbient dialIndexAmbient1Complications,
            final DialIndexAmbient dialIndexAmbient2Complications,
            final DialIndexAmbient dialIndexAmbient3Complications,
            final DesignOptions designOptions
    ) {
        // The three-complication ambient index fills the superclass's ambient dial-index slot, so
        // it is the one in use until getMergedBackgroundAmbientBitmap swaps it.
        super(userData, hourHand, minuteHand, secondHand, timeText, dialIndex, counters,
                energy, dialBase, hourHandAmbient, minuteHandAmbient, dialIndexAmbient3Complications,
                designOptions, WatchType.COMPLICATIONS);

        mFlangeLumi = flangeLumi;
        mDialIndexAmbient1Complications = dialIndexAmbient1Complications;
        mDialIndexAmbient2Complications = dialIndexAmbient2Complications;
        mDialIndexAmbient3Complications = dialIndexAmbient3Complications;

        // These four assets are not handed to the superclass constructor, so their design options
        // must be set here; a null argument throws at this point.
        mFlangeLumi.setDesignOptions(designOptions);
        mDialIndexAmbient1Complications.setDesignOptions(designOptions);
        mDialIndexAmbient2Complications.setDesignOptions(designOptions);
        mDialIndexAmbient3Complications.setDesignOptions(designOptions);
    }

    public Bitmap getFlangeLumiBitmap() {
        // Configuration slot 2 supplies the hue, saturation and brightness of the luminous flange.
        return mFlangeLumi.getLayerBitmap(
                getHueLumi(getOrInitConfiguration()[2]),
                getSaturationLumi(getOrInitConfiguration()[2]),
                getBrightnessLumi(getOrInitConfiguration()[2])
        );
    }

    @Override
    public boolean init(final Context context) {
        // The && chain stops at the first asset that fails to load, and init then returns false.
        return super.init(context)
                && mFlangeLumi.init(context)
                && mDialIndexAmbient1Complications.init(context)
                && mDialIndexAmbient2Complications.init(context)
                && mDialIndexAmbient3Complications.init(context)
        ;
    }

    @Override
    public Bitmap getBackgroundActiveBitmap() {
        // Draws the luminous flange together with the superclass's active background.
        return combineBitmapArray(super.getBackgroundActiveBitmap(), getFlangeLumiBitmap());
    }

    @Override
    List<WatchAsset> getWatchComponents() {
        // Lists only the four assets this class adds, in a new mutable list on each call.
        return new ArrayList<>(Arrays.asList(
                mFlangeLumi,
                mDialIndexAmbient1Complications,
                mDialIndexAmbient2Complications,
                mDialIndexAmbient3Complications
        ));
    }

    @Override
    protected void onColorizationSet(ColorizationOptions colorizationOptions) {
        super.onColorizationSet(colorizationOptions);
        // Rebuilds the design options as one-element lists, one per colour picked in
        // colorizationOptions, and borrows the ambient lumi options from the 3-hand/GMT defaults.
        mDesignOptions = new DesignOptions(
                (List)Arrays.asList(colorizationOptions.getDialColor()),
                (List)Arrays.asList(colorizationOptions.getCounterColor()),
                (List)Arrays.asList(colorizationOptions.getFlangeColor()),
                (List)Arrays.asList(colorizationOptions.getMetalColor()),
                (List)Arrays.asList(colorizationOptions.getLumiColor()),
                (List)Arrays.asList(colorizationOptions.getHighlightColor()),
                DesignOptions.getDesignOptionsFor3HandAndGMT().getMAmbientLumiColorOptions(),
                null);
        // Passes the new options on to the components once they are built.
        setDesignOptionsForComponents();}


    public static int getCountersNumberByThemeId(int themeId) {
        // Shifts the zero-based theme id to a one-based count before wrapping it. For example,
        // theme 2 gives 3 counters and theme 3 gives 4, which wraps to 1.
        return getCorrectedCountersNumber(themeId + 1);
    }

    // Wraps any number outside 1..MAX_COUNTERS_NUMBER back into that range
    public static int getCorrectedCountersNumber(int countersNumber) {
        // Zero and negative numbers do not wrap; they give MAX_COUNTERS_NUMBER. For example, 7
        // gives (6 % 3) + 1 = 1, and 0 gives 3.
        return (countersNumber > 0 && countersNumber <= MAX_COUNTERS_NUMBER) ? countersNumber : (countersNumber > MAX_COUNTERS_NUMBER) ? (countersNumber - 1) % MAX_COUNTERS_NUMBER + 1 : MAX_COUNTERS_NUMBER;
    }

    public static boolean isThemeLight(int themeId) {
        return themeId > DARK_THEME_MAX_NUMBER;
    }

    public int getNumDials() {
        return mNumDials;
    }

    public void setNumDials(final int numDials) {
        mNumDials = numDials;
    }

    public boolean isLightTheme() {
        return mIsLightTheme;
    }

    public void setLightTheme(final boolean isLightTheme) {
        mIsLightTheme = isLightTheme;
    }

    public DialIndexAmbient getDialIndexAmbientByComplicationsCount() {
        // A value of 1 or 2 picks the matching variant; any other value, including 0, 3 and
        // negatives, falls to the three-complication index.
        switch (mNumDials) {
            case 1:
                return mDialIndexAmbient1Complications;
            case 2:
                return mDialIndexAmbient2Complications;
            default:
                return mDialIndexAmbient3Complications;
        }
    }

    @Override
    public Bitmap getMergedBackgroundAmbientBitmap() {
        // The swap stays on the superclass after this call, so later ambient renders keep
        // whichever index matched mNumDials here.
        setDialIndexAmbient(getDialIndexAmbientByComplicationsCount());
        return super.getMergedBackgroundAmbientBitmap();
    }
}
