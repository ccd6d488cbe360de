/*
 * Holds one watch design's colour option lists and answers index-based colour queries against
 * them. Its Companion hands out lazily built option sets, one per watch type, which are shared by
 * every caller. Each Companion getter reads a static Lazy whose initializer is one of the factory
 * singletons. Those factories in turn read the lazy DesignColors instance and the shared metal,
 * lumi, highlight and ambient lumi lists, so the first request for any option set builds the
 * colour instance before any list. The eight list fields are final and set only in the
 * constructor.
 */
package com.welratix.wear.configurator.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOption;
import com.welratix.wear.configurator.model.design.DesignOptionBW;
import com.welratix.wear.configurator.model.design.DesignOptionMetal;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;
import com.welratix.wear.configurator.model.design.HSBColor;
import com.welratix.wear.constants.WatchType;

import java.util.List;

/**
 * This stores the watch design choices, provides colour constants for various watch design options
 * and offers the ability to select a particular colour option by specifying its index
 */
public final class DesignOptions {

    /**
     * The single Companion through which the static wrappers below and the factory classes reach
     * the lazy delegates.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * This gives access to all the design colour lists.
     */
    public static final class Companion {
        private Companion() {
        }

        public static void getDesignColorInstance$annotations() {

        }

        /**
         * This returns the design colour instance containing all colour constants.
         */
        public final DesignColors getDesignColorInstance() {
            // Lazy.getValue runs DesignColorsFactory on the first call only and returns the stored
            // DesignColors after that. Every factory calls this first, so this one choice of
            // AMOLED or plain constants applies to all option sets.
            Lazy delegate = DesignOptions.designColorInstance$delegate;
            Companion companion = DesignOptions.Companion;
            return (DesignColors) delegate.getValue();
        }

        public static void getDesignOptionsFor3HandAndGMT$annotations() {

        }

        /**
         * This returns the available options for 3Hand and GMT
         */
        public final DesignOptions getDesignOptionsFor3HandAndGMT() {
            // Every watch type routed to the 3Hand/GMT group receives this same stored instance.
            Lazy delegate = DesignOptions.designOptionsFor3HandAndGMT$delegate;
            Companion companion = DesignOptions.Companion;
            return (DesignOptions) delegate.getValue();
        }

        public static void getDesignOptionsForChrono3$annotations() {

        }

        /**
         * This returns the available options for Chrono3
         */
        public final DesignOptions getDesignOptionsForChrono3() {
            // Built on first use by Chrono3OptionsFactory; later calls return the stored object.
            Lazy delegate = DesignOptions.designOptionsForChrono3$delegate;
            Companion companion = DesignOptions.Companion;
            return (DesignOptions) delegate.getValue();
        }

        public static void getDesignOptionsForChrono2$annotations() {

        }

        /**
         * This returns the available options for Chrono2
         */
        public final DesignOptions getDesignOptionsForChrono2() {
            // Built on first use by Chrono2OptionsFactory; later calls return the stored object.
            Lazy delegate = DesignOptions.designOptionsForChrono2$delegate;
            Companion companion = DesignOptions.Companion;
            return (DesignOptions) delegate.getValue();
        }

        public static void getDesignOptionsForChrono1$annotations() {

        }

        /**
         * This returns the available options for Chrono1
         */
        public final DesignOptions getDesignOptionsForChrono1() {
            // Built on first use by Chrono1OptionsFactory; later calls return the stored object.
            Lazy delegate = DesignOptions.designOptionsForChrono1$delegate;
            Companion companion = DesignOptions.Companion;
            return (DesignOptions) delegate.getValue();
        }

        public static void getDesignOptionsForHeuer01$annotations() {

        }

        /**
         * This returns the available options for Heuer01
         */
        public final DesignOptions getDesignOptionsForHeuer01() {
            // Built on first use by Heuer01OptionsFactory, the only set that carries date wheel
            // options.
            Lazy delegate = DesignOptions.designOptionsForHeuer01$delegate;
            Companion companion = DesignOptions.Companion;
            return (DesignOptions) delegate.getValue();
        }

        /**
         * This returns the default design options for the given watch type, or null if there are none.
         */
        public final DesignOptions getDefaultDesignOptionsForWatch(WatchType watchType) {
            // Rejects a null watch type before the switch runs.
            Intrinsics.checkParameterIsNotNull(watchType, "watchType");
            // For example, CHRONO_2 returns the Chrono2 set, while ECLIPSE falls into the shared
            // group and returns the same object as THREE_HAND.
            switch (watchType) {
                case CHRONO_1:
                    return getDesignOptionsForChrono1();
                case CHRONO_2:
                    return getDesignOptionsForChrono2();
                // The CHRONO type maps to the Chrono3 option set.
                case CHRONO: {
                    return getDesignOptionsForChrono3();
                }
                case HEUER_01:
                    return getDesignOptionsForHeuer01();
                case THREE_HAND:
                case GMT:
                case HEUER_02:
                case COMPLICATIONS:
                case CLASSIC_3HAND:
                case CLASSIC_2COMP:
                case CLASSIC_3COMP:
                case PORSCHE:
                case HELIOS:
                case ECLIPSE: {
                    return getDesignOptionsFor3HandAndGMT();
                }
                // Any WatchType not listed above yields null, so callers must handle a missing
                // option set.
                default: {
                    return null;
                }
            }
        }

        /**
         * Constructor that takes a marker argument; the static Companion field is built through it
         * with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * This returns the lazily created lumi options.
         */
        final List<DesignOption> getLumiOptions() {
            // The shared two-entry lumi list. All five watch option sets hold this same list
            // object.
            Lazy delegate = DesignOptions.lumiOptions$delegate;
            Companion companion = DesignOptions.Companion;
            return (List) delegate.getValue();
        }

        /**
         * This returns the lazily created ambient lumi options.
         */
        final List<DesignOption> getLumiAmbientOptions() {
            // The shared eight-entry ambient lumi list, held by all five watch option sets.
            Lazy delegate = DesignOptions.lumiAmbientOptions$delegate;
            Companion companion = DesignOptions.Companion;
            return (List) delegate.getValue();
        }

        /**
         * This returns the lazily created metal options.
         */
        final List<DesignOptionMetal> getMetalOptions() {
            // The shared five-entry metal list, used by every set except Heuer01, which builds its
            // own H01 metals.
            Lazy delegate = DesignOptions.metalOptions$delegate;
            Companion companion = DesignOptions.Companion;
            return (List) delegate.getValue();
        }

        /**
         * This returns the lazily created highlight options.
         */
        final List<DesignOptionRealColor> getHighlightOptions() {
            // The shared eight-entry highlight list, used by every set except Heuer01, which
            // builds its own.
            Lazy delegate = DesignOptions.highlightOptions$delegate;
            Companion companion = DesignOptions.Companion;
            return (List) delegate.getValue();
        }
    }

    /**
     * Static entry point that forwards to the Companion. The wrappers below do the same for their
     * Companion getters.
     */
    public static final DesignOptions getDefaultDesignOptionsForWatch(WatchType watchType) {
        return Companion.getDefaultDesignOptionsForWatch(watchType);
    }

    public static final DesignColors getDesignColorInstance() {
        return Companion.getDesignColorInstance();
    }

    public static final DesignOptions getDesignOptionsFor3HandAndGMT() {
        return Companion.getDesignOptionsFor3HandAndGMT();
    }

    public static final DesignOptions getDesignOptionsForChrono1() {
        return Companion.getDesignOptionsForChrono1();
    }

    public static final DesignOptions getDesignOptionsForChrono2() {
        return Companion.getDesignOptionsForChrono2();
    }

    public static final DesignOptions getDesignOptionsForChrono3() {
        return Companion.getDesignOptionsForChrono3();
    }

    public static final DesignOptions getDesignOptionsForHeuer01() {
        return Companion.getDesignOptionsForHeuer01();
    }
    /**
     * The dial list. Chrono3, Heuer01 and 3Hand/GMT also pass it as the flange list, so in those
     * sets the flange getters and dial getters read the same object.
     */
    private final List<DesignOptionBW> mDialBackgroundColorOptions;
    /**
     * The counter list. It is null for Heuer01 and 3Hand/GMT, which is why every counter getter
     * checks for null first.
     */
    private final List<DesignOptionBW> mCounterBackgroundColorOptions;
    private final List<DesignOptionBW> mFlangeBackgroundColorOptions;
    private final List<DesignOptionMetal> mMetalColorOptions;
    private final List<DesignOption> mLumiColorOptions;
    private final List<DesignOptionRealColor> mHighlightColorOptions;
    private final List<DesignOption> mAmbientLumiColorOptions;
    /**
     * The date wheel list. Among these sets only Heuer01 fills it; it is null everywhere else.
     */
    private final List<DesignOptionMetal> mDateWheelColorOptions;
    /**
     * Collection of colour options for the parts of a watch design
     *
     * @param mDialBackgroundColorOptions  The dial background colour options
     * @param mCounterBackgroundColorOptions The counter colour options, may be null
     * @param mFlangeBackgroundColorOptions The flange colour options
     * @param mMetalColorOptions  The metal colour options
     * @param mLumiColorOptions  The lumi colour options
     * @param mHighlightColorOptions  The highlight colour options
     * @param mAmbientLumiColorOptions  The lumi ambient colour options
     * @param mDateWheelColorOptions  The date wheel colour options, may be null
     */
    public DesignOptions(List<? extends DesignOptionBW> mDialBackgroundColorOptions,
                         List<? extends DesignOptionBW> mCounterBackgroundColorOptions,
                         List<? extends DesignOptionBW> mFlangeBackgroundColorOptions,
                         List<? extends DesignOptionMetal> mMetalColorOptions,
                         List<? extends DesignOption> mLumiColorOptions,
                         List<? extends DesignOptionRealColor> mHighlightColorOptions,
                         List<? extends DesignOption> mAmbientLumiColorOptions,
                         List<? extends DesignOptionMetal> mDateWheelColorOptions) {
        // Six lists are checked here. The counter and date wheel lists skip the check because they
        // may be null.
        Intrinsics.checkParameterIsNotNull(mDialBackgroundColorOptions, "mDialBackgroundColorOptions");
        Intrinsics.checkParameterIsNotNull(mFlangeBackgroundColorOptions, "mFlangeBackgroundColorOptions");
        Intrinsics.checkParameterIsNotNull(mMetalColorOptions, "mMetalColorOptions");
        Intrinsics.checkParameterIsNotNull(mLumiColorOptions, "mLumiColorOptions");
        Intrinsics.checkParameterIsNotNull(mHighlightColorOptions, "mHighlightColorOptions");
        Intrinsics.checkParameterIsNotNull(mAmbientLumiColorOptions, "mAmbientLumiColorOptions");
        // The casts only narrow the wildcard generic types. The reference the caller passed is
        // stored as is.
        this.mDialBackgroundColorOptions = (List<DesignOptionBW>) mDialBackgroundColorOptions;
        this.mCounterBackgroundColorOptions = (List<DesignOptionBW>) mCounterBackgroundColorOptions;
        this.mFlangeBackgroundColorOptions = (List<DesignOptionBW>) mFlangeBackgroundColorOptions;
        this.mMetalColorOptions = (List<DesignOptionMetal>) mMetalColorOptions;
        this.mLumiColorOptions = (List<DesignOption>) mLumiColorOptions;
        this.mHighlightColorOptions = (List<DesignOptionRealColor>) mHighlightColorOptions;
        this.mAmbientLumiColorOptions = (List<DesignOption>) mAmbientLumiColorOptions;
        this.mDateWheelColorOptions = (List<DesignOptionMetal>) mDateWheelColorOptions;
    }

    /**
     * Variant taking a default mask; when bit 0x80 is set the date wheel options are left out.
     */
    public DesignOptions(List dialOptions, List counterOptions, List flangeOptions, List metalOptions,
                         List lumiOptions, List highlightOptions, List ambientLumiOptions, List dateWheelOptions,
                         int mask, DefaultConstructorMarker marker) {
        // Every caller in these factories passes 128, which is 0x80, so the date wheel argument is
        // dropped. No other mask bit has any effect, and the marker is ignored.
        this(dialOptions, counterOptions, flangeOptions, metalOptions, lumiOptions, highlightOptions,
                ambientLumiOptions, (mask & 0x80) != 0 ? (List) null : dateWheelOptions);
    }

    /**
     * Lazily created colour instance, design options and option lists shared by all watch types.
     */
    private static final Lazy designColorInstance$delegate = LazyKt.lazy(DesignColorsFactory.INSTANCE);
    /**
     * Each delegate runs its factory's invoke on first access. The per-watch factories call
     * getDesignColorInstance and the shared list getters, so those delegates get initialised from
     * inside them.
     */
    private static final Lazy designOptionsFor3HandAndGMT$delegate = LazyKt.lazy(ThreeHandAndGmtOptionsFactory.INSTANCE);
    private static final Lazy designOptionsForChrono3$delegate = LazyKt.lazy(Chrono3OptionsFactory.INSTANCE);
    private static final Lazy designOptionsForChrono2$delegate = LazyKt.lazy(Chrono2OptionsFactory.INSTANCE);
    private static final Lazy designOptionsForChrono1$delegate = LazyKt.lazy(Chrono1OptionsFactory.INSTANCE);
    private static final Lazy designOptionsForHeuer01$delegate = LazyKt.lazy(Heuer01OptionsFactory.INSTANCE);
    private static final Lazy lumiOptions$delegate = LazyKt.lazy(LumiOptionsFactory.INSTANCE);
    private static final Lazy lumiAmbientOptions$delegate = LazyKt.lazy(LumiAmbientOptionsFactory.INSTANCE);
    private static final Lazy metalOptions$delegate = LazyKt.lazy(MetalOptionsFactory.INSTANCE);
    private static final Lazy highlightOptions$delegate = LazyKt.lazy(HighlightOptionsFactory.INSTANCE);

    public final List<DesignOptionBW> getMDialBackgroundColorOptions() { return mDialBackgroundColorOptions; }

    public final List<DesignOptionBW> getMCounterBackgroundColorOptions() { return mCounterBackgroundColorOptions; }

    public final List<DesignOptionBW> getMFlangeBackgroundColorOptions() { return mFlangeBackgroundColorOptions; }

    public final List<DesignOptionMetal> getMMetalColorOptions() { return mMetalColorOptions; }

    public final List<DesignOption> getMLumiColorOptions() { return mLumiColorOptions; }

    public final List<DesignOptionRealColor> getMHighlightColorOptions() { return mHighlightColorOptions; }

    public final List<DesignOption> getMAmbientLumiColorOptions() { return mAmbientLumiColorOptions; }

    public final List<DesignOptionMetal> getMDateWheelColorOptions() { return mDateWheelColorOptions; }

    /**
     * Example: on the Heuer01 set, level 4 with index 2 reads H01_DATE_WHEEL_BLUE_WHITE and copies
     * its hue, saturation and brightness into a new HSBColor.
     */
    public final HSBColor getHSBColor(int level, int index) {
        List<DesignOption> allLevelColorsList = getAllLevelColorsList(level);
        // A null list, such as level 4 in a set without date wheel options, or an index at or past
        // the end falls through to a default HSBColor. A negative index passes this test and
        // List.get throws.
        if (allLevelColorsList != null && index < allLevelColorsList.size()) {
            DesignOption designOption = allLevelColorsList.get(index);
            return new HSBColor(designOption.getHue(), designOption.getSaturation(), designOption.getBrightness());
        }
        return new HSBColor();
    }

    /**
     * Maps a design level to its option list; unknown levels throw.
     */
    public final List<DesignOption> getAllLevelColorsList(int level) {
        // Levels 0 to 4 and 6 map to the dial, metal, lumi, highlight, date wheel and ambient lumi
        // lists. The counter and flange lists have no level. Level 5, or any other value, throws
        // IllegalArgumentException, which getHSBColor passes on to its caller.
        switch (level) {
            case 0:
                return (List) getMDialBackgroundColorOptions();
            case 1:
                return (List) getMMetalColorOptions();
            case 2:
                return getMLumiColorOptions();
            case 3:
                return (List) getMHighlightColorOptions();
            case 4:
                // This may return null for sets without date wheel options.
                return (List) getMDateWheelColorOptions();
            case 6:
                return getMAmbientLumiColorOptions();
        }
        throw new IllegalArgumentException("level");
    }

    /**
     * The lumi getters share one pattern: an index past the end gives null or 0 instead of
     * throwing. For example, index 2 on the two-entry shared lumi list gives null here and 0 for
     * the hue.
     */
    public final DesignOption getLumiColorOptions(int index) {
        return index < getMLumiColorOptions().size() ? getMLumiColorOptions().get(index) : null;
    }

    public final int getHueValueLumi(int index) {
        return index < getMLumiColorOptions().size() ? getMLumiColorOptions().get(index).getHue() : 0;
    }

    public final int getBrightnessValueLumi(int index) {
        return index < getMLumiColorOptions().size() ? getMLumiColorOptions().get(index).getBrightness() : 0;
    }

    public final int getSaturationValueLumi(int index) {
        return index < getMLumiColorOptions().size() ? getMLumiColorOptions().get(index).getSaturation() : 0;
    }

    /**
     * The metal lists hold five entries, so indexes 0 to 4 resolve and index 5 gives null or 0.
     */
    public final DesignOptionMetal getMetalColorOptions(int index) {
        return index < getMMetalColorOptions().size() ? getMMetalColorOptions().get(index) : null;
    }

    public final int getHueValueMetal(int index) {
        return index < getMMetalColorOptions().size() ? getMMetalColorOptions().get(index).getHue() : 0;
    }

    public final int getBrightnessValueMetal(int index) {
        return index < getMMetalColorOptions().size() ? getMMetalColorOptions().get(index).getBrightness() : 0;
    }

    public final int getSaturationValueMetal(int index) {
        return index < getMMetalColorOptions().size() ? getMMetalColorOptions().get(index).getSaturation() : 0;
    }

    /**
     * Dial list size depends on the set: 15 for Chrono1, 13 for Chrono2, 10 for Chrono3 and
     * 3Hand/GMT, and 9 for Heuer01.
     */
    public final DesignOptionBW getDialColorOptions(int index) {
        return index < getMDialBackgroundColorOptions().size() ? getMDialBackgroundColorOptions().get(index) : null;
    }

    public final int getHueValueDial(int index) {
        return index < getMDialBackgroundColorOptions().size() ? getMDialBackgroundColorOptions().get(index).getHue() : 0;
    }

    public final int getBrightnessValueDial(int index) {
        return index < getMDialBackgroundColorOptions().size() ? getMDialBackgroundColorOptions().get(index).getBrightness() : 0;
    }

    public final int getSaturationValueDial(int index) {
        return index < getMDialBackgroundColorOptions().size() ? getMDialBackgroundColorOptions().get(index).getSaturation() : 0;
    }

    /**
     * The counter getters test for a null list before reading its size, so the Heuer01 and
     * 3Hand/GMT sets return null or 0 for any index.
     */
    public final DesignOptionBW getCounterColorOptions(int index) {
        return (getMCounterBackgroundColorOptions() == null || index >= getMCounterBackgroundColorOptions().size()) ? null : getMCounterBackgroundColorOptions().get(index);
    }

    public final int getHueValueCounter(int index) {
        return (getMCounterBackgroundColorOptions() == null || index >= getMCounterBackgroundColorOptions().size()) ? 0 : getMCounterBackgroundColorOptions().get(index).getHue();
    }

    public final int getBrightnessValueCounter(int index) {
        return (getMCounterBackgroundColorOptions() == null || index >= getMCounterBackgroundColorOptions().size()) ? 0 : getMCounterBackgroundColorOptions().get(index).getBrightness();
    }

    public final int getSaturationValueCounter(int index) {
        return (getMCounterBackgroundColorOptions() == null || index >= getMCounterBackgroundColorOptions().size()) ? 0 : getMCounterBackgroundColorOptions().get(index).getSaturation();
    }

    /**
     * In sets that use the dial list as the flange list, these return the same values as the dial
     * getters.
     */
    public final DesignOptionBW getFlangeColorOptions(int index) {
        return index < getMFlangeBackgroundColorOptions().size() ? getMFlangeBackgroundColorOptions().get(index) : null;
    }

    public final int getHueValueFlange(int index) {
        return index < getMFlangeBackgroundColorOptions().size() ? getMFlangeBackgroundColorOptions().get(index).getHue() : 0;
    }

    public final int getBrightnessValueFlange(int index) {
        return index < getMFlangeBackgroundColorOptions().size() ? getMFlangeBackgroundColorOptions().get(index).getBrightness() : 0;
    }

    public final int getSaturationValueFlange(int index) {
        return index < getMFlangeBackgroundColorOptions().size() ? getMFlangeBackgroundColorOptions().get(index).getSaturation() : 0;
    }

    /**
     * The highlight list holds eight entries, both in the shared list and in Heuer01's own list.
     */
    public final DesignOptionRealColor getHighlightsColorOptions(int index) {
        return index < getMHighlightColorOptions().size() ? getMHighlightColorOptions().get(index) : null;
    }

    public final int getHueValueHighlight(int index) {
        return index < getMHighlightColorOptions().size() ? getMHighlightColorOptions().get(index).getHue() : 0;
    }

    public final int getBrightnessValueHighlight(int index) {
        return index < getMHighlightColorOptions().size() ? getMHighlightColorOptions().get(index).getBrightness() : 0;
    }

    public final int getSaturationValueHighlight(int index) {
        return index < getMHighlightColorOptions().size() ? getMHighlightColorOptions().get(index).getSaturation() : 0;
    }

    /**
     * The ambient lumi list is the shared eight-entry list in every set.
     */
    public final DesignOption getAmbientLumiColorOptions(int index) {
        return index < getMAmbientLumiColorOptions().size() ? getMAmbientLumiColorOptions().get(index) : null;
    }

    public final int getHueValueAmbientLumi(int index) {
        return index < getMAmbientLumiColorOptions().size() ? getMAmbientLumiColorOptions().get(index).getHue() : 0;
    }

    public final int getBrightnessValueAmbientLumi(int index) {
        return index < getMAmbientLumiColorOptions().size() ? getMAmbientLumiColorOptions().get(index).getBrightness() : 0;
    }

    public final int getSaturationValueAmbientLumi(int index) {
        return index < getMAmbientLumiColorOptions().size() ? getMAmbientLumiColorOptions().get(index).getSaturation() : 0;
    }

    /**
     * No fallback applies here: the index must lie within the dial list, or List.get throws.
     */
    public final boolean isUseLightShading(int index) {
        return getMDialBackgroundColorOptions().get(index).isUseLightShading();
    }

    /**
     * The same precondition holds for the flange list.
     */
    public final boolean isUseLightShadingFlange(int index) {
        return getMFlangeBackgroundColorOptions().get(index).isUseLightShading();
    }

    /**
     * The counter variant returns false for a null list or an out-of-range index instead of
     * throwing.
     */
    public final boolean isUseLightShadingForCounter(int index) {
        return getMCounterBackgroundColorOptions() != null && index < getMCounterBackgroundColorOptions().size() && getMCounterBackgroundColorOptions().get(index).isUseLightShading();
    }

    /**
     * The light-text checks read isLight from the flange or dial entry. Like the shading checks,
     * they need an index inside the list.
     */
    public final boolean isUseLightTextFlange(int index) {
        return getMFlangeBackgroundColorOptions().get(index).isLight();
    }

    public final boolean isUseLightText(int index) {
        return getMDialBackgroundColorOptions().get(index).isLight();
    }

    public final boolean isUseLightTextForCounter(int index) {
        return getMCounterBackgroundColorOptions() != null && index < getMCounterBackgroundColorOptions().size() && getMCounterBackgroundColorOptions().get(index).isLight();
    }

    /**
     * The metal checks index the five-entry metal list directly, with no fallback.
     */
    public final boolean isUseLightTextForMetal(int index) {
        return getMMetalColorOptions().get(index).isLight();
    }

    public final boolean isDateBoxLight(int index) {
        return getMMetalColorOptions().get(index).getIsDateBoxLight();
    }

    /**
     * Returns the highlight's real colour int rather than its HSB parts. The index must be in
     * range.
     */
    public final int getHighlightRealColor(int index) {
        return getMHighlightColorOptions().get(index).getRealColour();
    }

    /**
     * Returns the entry typed as DesignOption, although the list holds DesignOptionMetal. It gives
     * null for a missing list or an out-of-range index.
     */
    public final DesignOption getDateWheelColorOptions(int index) {
        return (getMDateWheelColorOptions() == null || index >= getMDateWheelColorOptions().size()) ? null : getMDateWheelColorOptions().get(index);
    }

    /**
     * Gives 7 for Heuer01 and 0 for the other sets, whose date wheel list is null.
     */
    public final int getDateWheelColorNumberOfOptions() {
        return getMDateWheelColorOptions() != null ? getMDateWheelColorOptions().size() : 0;
    }

    public final int getHueValueDateWheel(int index) {
        return (getMDateWheelColorOptions() == null || index >= getMDateWheelColorOptions().size()) ? 0 : getMDateWheelColorOptions().get(index).getHue();
    }

    public final int getBrightnessValueDateWheel(int index) {
        return (getMDateWheelColorOptions() == null || index >= getMDateWheelColorOptions().size()) ? 0 : getMDateWheelColorOptions().get(index).getBrightness();
    }

    public final int getSaturationValueDateWheel(int index) {
        return (getMDateWheelColorOptions() == null || index >= getMDateWheelColorOptions().size()) ? 0 : getMDateWheelColorOptions().get(index).getSaturation();
    }

    /**
     * False when there is no date wheel list or the index is past its end.
     */
    public final boolean useLightBackgroundForDateWheel(int index) {
        return getMDateWheelColorOptions() != null && index < getMDateWheelColorOptions().size() && getMDateWheelColorOptions().get(index).isLight();
    }

}
