/*
 * Assembles watch-face model objects ready for use. Each builder names the image assets for the
 * hands, dial layers, date, flange and ambient variants, pairs them with pivot coordinates and
 * wraps them with a UserData stamped with the current Date. It then either calls init(context) on
 * the new object or passes the parts to a nested Builder. Callers reach the builders in three
 * ways: by model class name, by WatchType, or by WatchType plus a preset theme id, where the
 * preset path also applies one row of ColorizationOptions. A null DesignOptions is replaced by
 * that family's default set, and two static tables of preset asset names are filled on first use
 * and then shared by every later call.
 */
package com.welratix.wear.configurator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.welratix.wear.TagApplication;
import com.welratix.wear.complications.google.PartnerTheme;
import com.welratix.wear.configurator.model.AssetsArray;
import com.welratix.wear.configurator.model.BlackWhiteAsset;
import com.welratix.wear.configurator.model.Chrono1CounterWatch;
import com.welratix.wear.configurator.model.Chrono2CounterWatch;
import com.welratix.wear.configurator.model.Chrono3CounterWatch;
import com.welratix.wear.configurator.model.ChronoWatch;
import com.welratix.wear.configurator.model.Classic2CompWatch;
import com.welratix.wear.configurator.model.Classic3CompWatch;
import com.welratix.wear.configurator.model.Classic3HandWatch;
import com.welratix.wear.configurator.model.ColorizationOptions;
import com.welratix.wear.configurator.model.ComplicationsWatch;
import com.welratix.wear.configurator.model.Counter;
import com.welratix.wear.configurator.model.DesignOptions;
import com.welratix.wear.configurator.model.DialBackgroundMaterial;
import com.welratix.wear.configurator.model.DialDate;
import com.welratix.wear.configurator.model.DialIndex;
import com.welratix.wear.configurator.model.DialIndexAmbient;
import com.welratix.wear.configurator.model.EclipseWatch;
import com.welratix.wear.configurator.model.Flange;
import com.welratix.wear.configurator.model.GMTHand;
import com.welratix.wear.configurator.model.GMTHandAmbient;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.Hand;
import com.welratix.wear.configurator.model.HandAmbient;
import com.welratix.wear.configurator.model.HeliosWatch;
import com.welratix.wear.configurator.model.Heuer01DesignOption;
import com.welratix.wear.configurator.model.Heuer01Watch;
import com.welratix.wear.configurator.model.Heuer02DesignOption;
import com.welratix.wear.configurator.model.Heuer02Watch;
import com.welratix.wear.configurator.model.PorscheWatch;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.configurator.model.UserData;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOption;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.core.R;
import com.welratix.wear.utils.TagWatchUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ConfigWatchFactory {

    /**
     * Pivot coordinates passed to the Hand and HandAmbient constructors as the two floats after
     * the asset names. HAND_PIVOT_CLASSIC and the classic hour and minute pivots hold the same
     * values, while the second-hand pivot (20, 166) and the centre pin (19, 166) each have their
     * own point.
     */
    private static final PointF HAND_PIVOT_CLASSIC = new PointF(19.f, 165.5f); //[19][165.5]
    private static final PointF HAND_PIVOT_HEUER = new PointF(19.5f, 166f);
    private static final PointF CLASSIC_HAND_HOUR_PIVOT = new PointF(19.f, 165.5f);
    private static final PointF CLASSIC_HAND_MINUTE_PIVOT = new PointF(19.f, 165.5f);
    private static final PointF CLASSIC_HAND_SECOND_PIVOT = new PointF(20.f, 166f);
    private static final PointF CLASSIC_HAND_CENTER_PIN = new PointF(19.f, 166.f);

    /**
     * Fixed pivots for the three active hands of getClassicHeuer01Watch; each hand gets a distinct
     * point, unlike the classic set where hour and minute share one.
     */
    private static final PointF HEUER01_CLASSIC_HOUR_HAND_PIVOT = new PointF(17.f, 105f);
    private static final PointF HEUER01_CLASSIC_MINUTE_HAND_PIVOT = new PointF(17.f, 158f);
    private static final PointF HEUER01_CLASSIC_SECOND_HAND_PIVOT = new PointF(10.f, 170f);

    /**
     * Pivots for the ambient hour and minute hands, shared by both Heuer01Watch builders and kept
     * apart from their active-hand pivots.
     */
    private static final PointF HEUER01_HOUR_HAND_PIVOT_AMBIENT = new PointF(15.f, 104f);
    private static final PointF HEUER01_MINUTE_HAND_PIVOT_AMBIENT= new PointF(12.f, 154f);

    /**
     * Asset name these builders put in layer and highlight slots that get no distinct asset, for
     * example the complications flange and base layers and the spare slots of the Heuer02Watch
     * hands.
     */
    private static final String emptyAsset = "empty_asset";

    /**
     * Preset tables indexed by design option or theme id. They stay null until
     * initHeuer01designOptionsIfNeeded or initHeuer02designOptionsIfNeeded runs, and after that
     * every build reuses the same row objects for the life of the class.
     */
    private static Heuer01DesignOption[] mHeuer01designOptions;
    private static Heuer02DesignOption[] mHeuer02designOptions;

    /**
     * Maps a fully qualified model class name to its default builder by exact comparison with
     * Class.getName(), so className must be non-null. A name that matches no branch falls through
     * to a default GMT watch, never null; this includes the ComplicationsWatch and classic model
     * names.
     */
    public static Watch getWatch(Context context, String className) {
        if(className.equals(GMTWatch.class.getName())) {
            return getGMT(context);
        }
        else if(className.equals(ThreeHandWatch.class.getName())) {
            return getThreeHand(context);
        }
        else if(className.equals(Chrono3CounterWatch.class.getName())) {
            return getChronoWatch3(context);
        }
        else if(className.equals(Chrono1CounterWatch.class.getName())) {
            return getChrono1CounterWatch(context);
        }
        else if(className.equals(Chrono2CounterWatch.class.getName())) {
            return getChrono2CounterWatch(context);
        }
        else if(className.equals(Heuer01Watch.class.getName())) {
            // This dispatcher alone builds the Heuer01Watch through getStudioHeuer01Watch, with
            // pivots from dimension resources. The other two name dispatchers use the classic
            // preset builder instead.
            return getStudioHeuer01Watch(context);
        }        else {
            return getGMT(context);
        }
    }

    /**
     * Builds the default model for className, then applies version through setConfiguration. There
     * is no fallback here: an unmatched name leaves w null, setConfiguration is skipped and null
     * is returned, so callers must check the result.
     */
    public static Watch getWatchCustomConfig(Context context, String className, int[] version) {

        Watch w = null;
        if(className.equals(GMTWatch.class.getName())) {
            w =  getGMT(context);
        }
        else if(className.equals(ThreeHandWatch.class.getName())) {
            w =  getThreeHand(context);
        }
        else if(className.equals(Chrono3CounterWatch.class.getName())) {
            w =  getChronoWatch3(context);
        }
        else if(className.equals(Chrono1CounterWatch.class.getName())) {
            w =  getChrono1CounterWatch(context);
        }
        else if(className.equals(Chrono2CounterWatch.class.getName())) {
            w = getChrono2CounterWatch(context);
        }
        else if(className.equals(Heuer01Watch.class.getName())) {
            w = getClassicHeuer01Watch(context);
        }

        if(w != null)  {
            w.setConfiguration(version);
        }

        return w;
    }

    /**
     * Uses the same name dispatch as getWatch(Context, String) but passes designOptions on. Each
     * builder replaces a null designOptions with its family default, which is how the preset-theme
     * path gets default models by passing null.
     */
    public static Watch getWatchWithDesignOption(Context context, String className, DesignOptions designOptions) {

         if(className.equals(GMTWatch.class.getName())) {
            return getGMT(context, designOptions);
        }
        else if(className.equals(ThreeHandWatch.class.getName())) {
            return getThreeHand(context, designOptions);
        }
        else if(className.equals(ComplicationsWatch.class.getName())){
            return getThreeHand(context, designOptions);
        }
        else if(className.equals(Chrono3CounterWatch.class.getName())) {
            return getChronoWatch3(context, designOptions);
        }
        else if(className.equals(Chrono1CounterWatch.class.getName())) {
            return getChrono1CounterWatch(context, designOptions);
        }
        else if(className.equals(Chrono2CounterWatch.class.getName())) {
            return getChrono2CounterWatch(context, designOptions);
        }
        else if(className.equals(Heuer01Watch.class.getName())) {
             return getClassicHeuer01Watch(context, designOptions);
        }
        else {
            return getGMT(context);
        }
    }

    /**
     * Builds the default model for each WatchType, taking the Context from
     * TagApplication.getAppContext(), so no caller Context is needed. The Heuer types use preset
     * row 0, and the classic, Helios, Porsche and Eclipse types use design option 0.
     */
    public static Watch getWatch(WatchType watchType){
        Context context = TagApplication.getAppContext();
        Watch theWatch;
        switch (watchType){
            case CHRONO:
                theWatch = getChronoWatch3(context);
                break;
            case CHRONO_1:
                theWatch = getChrono1CounterWatch(context);
                break;
            case CHRONO_2:
                theWatch = getChrono2CounterWatch(context);
                break;
            case GMT:
                theWatch = getGMT(context);
                break;
            case CLASSIC_3HAND:
                theWatch = getClassic3HandWatch(context);
                break;
            case CLASSIC_2COMP:
                theWatch = getClassic2CompWatch(context);
                break;
            case CLASSIC_3COMP:
                theWatch = getClassic3CompWatch(context);
                break;
            case HELIOS:
                theWatch = getHeliosWatch(context);
                break;
            case PORSCHE:
                theWatch = getPorscheWatch(context);
                break;
            case ECLIPSE:
                theWatch = getEclipseWatch(context);
                break;
            case HEUER_01:
                theWatch = getClassicHeuer01Watch(context);
                break;
            case HEUER_02:
                theWatch = getClassicHeuer02Watch(context);
                break;
            case COMPLICATIONS:
                theWatch = getComplicationWatch(context);
                break;
            // THREE_HAND shares the default branch, so any enum value not listed above also yields
            // a three-hand watch.
            case THREE_HAND:
            default:
                theWatch = getThreeHand(context);
        }
        return theWatch;
    }

    /**
     * Overload with no partner theme and superLumiAmbient false, which selects
     * dc.LUMI_AMBIENT_BLACK for the lumi ambient colour.
     */
    public static Watch getWatchForPresetTheme(Context context, WatchType watchType, int themeId) {
        return getWatchForPresetTheme(context, watchType, themeId, null, false);
    }

    /**
     * Converts lumiAmbientId into the flag. An id of 0 gives true and so dc.SUPER_LUMI_NOVA; any
     * other id, such as 1 or -1, gives false and dc.LUMI_AMBIENT_BLACK.
     */
    public static Watch getWatchForPresetTheme(Context context, WatchType watchType, int themeId, int lumiAmbientId) {
        return getWatchForPresetTheme(context, watchType, themeId, null, lumiAmbientId == 0);
    }

    /**
     * Builds the model for watchType and applies preset themeId. Types with a design-option
     * builder return straight from it. Types styled through ColorizationOptions fill a table of
     * rows and apply the row that getOptionForTheme picks, which clamps ids out of range to row 0.
     * The Heuer types index their preset tables directly, and a type with no case returns null.
     */
    public static Watch getWatchForPresetTheme(Context context, WatchType watchType, int themeId, PartnerTheme partnerTheme, boolean superLumiAmbient){
        DesignColors dc = DesignOptions.getDesignColorInstance();
        // The lumi ambient choice is worked out up front but only reaches the ColorizationOptions
        // rows; the Heuer and design-option branches use neither it nor dc.
        DesignOption lumiAmbient = getLumiAmbient(dc, superLumiAmbient);
        switch (watchType){
            // For these six types themeId goes unchanged to the nested Builder as its design
            // option index, and no clamping happens in this method.
            case CLASSIC_3HAND:
                return getClassic3HandWatch(context, themeId);
            case CLASSIC_2COMP:
                return getClassic2CompWatch(context, themeId);
            case CLASSIC_3COMP:
                return getClassic3CompWatch(context, themeId);
            case HELIOS:
                return getHeliosWatch(context, themeId);
            case PORSCHE:
                return getPorscheWatch(context, themeId);
            case ECLIPSE:
                return getEclipseWatch(context, themeId);

            // One themeId fixes both layout and palette here.
            // ComplicationsWatch.getCountersNumberByThemeId derives the counter count from it, and
            // getComplicationWatch uses the same id to choose light or dark assets.
            case COMPLICATIONS:{
                //CREATE WATCH BASE
                ComplicationsWatch complicationWatch = getComplicationWatch(context, null, partnerTheme, ComplicationsWatch.getCountersNumberByThemeId(themeId), themeId);

                //COLOURS
                ColorizationOptions[] colorOptions = new ColorizationOptions[6];
                DesignOptionRealColor base, base_u;
                // With a partner theme, both highlight colours come from the partner's
                // DesignOptionRealColor, so every row shares one highlight. Without one, the dark
                // rows get HIGHLIGHT_WHITE and the light rows get HIGHLIGHT_PURE_BLACK.
                if(partnerTheme != null){
                    base = partnerTheme.getDesignOptionRealColor();
                    base_u = base;
                } else {
                    base = dc.HIGHLIGHT_WHITE;
                    base_u = dc.HIGHLIGHT_PURE_BLACK;
                }

                // Rows 0 to 2 are the same dark-dial row and rows 3 to 5 the same light-dial row,
                // so only the split matters. For example, themes 4 and 5 give the same colours,
                // and theme 7 clamps to row 0 and gets the dark set.
                colorOptions[0] = new ColorizationOptions(dc.DIAL_NO_COLOUR_DARK, null, dc.DIAL_NO_COLOUR_DARK, dc.METAL_NO_COLOR_LIGHT_DATE, dc.DIAL_NO_COLOUR_DARK, base, lumiAmbient);
                colorOptions[1] = new ColorizationOptions(dc.DIAL_NO_COLOUR_DARK, null, dc.DIAL_NO_COLOUR_DARK, dc.METAL_NO_COLOR_LIGHT_DATE, dc.DIAL_NO_COLOUR_DARK, base, lumiAmbient);
                colorOptions[2] = new ColorizationOptions(dc.DIAL_NO_COLOUR_DARK, null, dc.DIAL_NO_COLOUR_DARK, dc.METAL_NO_COLOR_LIGHT_DATE, dc.DIAL_NO_COLOUR_DARK, base, lumiAmbient);
                colorOptions[3] = new ColorizationOptions(dc.DIAL_NO_COLOUR_LIGHT, null, dc.DIAL_NO_COLOUR_LIGHT, dc.METAL_NO_COLOR_DARK_DATE, dc.DIAL_NO_COLOUR_LIGHT, base_u, lumiAmbient);
                colorOptions[4] = new ColorizationOptions(dc.DIAL_NO_COLOUR_LIGHT, null, dc.DIAL_NO_COLOUR_LIGHT, dc.METAL_NO_COLOR_DARK_DATE, dc.DIAL_NO_COLOUR_LIGHT, base_u, lumiAmbient);
                colorOptions[5] = new ColorizationOptions(dc.DIAL_NO_COLOUR_LIGHT, null, dc.DIAL_NO_COLOUR_LIGHT, dc.METAL_NO_COLOR_DARK_DATE, dc.DIAL_NO_COLOUR_LIGHT, base_u, lumiAmbient);

                //SET WATCH FACE THEME
                complicationWatch.setColorization(getOptionForTheme(colorOptions, themeId));
                return complicationWatch;
            }
            // GMT is built through getWatchWithDesignOption with null, so getGMT supplies its
            // default design options. The cast to GMTWatch relies on watchType.getModelClassName()
            // naming a class that the dispatcher maps to getGMT.
            case GMT:
            {
                //Create Watch Base
                GMTWatch gmtWatch = (GMTWatch)getWatchWithDesignOption(context, watchType.getModelClassName(), null);

                //COLOURS
                ColorizationOptions[] colorOptions = new ColorizationOptions[7];
                // Seven rows for ids 0 to 6. The dial colour fills the first and third slots, and
                // the second slot, which the chrono rows fill with a COUNTER colour, is null.
                // Metal is METAL_MID_BLACK except on the gold row. For example, id 2 gives a white
                // dial with a blue highlight.
                colorOptions[0] = new ColorizationOptions(dc.DIAL_BLACK, null, dc.DIAL_BLACK, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[1] = new ColorizationOptions(dc.DIAL_BLUE, null, dc.DIAL_BLUE, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[2] = new ColorizationOptions(dc.DIAL_WHITE, null, dc.DIAL_WHITE, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_BLUE, lumiAmbient);
                colorOptions[3] = new ColorizationOptions(dc.DIAL_SILVER, null, dc.DIAL_SILVER, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[4] = new ColorizationOptions(dc.DIAL_ANTHRACITE, null, dc.DIAL_ANTHRACITE, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_BLUE, lumiAmbient);
                colorOptions[5] = new ColorizationOptions(dc.DIAL_BROWN, null, dc.DIAL_BROWN, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[6] = new ColorizationOptions(dc.DIAL_GOLD, null, dc.DIAL_GOLD, dc.METAL_YELLOW_GOLD, dc.LUMI_WHITE, dc.HIGHLIGHT_YELLOW, lumiAmbient);

                //SET WATCH FACE THEME
                gmtWatch.setColorization(getOptionForTheme(colorOptions, themeId));

                return gmtWatch;
            }
            // The cast to ThreeHandWatch needs getModelClassName() to return a name the dispatcher
            // sends to getThreeHand. Both the ThreeHandWatch and ComplicationsWatch names do that.
            case THREE_HAND:{
                //CREATE WATCH BASE
                ThreeHandWatch threeHandWatch = (ThreeHandWatch)getWatchWithDesignOption(context, watchType.getModelClassName(), null);

                //COLOURS
                ColorizationOptions[] colorOptions = new ColorizationOptions[7];
                // The first three rows use METAL_SILVER with a highlight that matches the dial:
                // black, blue and white. Id 6 pairs the gold dial with a white highlight, where
                // the GMT table uses yellow.
                colorOptions[0] = new ColorizationOptions(dc.DIAL_BLACK, null, dc.DIAL_BLACK, dc.METAL_SILVER, dc.LUMI_WHITE, dc.HIGHLIGHT_BLACK, lumiAmbient);
                colorOptions[1] = new ColorizationOptions(dc.DIAL_BLUE, null, dc.DIAL_BLUE, dc.METAL_SILVER, dc.LUMI_WHITE, dc.HIGHLIGHT_BLUE, lumiAmbient);
                colorOptions[2] = new ColorizationOptions(dc.DIAL_WHITE, null, dc.DIAL_WHITE, dc.METAL_SILVER, dc.LUMI_WHITE, dc.HIGHLIGHT_WHITE, lumiAmbient);
                colorOptions[3] = new ColorizationOptions(dc.DIAL_SILVER, null, dc.DIAL_SILVER, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_BLACK, lumiAmbient);
                colorOptions[4] = new ColorizationOptions(dc.DIAL_ANTHRACITE, null, dc.DIAL_ANTHRACITE, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_BLACK, lumiAmbient);
                colorOptions[5] = new ColorizationOptions(dc.DIAL_BROWN, null, dc.DIAL_BROWN, dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_WHITE, lumiAmbient);
                colorOptions[6] = new ColorizationOptions(dc.DIAL_GOLD, null, dc.DIAL_GOLD, dc.METAL_YELLOW_GOLD, dc.LUMI_WHITE, dc.HIGHLIGHT_WHITE, lumiAmbient);

                //SET WATCH FACE THEME
                threeHandWatch.setColorization(getOptionForTheme(colorOptions, themeId));

                return threeHandWatch;
            }
            // The result is cast to ChronoWatch, so the class named by getModelClassName() must go
            // to a dispatcher branch whose builder returns a ChronoWatch.
            case CHRONO:{
                //CREATE WATCH BASE
                ChronoWatch chronoWatch = (ChronoWatch)getWatchWithDesignOption(context, watchType.getModelClassName(), null);

                //COLOURS
                ColorizationOptions[] colorOptions = new ColorizationOptions[7];
                // Each row puts a COUNTER colour that matches the dial in the second slot. Id 3
                // (silver dial, matt silver counters) is the only row with a blue highlight, and
                // id 6 the only one with a yellow highlight and yellow-gold metal.
                colorOptions[0] = new ColorizationOptions(dc.DIAL_BLACK,     dc.COUNTER_BLACK,     dc.DIAL_BLACK,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[1] = new ColorizationOptions(dc.DIAL_BLUE,         dc.COUNTER_BLUE,     dc.DIAL_BLUE,         dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[2] = new ColorizationOptions(dc.DIAL_WHITE,     dc.COUNTER_WHITE,     dc.DIAL_WHITE,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[3] = new ColorizationOptions(dc.DIAL_SILVER,     dc.COUNTER_MATT_SILVER,     dc.DIAL_SILVER,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_BLUE, lumiAmbient);
                colorOptions[4] = new ColorizationOptions(dc.DIAL_ANTHRACITE, dc.COUNTER_ANTHRACITE,  dc.DIAL_ANTHRACITE,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[5] = new ColorizationOptions(dc.DIAL_BROWN,       dc.COUNTER_BROWN,     dc.DIAL_BROWN,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[6] = new ColorizationOptions(dc.DIAL_GOLD, dc.COUNTER_GOLD, dc.DIAL_GOLD, dc.METAL_YELLOW_GOLD, dc.LUMI_WHITE, dc.HIGHLIGHT_YELLOW, lumiAmbient);

                //SET WATCH FACE THEME
                chronoWatch.setColorization(getOptionForTheme(colorOptions, themeId));

                return chronoWatch;
            }
            // Six rows in which the third slot repeats the counter colour instead of the dial
            // colour, unlike the GMT, three-hand and chrono tables.
            case CHRONO_2:{
                //CREATE WATCH BASE
                Chrono2CounterWatch chrono2CounterWatch = (Chrono2CounterWatch)getWatchWithDesignOption(context, watchType.getModelClassName(), null);

                //COLOURS
                ColorizationOptions[] colorOptions = new ColorizationOptions[6];
                // Id 1 is the only row with METAL_BLACK. Ids 1 to 3 share DIAL_HEUER_SILVER and
                // differ only in counter colour, and ids 0, 4 and 5 put shiny silver counters on
                // black, blue and anthracite dials.
                colorOptions[0] = new ColorizationOptions(dc.DIAL_BLACK, dc.COUNTER_SHINY_SILVER, dc.COUNTER_SHINY_SILVER,     dc.METAL_MID_BLACK,     dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[1] = new ColorizationOptions(dc.DIAL_HEUER_SILVER,         dc.COUNTER_BLACK,  dc.COUNTER_BLACK,     dc.METAL_BLACK,             dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[2] = new ColorizationOptions(dc.DIAL_HEUER_SILVER,         dc.COUNTER_OFF_BLACK,     dc.COUNTER_OFF_BLACK,     dc.METAL_MID_BLACK,     dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[3] = new ColorizationOptions(dc.DIAL_HEUER_SILVER,         dc.COUNTER_BLUE, dc.COUNTER_BLUE,     dc.METAL_MID_BLACK,     dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[4] = new ColorizationOptions(dc.DIAL_BLUE, dc.COUNTER_SHINY_SILVER,  dc.COUNTER_SHINY_SILVER,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);
                colorOptions[5] = new ColorizationOptions(dc.DIAL_ANTHRACITE, dc.COUNTER_SHINY_SILVER,  dc.COUNTER_SHINY_SILVER,     dc.METAL_MID_BLACK, dc.LUMI_WHITE, dc.HIGHLIGHT_RED, lumiAmbient);

                //SET WATCH FACE THEME
                chrono2CounterWatch.setColorization(getOptionForTheme(colorOptions, themeId));

                return chrono2CounterWatch;
            }
            // Only two rows, so any themeId other than 0 or 1 (for example 3 or -1) clamps to row
            // 0 and gives the black dial.
            case CHRONO_1:{
                //CREATE WATCH BASE
                Chrono1CounterWatch chrono1CounterWatch = (Chrono1CounterWatch)getWatchWithDesignOption(context, watchType.getModelClassName(), null);

                //COLOURS
                ColorizationOptions[] colorOptions = new ColorizationOptions[2];
                // Both rows use matt silver counters, METAL_MID_BLACK and a white highlight; only
                // the dial colour differs.
                colorOptions[0] = new ColorizationOptions(dc.DIAL_BLACK,       dc.COUNTER_MATT_SILVER,      dc.COUNTER_MATT_SILVER,       dc.METAL_MID_BLACK,     dc.LUMI_WHITE, dc.HIGHLIGHT_WHITE, lumiAmbient);
                colorOptions[1] = new ColorizationOptions(dc.DIAL_HEUER_SILVER,         dc.COUNTER_MATT_SILVER, dc.COUNTER_MATT_SILVER,     dc.METAL_MID_BLACK,     dc.LUMI_WHITE, dc.HIGHLIGHT_WHITE, lumiAmbient);

                //SET WATCH FACE THEME
                chrono1CounterWatch.setColorization(getOptionForTheme(colorOptions, themeId));

                return chrono1CounterWatch;
            }
            // themeId becomes the row index into the seven-entry Heuer01 table, with no clamping.
            // So it must be 0 to 6, and 7 throws ArrayIndexOutOfBoundsException instead of falling
            // back like getOptionForTheme.
            case HEUER_01:
                //CREATE WATCH BASE
                initHeuer01designOptionsIfNeeded();
                return getClassicHeuer01Watch(context, themeId);

            // Same direct row lookup in the eight-entry Heuer02 table, so themeId must be 0 to 7.
            case HEUER_02:
                //CREATE WATCH BASE
                initHeuer02designOptionsIfNeeded();
                return getClassicHeuer02Watch(context, themeId);
            // Any WatchType without a case returns null here, whereas getWatch(WatchType) falls
            // back to a three-hand watch.
            default:
                return null;
        }
    }

    /**
     * Fills the Heuer01 table once, and later calls keep the first set of objects. The rows share
     * one movement name and differ in dial, counter and hand names; row 4, for instance, uses
     * gold-named assets for every counter and hand.
     */
    private static void initHeuer01designOptionsIfNeeded() {
        if(mHeuer01designOptions == null) {
            mHeuer01designOptions = new Heuer01DesignOption[7];

            mHeuer01designOptions[0] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_black_rhodium_red", "h01_classic_at6_red", "h01_classic_at9_silver", "h01_classic_at12_red", "h01_classic_hour_light", "h01_classic_minute_light", "h01_classic_second_red" );
            mHeuer01designOptions[1] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_blue_rhodium_red", "h01_classic_at6_red", "h01_classic_at9_silver", "h01_classic_at12_red", "h01_classic_hour_light", "h01_classic_minute_light", "h01_classic_second_red" );
            mHeuer01designOptions[2] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_brown_rhodium_red", "h01_classic_at6_red", "h01_classic_at9_silver", "h01_classic_at12_red", "h01_classic_hour_light", "h01_classic_minute_light", "h01_classic_second_red" );
            mHeuer01designOptions[3] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_black_black_gold", "h01_classic_at6_silver", "h01_classic_at9_black", "h01_classic_at12_silver",  "h01_classic_hour_dark", "h01_classic_minute_dark", "h01_classic_second_black" );
            mHeuer01designOptions[4] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_black_rose_gold_red", "h01_classic_at6_gold", "h01_classic_at9_gold", "h01_classic_at12_gold", "h01_classic_hour_gold", "h01_classic_minute_gold", "h01_classic_second_gold" );
            mHeuer01designOptions[5] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_black_rhodium_blue", "h01_classic_at6_blue", "h01_classic_at9_silver", "h01_classic_at12_blue", "h01_classic_hour_light", "h01_classic_minute_light", "h01_classic_second_blue" );
            mHeuer01designOptions[6] = new Heuer01DesignOption("h01_classic_movement", "h01_classic_dial_black_rhodium_green", "h01_classic_at6_green", "h01_classic_at9_silver", "h01_classic_at12_green", "h01_classic_hour_light", "h01_classic_minute_light", "h01_classic_second_green" );

        }
    }

    /**
     * Fills the Heuer02 table once with eight rows of ten asset names each, where the last four
     * names carry the h02_am_ prefix. Rows 4 to 7 share the silver_dark hour and minute names and
     * the white second hand, and differ in movement, dial and date wheel.
     */
    private static void initHeuer02designOptionsIfNeeded() {
        if(mHeuer02designOptions == null) {
            mHeuer02designOptions = new Heuer02DesignOption[8];

            mHeuer02designOptions[0] = new Heuer02DesignOption("h02_classic_movement_black", "h02_classic_dial_silver",      "h02_classic_hour_silver",      "h02_classic_minute_silver",      "h02_classic_second_red",       "h02_classic_date_wheel_silver",    "h02_am_dial_silver_black_red", "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");
            mHeuer02designOptions[1] = new Heuer02DesignOption("h02_classic_movement_black", "h02_classic_dial_silver_blue", "h02_classic_hour_silver",      "h02_classic_minute_silver",      "h02_classic_second_red",       "h02_classic_date_wheel_silver",    "h02_am_dial_silver_black_red", "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");
            mHeuer02designOptions[2] = new Heuer02DesignOption("h02_classic_movement_black", "h02_classic_dial_steel",       "h02_classic_hour_steel",       "h02_classic_minute_steel",       "h02_classic_second_steel",     "h02_classic_date_wheel_silver",    "h02_am_dial_silver_black",     "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");
            mHeuer02designOptions[3] = new Heuer02DesignOption("h02_classic_movement_black", "h02_classic_dial_champagne",   "h02_classic_hour_champagne",   "h02_classic_minute_champagne",   "h02_classic_second_champagne", "h02_classic_date_wheel_champagne", "h02_am_dial_champagne",        "h02_am_hour_champagne", "h02_am_minute_champagne", "h02_am_date_wheel_champagne");
            mHeuer02designOptions[4] = new Heuer02DesignOption("h02_classic_movement_blue", "h02_classic_dial_orange",        "h02_classic_hour_silver_dark", "h02_classic_minute_silver_dark", "h02_classic_second_white",     "h02_classic_date_wheel_orange",    "h02_am_dial_silver_black",     "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");
            mHeuer02designOptions[5] = new Heuer02DesignOption("h02_classic_movement_blue", "h02_classic_dial_yellow",        "h02_classic_hour_silver_dark", "h02_classic_minute_silver_dark", "h02_classic_second_white",     "h02_classic_date_wheel_yellow",    "h02_am_dial_silver_black",     "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");
            mHeuer02designOptions[6] = new Heuer02DesignOption("h02_classic_movement_deep_dark", "h02_classic_dial_red",      "h02_classic_hour_silver_dark", "h02_classic_minute_silver_dark", "h02_classic_second_white",     "h02_classic_date_wheel_red",       "h02_am_dial_silver_black",     "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");
            mHeuer02designOptions[7] = new Heuer02DesignOption("h02_classic_movement_deep_dark", "h02_classic_dial_blue",     "h02_classic_hour_silver_dark", "h02_classic_minute_silver_dark", "h02_classic_second_white",     "h02_classic_date_wheel_blue",      "h02_am_dial_silver_black",     "h02_am_hour_steel",     "h02_am_minute_steel",     "h02_am_date_wheel_steel");

        }
    }

    /**
     * Helper for colorization option; falls back to the first option when the id is out of range.
     */
    private static ColorizationOptions getOptionForTheme(ColorizationOptions[] options, int id){
        // With a seven-row table, ids 0 to 6 select their own row, while 7 or -2 both become 0. An
        // empty array would still throw, because index 0 does not exist.
        if(id < 0 || id >= options.length) {
            id = 0;
        }

        return options[id];
    }

    /**
     * Default complications watch with no design options or partner theme. It requests a counter
     * count of 0, which ComplicationsWatch.getCorrectedCountersNumber turns into the real count,
     * and uses themeId 2 for the light or dark choice.
     */
    public static ComplicationsWatch getComplicationWatch(Context context){
        return getComplicationWatch(context, null, null, 0, 2);
    }

    /**
     * Builds a ComplicationsWatch whose asset names are composed from the corrected dial count and
     * whose light or dark set comes from themeId. A partner theme only replaces the background
     * bitmap; the hands, index and layers still follow ComplicationsWatch.isThemeLight(themeId).
     */
    public static ComplicationsWatch getComplicationWatch(Context context, DesignOptions designOptions, PartnerTheme theme, int countersNumber, int themeId){
        String version = "";
        int numberOfDials = ComplicationsWatch.getCorrectedCountersNumber(countersNumber);

        UserData userData = new UserData(version, new Date());

        // The background is decoded from a drawable resource on every call.
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, and that
        // null goes straight to setCustomBackgroundBitmap.
        if (theme != null){
            userData.setCustomBackgroundBitmap(BitmapFactory.decodeResource(context.getResources(), theme.getDialResId()));
        } else {
            if(ComplicationsWatch.isThemeLight(themeId)){
                userData.setCustomBackgroundBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.light_dial));
            } else {
                userData.setCustomBackgroundBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dark_dial));
            }

        }

        // date position and text rotation depend on the number of counters
        int x, y;
        int positionAngle;
        final float angle = 0.f;

        // Only counts 1, 2 and 3 get a date placement; any other corrected count leaves the date
        // at 0,0 with no rotation. For 3 counters the date sits at 265,265 with text rotation -45,
        // while 1 and 2 keep a rotation of 0.
        switch (numberOfDials){
            case 1:
                positionAngle = 0;
                x = 64;
                y = 180;
                break;
            case 2:
                positionAngle = 0;
                x = 180;
                y = 292;
                break;
            case 3:
                positionAngle = -45;
                x = 265;
                y = 265;
                break;
            default:
                positionAngle = 0; x = 0; y = 0;
        }

        // All three date asset names are the same empty minute-track name, so this date differs
        // from the other builders' only in its position and text rotation. The second coordinate
        // pair is left at 0,0.
        DialDate dialDate = new DialDate( "dial_minutry_empty2", "dial_minutry_empty2", "dial_minutry_empty2", x, y, 0, 0);

        dialDate.setDateTextRotation(positionAngle);

        Hand hourHand, minuteHand;
        Hand secondHand;
        DialIndex dialIndex;

        String minuteColorHand, minuteLumiHand, minuteAccHand, secondHandPin, secondHandCentre;

        // The light and dark branches differ only in asset names. Both use the 19.5,169 pivot and
        // a zero angle for every hand, and both leave the hour and minute highlight slots on the
        // empty highlight assets.
        if(ComplicationsWatch.isThemeLight(themeId)){
            // The index name embeds the dial count; with 2 counters, for example, the light branch
            // asks for light_dial_index_metal_2_counter.
            dialIndex = new DialIndex( "light_dial_index_metal_" + numberOfDials + "_counter", emptyAsset, "dial_index_highlight" );
            secondHandPin  = "light_second_hand_pin";
            secondHandCentre= "light_second_hand_metal";
            minuteColorHand = "light_minute_hand_metal";
            hourHand = new Hand("light_hour_hand_metal", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 19.5f, 169.f, angle, angle);
            minuteLumiHand = minuteAccHand =  "cl_hand_minute_highlight_empty";
            secondHand = new Hand(secondHandPin, secondHandCentre, "cl_hand_second_highlight_empty", "second_hand_tip", 19.5f, 169.f, angle, angle);
            minuteHand = new Hand(minuteColorHand, minuteLumiHand, minuteAccHand, 19.5f, 169.f, angle, angle);
        } else {
            dialIndex = new DialIndex( "dark_dial_index_metal_" + numberOfDials + "_counter", emptyAsset, "dial_index_highlight" );
            secondHandPin  = "dark_second_hand_pin";
            secondHandCentre= "dark_second_hand";
            minuteColorHand = "dark_minute_hand_metal";
            hourHand = new Hand("dark_hour_hand_metal", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 19.5f, 169.f, angle, angle);
            minuteLumiHand = minuteAccHand =  "cl_hand_minute_highlight_empty";
            secondHand = new Hand(secondHandPin, secondHandCentre, "cl_hand_second_highlight_empty", "second_hand_tip", 19.5f, 169.f, angle, angle);
            minuteHand = new Hand(minuteColorHand, minuteLumiHand, minuteAccHand, 19.5f, 169.f, angle, angle);
        }

        // The badge and minute-track pairs go into the overlay list in that order. The flange
        // minute-track pair sits inside the Flange, whose own two layers are emptyAsset.
        BlackWhiteAsset badging = new BlackWhiteAsset("light_dial_badge", "dark_dial_badge");
        BlackWhiteAsset emptyOption = new BlackWhiteAsset("light_dial_flange_minutry", "dark_dial_flange_minutry");
        BlackWhiteAsset l1 = new BlackWhiteAsset("light_dial_minutry", "dark_dial_minutry");

        List<BlackWhiteAsset> list = new LinkedList<>();
        list.add(badging);
        list.add(l1);

        Flange flange = new Flange(emptyAsset, emptyAsset, emptyOption);

        // base is emptyAsset on both sides, and the count-specific layer is dialBackground; three
        // counters, for example, give dark_dial_3_counter and light_dial_3_counter.
        DialBackgroundMaterial base = new DialBackgroundMaterial(emptyAsset, emptyAsset );
        DialBackgroundMaterial dialBackground = new DialBackgroundMaterial("dark_dial_" + numberOfDials + "_counter", "light_dial_" + numberOfDials + "_counter");

        // Each ambient lumi list holds eight names: position 1 is the white asset, position 7 the
        // black one, and every other position the colour asset.
        AssetsArray minuteAmbientAssets = new AssetsArray("int_am_mins_lumi_colour", "int_am_mins_lumi_white", "int_am_mins_lumi_colour", "int_am_mins_lumi_colour",
                "int_am_mins_lumi_colour", "int_am_mins_lumi_colour", "int_am_mins_lumi_colour", "int_am_mins_lumi_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("int_am_hrs_lumi_colour", "int_am_hrs_lumi_white", "int_am_hrs_lumi_colour", "int_am_hrs_lumi_colour",
                "int_am_hrs_lumi_colour", "int_am_hrs_lumi_colour", "int_am_hrs_lumi_colour", "int_am_hrs_lumi_black");

        // The ambient hands pivot on HAND_PIVOT_CLASSIC (19 by 165.5), not on the 19.5 by 169
        // point used by the active complications hands.
        HandAmbient minuteAmbient =  new HandAmbient("int_am_mins", "cl_hand_minute_highlight_empty", minuteAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("int_am_hrs", "cl_hand_hour_highlight_empty", hoursAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);

        // slots 1..3 hold the ambient dial for each possible counter count
        DialIndexAmbient[] dialIndexArray = new DialIndexAmbient[4];
        // Slot 0 stays null and is never passed on, and all three filled entries reach the
        // constructor whatever numberOfDials is. For i = 2 the names read int_am_dial_2_counter,
        // int_am_lumi_colour_2_counter, int_am_lumi_white_2_counter and
        // int_am_lumi_black_2_counter.
        for(int i = 1; i <= 3; i++){
            String dialIndexLumiColour = "int_am_lumi_colour_"  + i + "_counter";
            AssetsArray dialAmbientAssets = new AssetsArray(dialIndexLumiColour, "int_am_lumi_white_" + i + "_counter", dialIndexLumiColour, dialIndexLumiColour,
                    dialIndexLumiColour, dialIndexLumiColour, dialIndexLumiColour, "int_am_lumi_black_" + i + "_counter");
            dialIndexArray[i] = new DialIndexAmbient("int_am_dial_" + i + "_counter", "dial_minutry_empty2", dialAmbientAssets);
        }

        // Without design options, the complications watch takes the defaults shared by the
        // three-hand and GMT builders.
        if (designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsFor3HandAndGMT();
        }

        ComplicationsWatch watch = new ComplicationsWatch(userData, secondHand, minuteHand, hourHand, dialDate, dialIndex, list, flange,
                dialBackground, base, minuteAmbient, hourAmbient, dialIndexArray[1], dialIndexArray[2], dialIndexArray[3], designOptions);


        watch.init(context);
        watch.setNumDials(numberOfDials);

        return watch;
    }

    public static GMTWatch getGMT(Context context) {
        return getGMT(context, null);
    }

    /**
     * Builds the GMT model: classic hands on the classic pivots, a GMT hand on
     * CLASSIC_HAND_CENTER_PIN, date and index layers with suffix 1, and ambient variants for the
     * hour, minute and GMT hands plus the dial.
     */
    public static GMTWatch getGMT(Context context, DesignOptions designOptions) {
        // The watch name comes from a string resource, so it follows the device locale.
        String gmtName = context.getString(R.string.default_name_gmt);

        UserData userData = new UserData(gmtName, new Date());

        // Four-asset Hand overload. The GMT second hand leaves both trailing highlight slots on
        // the empty highlight asset, while the three-hand and chrono second hands put a
        // shading-colour highlight in the last slot.
        Hand secondHand = new Hand("cl_hand_second_metal_centrepin", "cl_hand_second_metal_shadingcolour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", CLASSIC_HAND_SECOND_PIVOT.x, CLASSIC_HAND_SECOND_PIVOT.y, 0.f, 0.f);

        Hand minuteHand = new Hand("cl_hand_minute_metal_shadingcolour", "cl_hand_minute_lumi_shadingcolour", "cl_hand_minute_highlight_empty", CLASSIC_HAND_MINUTE_PIVOT.x, CLASSIC_HAND_MINUTE_PIVOT.y, 0.f, 0.f);
        Hand hourHand = new Hand("cl_hand_hour_metal_shadingcolour", "cl_hand_hour_lumi_shadingcolour", "cl_hand_hour_highlight_empty", CLASSIC_HAND_HOUR_PIVOT.x, CLASSIC_HAND_HOUR_PIVOT.y, 0.f, 0.f);
        // The GMT hand reuses the second hand's centre-pin asset and pivots at 19 by 166, one unit
        // left of the 20 by 166 second-hand pivot.
        GMTHand gmtHand = new GMTHand("cl_hand_second_metal_centrepin", "cl_hand_gmt_metal_shadingcolour", "cl_hand_gmt_lumi_colour", "cl_hand_gmt_highlight_colour", "cl_hand_gmt_highlight_border", CLASSIC_HAND_CENTER_PIN.x, CLASSIC_HAND_CENTER_PIN.y);

        // Both coordinate pairs are 282,181 here, whereas the three-hand date uses two different x
        // values.
        DialDate dialDate = new DialDate("dial_date_metal_shadingcolour1", "dial_date_blackspace1", "dial_date_whitespace1", 282, 181, 282, 181);

        DialIndex dialIndex = new DialIndex("dial_index_metal_shadingcolour1", "dial_index_lumi_shadingcolour1", "dial_index_highlight_shadingcolour1");

        BlackWhiteAsset badging = new BlackWhiteAsset("badging_black1", "badging_white1");
        BlackWhiteAsset emptyOption = new BlackWhiteAsset("dial_flange_dots_numbers_black1", "dial_flange_dots_numbers1");
        BlackWhiteAsset l1 = new BlackWhiteAsset("dial_minutry_black1", "dial_minutry1");

        List<BlackWhiteAsset> list = new LinkedList<>();
        list.add(badging);
        list.add(l1);

        Flange flange = new Flange("dial_flange_shadingcolour_dark1", "dial_flange_shadingcolour_light1", emptyOption);

        DialBackgroundMaterial base = new DialBackgroundMaterial("dial_dial_shadingcolour_dark1", "dial_dial_shadingcolour_light1");


        AssetsArray minuteAmbientAssets = new AssetsArray("classic_am_mins_lumi_colour", "classic_am_mins_lumi_white", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour",
                "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("classic_am_hours_lumi_colour", "classic_am_hours_lumi_white", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour",
                "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_black");


        AssetsArray gmtHandAmbientAssets = new AssetsArray("classic_am_gmthand_lumi_colour", "classic_am_gmthand_lumi_white", "classic_am_gmthand_lumi_colour", "classic_am_gmthand_lumi_colour",
                "classic_am_gmthand_lumi_colour", "classic_am_gmthand_lumi_colour", "classic_am_gmthand_lumi_colour", "classic_am_gmthand_lumi_black");

        AssetsArray gmtDialAmbientAssets = new AssetsArray("gmt_am_lumi_colour", "gmt_am_lumi_white", "gmt_am_lumi_colour", "gmt_am_lumi_colour",
                "gmt_am_lumi_colour", "gmt_am_lumi_colour", "gmt_am_lumi_colour", "gmt_am_lumi_black");

        HandAmbient minuteAmbient =  new HandAmbient("ic_minuteshand_am", "cl_hand_minute_highlight_empty", minuteAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("ic_hourshand_am", "cl_hand_hour_highlight_empty", hoursAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);
        // The ambient GMT hand uses hr_hand_minute_empty in two slots, reuses the classic
        // centre-pin asset and pivots on HAND_PIVOT_CLASSIC.
        GMTHandAmbient gmtHandAmbient =  new GMTHandAmbient("cl_hand_second_metal_centrepin", "ic_gmthand_am", "hr_hand_minute_empty", gmtHandAmbientAssets, "hr_hand_minute_empty", HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y);
        DialIndexAmbient gmtDialAmbient =  new DialIndexAmbient("gmt_am_dial", "dial_minutry_empty2", gmtDialAmbientAssets);

        if (designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsFor3HandAndGMT();
        }
        // A fixed zone ID string is passed to the constructor between the GMT hand and the date,
        // so every GMT watch built here starts with the same zone.
        GMTWatch animationWatchFace = new GMTWatch(userData, secondHand, minuteHand, hourHand, gmtHand, "Europe/London", dialDate, dialIndex,
                list, flange, base, minuteAmbient, hourAmbient, gmtHandAmbient, gmtDialAmbient,
                designOptions);

        // init(context) runs only after all parts are passed to the constructor, so the returned
        // object is already initialised with the caller's Context.
        animationWatchFace.init(context);

        return animationWatchFace;
    }

    public static ThreeHandWatch getThreeHand(Context context) {
        return getThreeHand(context, null);
    }

    /**
     * Builds the three-hand model from the suffix-2 asset set. It adds a second background layer,
     * base2, and a single ambient dial, then initialises the watch.
     */
    public static ThreeHandWatch getThreeHand(Context context, DesignOptions designOptions) {
        String name = context.getString(R.string.default_name_3_hand);

        UserData userData = new UserData(name, new Date());

        Hand secondHand = new Hand("cl_hand_second_metal_centrepin", "cl_hand_second_metal_shadingcolour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_shadingcolour", CLASSIC_HAND_SECOND_PIVOT.x, CLASSIC_HAND_SECOND_PIVOT.y, 0.f, 0.f);

        Hand minuteHand = new Hand("cl_hand_minute_metal_shadingcolour", "cl_hand_minute_lumi_shadingcolour", "cl_hand_minute_highlight_empty", CLASSIC_HAND_MINUTE_PIVOT.x, CLASSIC_HAND_MINUTE_PIVOT.y, 0.f, 0.f);
        Hand hourHand = new Hand("cl_hand_hour_metal_shadingcolour", "cl_hand_hour_lumi_shadingcolour", "cl_hand_hour_highlight_empty", CLASSIC_HAND_HOUR_PIVOT.x, CLASSIC_HAND_HOUR_PIVOT.y, 0.f, 0.f);

        // Unlike GMT, the two date coordinate pairs differ in x (310 and 266) and share a y of
        // 180.
        DialDate dialDate = new DialDate("dial_date_metal_shadingcolour2", "dial_date_blackspace2", "dial_date_whitespace2", 310, 180, 266, 180);

        DialIndex dialIndex = new DialIndex("dial_index_metal_shadingcolour2", "dial_index_lumi_shadingcolour2", "dial_index_highlight_shadingcolour2");

        BlackWhiteAsset badging = new BlackWhiteAsset("badging_black2", "badging_white2");
        BlackWhiteAsset emptyOption = new BlackWhiteAsset("dial_flange_minutry_black2", "dial_flange_minutry2");
        // The minute-track overlay uses the same empty name on both sides, so this pair supplies
        // no distinct minute track.
        BlackWhiteAsset l1 = new BlackWhiteAsset("dial_minutry_empty2", "dial_minutry_empty2");

        List<BlackWhiteAsset> list = new LinkedList<>();
        list.add(badging);
        list.add(l1);

        Flange flange = new Flange("dial_flange_shadingcolour_dark2", "dial_flange_shadingcolour_light2", emptyOption);

        // base2 holds the same flange lumi colour asset on both sides and is passed right after
        // base to the constructor.
        DialBackgroundMaterial base2 = new DialBackgroundMaterial("dial_flange_lumi_colour2", "dial_flange_lumi_colour2");
        DialBackgroundMaterial base = new DialBackgroundMaterial("dial_dial_shadingcolour_dark2", "dial_dial_shadingcolour_light2");

       AssetsArray minuteAmbientAssets = new AssetsArray("classic_am_mins_lumi_colour", "classic_am_mins_lumi_white", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour",
                "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("classic_am_hours_lumi_colour", "classic_am_hours_lumi_white", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour",
                "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_black");


        HandAmbient minuteAmbient =  new HandAmbient("ic_minuteshand_am", "cl_hand_minute_highlight_empty", minuteAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("ic_hourshand_am", "cl_hand_hour_highlight_empty", hoursAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);


        AssetsArray dialAmbientAssets = new AssetsArray("3hand_am_lumi_colour", "3hand_am_lumi_white", "3hand_am_lumi_colour", "3hand_am_lumi_colour",
                "3hand_am_lumi_colour", "3hand_am_lumi_colour", "3hand_am_lumi_colour", "3hand_am_lumi_black");
        DialIndexAmbient threeHandDialAmbient =  new DialIndexAmbient("3hand_am_dial", "dial_minutry_empty2", dialAmbientAssets);

        if (designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsFor3HandAndGMT();
        }

        ThreeHandWatch animationWatchFace = new ThreeHandWatch(userData, secondHand, minuteHand, hourHand, dialDate, dialIndex,
                list, flange, base, base2, minuteAmbient, hourAmbient, threeHandDialAmbient, designOptions);

        animationWatchFace.init(context);

        return animationWatchFace;
    }

    public static Chrono3CounterWatch getChronoWatch3(Context context) {
        return getChronoWatch3(context, null);
    }


    /**
     * Builds the three-counter chrono: three counter hands on their own pivots, each wrapped in a
     * Counter with its layer assets, plus suffix-3 dial layers, classic ambient hands and one
     * ambient dial. Defaults come from getDesignOptionsForChrono3.
     */
    public static Chrono3CounterWatch getChronoWatch3(Context context, DesignOptions designOptions) {
        String name = context.getString(R.string.default_name_chrono);

        UserData userData = new UserData(name, new Date());

        Hand secondHand = new Hand("cl_hand_second_metal_centrepin", "cl_hand_second_metal_shadingcolour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_shadingcolour", CLASSIC_HAND_SECOND_PIVOT.x, CLASSIC_HAND_SECOND_PIVOT.y, 0.f, 0.f);

        Hand minuteHand = new Hand("cl_hand_minute_metal_shadingcolour", "cl_hand_minute_lumi_shadingcolour", "cl_hand_minute_highlight_empty", CLASSIC_HAND_MINUTE_PIVOT.x, CLASSIC_HAND_MINUTE_PIVOT.y, 0.f, 0.f);
        Hand hourHand = new Hand("cl_hand_hour_metal_shadingcolour", "cl_hand_hour_lumi_shadingcolour", "cl_hand_hour_highlight_empty", CLASSIC_HAND_HOUR_PIVOT.x, CLASSIC_HAND_HOUR_PIVOT.y, 0.f, 0.f);

        // The at12 and at6 counter hands share the 15 by 55 pivot and the counter_hand_centrepin
        // asset. The at9 hand has its own pin asset, a 10 by 40 pivot and an empty tip highlight.
        Hand at12CounterHand = new Hand("counter_hand_centrepin", "counter_at12_hand_metal_shadingcolour3",  "cl_hand_second_highlight_empty", "counter_at12_hand_tip_highlight_colour3", 15.f, 55.f, 0.f, 0.f);
        Hand at6CounterHand = new Hand("counter_hand_centrepin", "counter_at6_hand_metal_shadingcolour3", "cl_hand_second_highlight_empty", "counter_at6_hand_tip_highlight_colour3", 15.f, 55.f, 0.f, 0.f);
        Hand at9CounterHand = new Hand("counter_at9_hand_centrepin", "counter_at9_hand_metal_shadingcolour3", "cl_hand_second_highlight_empty", "counter_at9_hand_tip_highlight_empty3", 10.f, 40.f, 0.f, 0.f);

        // This Counter overload takes the hand, four layer objects and a trailing float pair. at12
        // and at6 share the first value 180 and differ in the second (102 and 257).
        Counter at12ChronoCounter = new Counter(at12CounterHand, new BlackWhiteAsset("counter_at12_ring_minutry_black3", "counter_at12_ring_minutry_white3"),
                new DialBackgroundMaterial("counter_at12_ring_metal_shadingcolour3", "counter_at12_ring_metal_shadingcolour3"), new BlackWhiteAsset("counter_at12_minutry_black3", "counter_at12_minutry_white3"),
                new DialBackgroundMaterial("counter_at12_dial_shadingcolour_dark3", "counter_at12_dial_shadingcolour3"), 180.f, 102.f);

        Counter at6ChronoCounter = new Counter(at6CounterHand, new BlackWhiteAsset("counter_at6_ring_minutry_black3", "counter_at6_ring_minutry_white3"),
                new DialBackgroundMaterial("counter_at6_ring_metal_shadingcolour3", "counter_at6_ring_metal_shadingcolour3"), new BlackWhiteAsset("counter_at6_minutry_black3", "counter_at6_minutry_white3"),
                new DialBackgroundMaterial("counter_at6_dial_shadingcolour_dark3", "counter_at6_dial_shadingcolour3"), 180.f, 257.f);

        // The at9 counter uses the shorter overload with one BlackWhiteAsset and one
        // DialBackgroundMaterial, so it names no ring assets; its float pair is 98,180.
        Counter at9ChronoCounter = new Counter(at9CounterHand, new BlackWhiteAsset("counter_at9_minutry_black3", "counter_at9_minutry_white3"),
                new DialBackgroundMaterial("counter_at9_dial_shadingcolour_dark3", "counter_at9_dial_shadingcolour3"), 98.f, 180.f);

        DialDate dialDate = new DialDate("dial_date_metal_shadingcolour3", "dial_date_blackspace3", "dial_date_whitespace3", 287, 180, 288, 180);

        // The second and third index slots reuse the empty suffix-5 flange lumi name, so only the
        // numbers metal asset belongs to this watch.
        DialIndex dialIndex = new DialIndex("dial_numbers_metal_shadingcolour3", "dial_flange_lumi_empty5", "dial_flange_lumi_empty5");

        DialBackgroundMaterial base2 = new DialBackgroundMaterial("dial_flange_lumi_colour3", "dial_flange_lumi_colour3");

        List<BlackWhiteAsset> list = new LinkedList<>();
        list.add(new BlackWhiteAsset("badging_black3", "badging_white3"));
        list.add(new BlackWhiteAsset("dial_minutry_black3", "dial_minutry_white3"));

        // The flange passes the dark shading asset in both of its material slots.
        Flange flange = new Flange("dial_flange_shadingcolour_dark3", "dial_flange_shadingcolour_dark3", new BlackWhiteAsset("dial_flange_minutry_black3", "dial_flange_minutry_white3"));

        DialBackgroundMaterial dialBase3 = new DialBackgroundMaterial("dial_dial_shadingcolour_dark3", "dial_dial_shadingcolour_light3");


        AssetsArray minuteAmbientAssets = new AssetsArray("classic_am_mins_lumi_colour", "classic_am_mins_lumi_white", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour",
                "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_colour", "classic_am_mins_lumi_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("classic_am_hours_lumi_colour", "classic_am_hours_lumi_white", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour",
                "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_colour", "classic_am_hours_lumi_black");


        HandAmbient minuteAmbient =  new HandAmbient("ic_minuteshand_am", "cl_hand_minute_highlight_empty", minuteAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("ic_hourshand_am", "cl_hand_hour_highlight_empty", hoursAmbientAssets,HAND_PIVOT_CLASSIC.x, HAND_PIVOT_CLASSIC.y, 0.f, 0.f);


        // Like the other lists, slot 1 holds the white variant and the last slot the black
        // variant.
        AssetsArray dialAmbientAssets = new AssetsArray("3chrono_am_lumi_colour", "3chrono_am_lumi_white", "3chrono_am_lumi_colour", "3chrono_am_lumi_colour",
                "3chrono_am_lumi_colour", "3chrono_am_lumi_colour", "3chrono_am_lumi_colour", "3chrono_am_lumi_black");
        DialIndexAmbient threeHandDialAmbient =  new DialIndexAmbient("3chrono_am_dial", "dial_minutry_empty2", dialAmbientAssets);


        if (designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsForChrono3();
        }

        Chrono3CounterWatch animationWatchFace = new Chrono3CounterWatch(userData, secondHand, minuteHand, hourHand, at12ChronoCounter, at6ChronoCounter,
                at9ChronoCounter, dialDate, dialIndex, list, flange, dialBase3, base2, minuteAmbient, hourAmbient, threeHandDialAmbient, designOptions);

        animationWatchFace.init(context);

        return animationWatchFace;
    }

    /**
     * Both convenience overloads build preset row 0; the int overload below accepts only 0 to 6.
     */
    public static Heuer01Watch getClassicHeuer01Watch(Context context) {
        return getClassicHeuer01Watch(context, 0, null);
    }

    public static Heuer01Watch getClassicHeuer01Watch(Context context, DesignOptions designOptions) {
        return getClassicHeuer01Watch(context, 0, designOptions);
    }

    public static Heuer01Watch getClassicHeuer01Watch(Context context, int designOption) {
        return getClassicHeuer01Watch(context, designOption, null);
    }

    /**
     * Builds the Heuer01Watch used by getWatch(Context, String). Hand pivots come from dimension
     * resources, the hands use h01_ac_ metal assets with empty highlights, and the last Builder
     * argument is false where the classic builder passes true.
     */
    private static Heuer01Watch getStudioHeuer01Watch(Context context){
        String name = context.getString(R.string.default_name_heuer_01);

        UserData userData = new UserData(name, new Date());

        Resources res = context.getResources();
        // Resources.getDimension converts the dimension resource to pixels for the current display
        // metrics, so these pivots depend on the device. The classic builder uses fixed constants
        // instead.
        final PointF pivotHour = new PointF(res.getDimension(R.dimen.h01_hand_hours_pivot_x),
                res.getDimension(R.dimen.h01_hand_hours_pivot_y));
        final PointF pivotMinute = new PointF(res.getDimension(R.dimen.h01_hand_minutes_pivot_x),
                res.getDimension(R.dimen.h01_hand_minutes_pivot_y));
        final PointF pivotSecond = new PointF(res.getDimension(R.dimen.h01_hand_seconds_pivot_x),
                res.getDimension(R.dimen.h01_hand_seconds_pivot_y));

        Hand secondHand = new Hand("h01_ac_metal_seconds_colour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", pivotSecond.x, pivotSecond.y, 0.f, 0.f);
        Hand minuteHand = new Hand("h01_ac_metal_minutes_colour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", pivotMinute.x, pivotMinute.y, 0.f, 0.f);
        Hand hourHand = new Hand("h01_ac_metal_hour_colour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", pivotHour.x, pivotHour.y, 0.f, 0.f);

        // Each counter hand takes a pivot plus a second float pair: 180,105 for at12, 180,255 for
        // at6 and 105,179 for at9. The ambient counter hands of both Heuer01Watch builders repeat
        // the same pairs.
        Hand at12Hand = new Hand("h01_ac_metal_at12_colour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", 25.6f, 68.f, 180.f, 105.f);
        Hand at6Hand = new Hand("h01_ac_metal_at6_colour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", 25.6f, 67.4f, 180.f, 255.f);
        Hand at9Hand = new Hand("h01_ac_metal_at9_colour", "cl_hand_second_highlight_empty", "cl_hand_second_highlight_empty", 26.8f, 64.4f, 105.f, 179.f);

        // The four layers reach the Builder in this order: dial colour, date wheel, base layer,
        // then date plug. The base layer uses the same name on both sides.
        DialBackgroundMaterial backBackgroundLayerNotUsed = new DialBackgroundMaterial("h01_ac_dial_base", "h01_ac_dial_base");
        DialBackgroundMaterial dialBackgroundLayer = new DialBackgroundMaterial("h01_ac_dial_colour", "h01_ac_dial_colour");

        DialBackgroundMaterial dateWheel = new DialBackgroundMaterial("h01_ac_date_datewheel_colour", "h01_ac_date_datewheel_white");
        DialBackgroundMaterial dateWheelPlugLayer = new DialBackgroundMaterial("h01_ac_date_plug_black", "h01_ac_date_plug_black");

        AssetsArray minuteAmbientAssets = new AssetsArray("h01_am_lumi_mins_colour", "h01_am_lumi_mins_white", "h01_am_lumi_mins_colour", "h01_am_lumi_mins_colour",
                "h01_am_lumi_mins_colour", "h01_am_lumi_mins_colour", "h01_am_lumi_mins_colour", "h01_am_lumi_mins_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("h01_am_lumi_hours_colour", "h01_am_lumi_hours_white", "h01_am_lumi_hours_colour", "h01_am_lumi_hours_colour",
                "h01_am_lumi_hours_colour", "h01_am_lumi_hours_colour", "h01_am_lumi_hours_colour", "h01_am_lumi_hours_black");

        HandAmbient minuteAmbient =  new HandAmbient("h01_am_hands_mins", "cl_hand_minute_highlight_empty", minuteAmbientAssets,HEUER01_MINUTE_HAND_PIVOT_AMBIENT.x, HEUER01_MINUTE_HAND_PIVOT_AMBIENT.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("h01_am_hands_hours", "cl_hand_hour_highlight_empty", hoursAmbientAssets,HEUER01_HOUR_HAND_PIVOT_AMBIENT.x, HEUER01_HOUR_HAND_PIVOT_AMBIENT.y, 0.f, 0.f);

        AssetsArray dialAmbientAssets = new AssetsArray("h01_am_lumi_index_colour", "h01_am_lumi_index_white", "h01_am_lumi_index_colour", "h01_am_lumi_index_colour",
                "h01_am_lumi_index_colour", "h01_am_lumi_index_colour", "h01_am_lumi_index_colour", "h01_am_lumi_index_black");
        DialIndexAmbient dialIndex =  new DialIndexAmbient("h01_am_dial", "dial_minutry_empty2", dialAmbientAssets);

        Hand at12HandAM = new Hand("h01_am_hands_at12", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 7f, 48f, 180.f, 105.f);
        Hand at6HandAM = new Hand("h01_am_hands_at6", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 7f, 48f, 180.f, 255.f);
        Hand at9HandAM = new Hand("h01_am_hands_at9", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 8.f, 45f, 105.f, 179.f);

        // This builder has no design-option parameter and always uses getDesignOptionsForHeuer01.
        DesignOptions designOptions = DesignOptions.getDesignOptionsForHeuer01();

        Heuer01Watch animationWatchFace = new Heuer01Watch.Builder(context, userData, secondHand, minuteHand, hourHand,  at12Hand,  at6Hand,  at9Hand,
                dialBackgroundLayer, dateWheel, backBackgroundLayerNotUsed, dateWheelPlugLayer,
                minuteAmbient, hourAmbient, dialIndex, at12HandAM, at6HandAM, at9HandAM,
                designOptions, false).build();

        return animationWatchFace;

    }

    /**
     * @param designOption index of the preset Heuer 01 design
     * @param designOptions may be null to use the default Heuer 01 design options
     */
    public static Heuer01Watch getClassicHeuer01Watch(Context context, int designOption, DesignOptions designOptions){

        // Builds the classic Heuer01Watch from preset row designOption. The row's names drive the
        // three active hands, the counter hands, the dial and the movement, while the ambient
        // assets are the same for every row.
        String name = context.getString(R.string.default_name_heuer_01);

        UserData userData = new UserData(name, new Date());

        // Must run before the reads below, because the table stays null until the first fill.
        initHeuer01designOptionsIfNeeded();

        // designOption is used as the row index with no range check, so a value outside 0 to 6
        // throws ArrayIndexOutOfBoundsException.
        String secondHandAsset = mHeuer01designOptions[designOption].getSecondHand();
        String minuteHandAsset = mHeuer01designOptions[designOption].getMinuteHand();
        String hourHandAsset = mHeuer01designOptions[designOption].getHourHand();

        String at12HandAsset = mHeuer01designOptions[designOption].getCounterTop();
        String at6HandAsset = mHeuer01designOptions[designOption].getCounterBottom();
        String at9HandAsset = mHeuer01designOptions[designOption].getCounterLeft();

        String dialCounterAsset = mHeuer01designOptions[designOption].getDial();

        String movementAsset = mHeuer01designOptions[designOption].getMovement();

        // Each hand gets the preset name in all three asset slots, so those slots hold the same
        // image name.
        Hand secondHand = new Hand(secondHandAsset, secondHandAsset, secondHandAsset, HEUER01_CLASSIC_SECOND_HAND_PIVOT.x, HEUER01_CLASSIC_SECOND_HAND_PIVOT.y, 0.f, 0.f);
        Hand minuteHand = new Hand(minuteHandAsset, minuteHandAsset, minuteHandAsset, HEUER01_CLASSIC_MINUTE_HAND_PIVOT.x, HEUER01_CLASSIC_MINUTE_HAND_PIVOT.y, 0.f, 0.f);
        Hand hourHand = new Hand(hourHandAsset, hourHandAsset, hourHandAsset, HEUER01_CLASSIC_HOUR_HAND_PIVOT.x, HEUER01_CLASSIC_HOUR_HAND_PIVOT.y, 0.f, 0.f);

        // getCounterTop feeds at12, getCounterBottom feeds at6 and getCounterLeft feeds at9, with
        // the same pivots and float pairs as getStudioHeuer01Watch.
        Hand at12Hand = new Hand(at12HandAsset, at12HandAsset, at12HandAsset, 25.6f, 68.f, 180.f, 105.f);
        Hand at6Hand = new Hand(at6HandAsset, at6HandAsset, at6HandAsset, 25.6f, 67.4f, 180.f, 255.f);
        Hand at9Hand = new Hand(at9HandAsset, at9HandAsset, at9HandAsset, 26.8f, 64.4f, 105.f, 179.f);

        DialBackgroundMaterial dialBackgroundLayer = new DialBackgroundMaterial(dialCounterAsset, dialCounterAsset);

        // The date wheel pair combines a classic wheel name with an h01_ac_ white name, and the
        // plug layer is the same one the studio builder uses.
        DialBackgroundMaterial dateLayer1 = new DialBackgroundMaterial("h01_classic_date_wheel", "h01_ac_date_wheel_white");
        DialBackgroundMaterial dateLayer2 = new DialBackgroundMaterial("h01_ac_date_plug_black", "h01_ac_date_plug_black");

        // The movement name fills the Builder slot that the studio builder fills with its base
        // material.
        DialBackgroundMaterial backgroundMovement = new DialBackgroundMaterial(movementAsset, movementAsset);

        AssetsArray minuteAmbientAssets = new AssetsArray("h01_am_lumi_mins_colour", "h01_am_lumi_mins_white", "h01_am_lumi_mins_colour", "h01_am_lumi_mins_colour",
                "h01_am_lumi_mins_colour", "h01_am_lumi_mins_colour", "h01_am_lumi_mins_colour", "h01_am_lumi_mins_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("h01_am_lumi_hours_colour", "h01_am_lumi_hours_white", "h01_am_lumi_hours_colour", "h01_am_lumi_hours_colour",
                "h01_am_lumi_hours_colour", "h01_am_lumi_hours_colour", "h01_am_lumi_hours_colour", "h01_am_lumi_hours_black");

        HandAmbient minuteAmbient =  new HandAmbient("h01_am_hands_mins", "cl_hand_minute_highlight_empty", minuteAmbientAssets, HEUER01_MINUTE_HAND_PIVOT_AMBIENT.x, HEUER01_MINUTE_HAND_PIVOT_AMBIENT.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("h01_am_hands_hours", "cl_hand_hour_highlight_empty", hoursAmbientAssets,HEUER01_HOUR_HAND_PIVOT_AMBIENT.x, HEUER01_HOUR_HAND_PIVOT_AMBIENT.y, 0.f, 0.f);

        AssetsArray dialAmbientAssets = new AssetsArray("h01_am_lumi_index_colour", "h01_am_lumi_index_white", "h01_am_lumi_index_colour", "h01_am_lumi_index_colour",
                "h01_am_lumi_index_colour", "h01_am_lumi_index_colour", "h01_am_lumi_index_colour", "h01_am_lumi_index_black");
        DialIndexAmbient dialIndex =  new DialIndexAmbient("h01_am_dial", "dial_minutry_empty2", dialAmbientAssets);

        Hand at12HandAM = new Hand("h01_am_hands_at12", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 7f, 48f, 180.f, 105.f);
        Hand at6HandAM = new Hand("h01_am_hands_at6", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 7f, 48f, 180.f, 255.f);
        Hand at9HandAM = new Hand("h01_am_hands_at9", "cl_hand_hour_highlight_empty", "cl_hand_hour_highlight_empty", 8.f, 45f, 105.f, 179.f);

        if(designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsForHeuer01();
        }

        // The true final argument is what separates this build from getStudioHeuer01Watch, which
        // passes false with a similar set of parts.
        Heuer01Watch animationWatchFace = new Heuer01Watch.Builder(context, userData, secondHand, minuteHand, hourHand,  at12Hand,  at6Hand,  at9Hand,
                dialBackgroundLayer, dateLayer1, backgroundMovement, dateLayer2,
                minuteAmbient, hourAmbient, dialIndex, at12HandAM, at6HandAM, at9HandAM,
                designOptions, true).build();

        return animationWatchFace;


    }

    public static Heuer02Watch getClassicHeuer02Watch(Context context) {
        return getClassicHeuer02Watch(context, 0, null);
    }

    public static Heuer02Watch getClassicHeuer02Watch(Context context, int designOption) {
        return getClassicHeuer02Watch(context, designOption, null);
    }

    /**
     * Builds the Heuer02Watch from preset row designOption, which must be 0 to 7. The row supplies
     * the active and ambient asset names, spare hand slots get emptyAsset, and the Heuer01 default
     * design options apply when none are passed.
     */
    public static Heuer02Watch getClassicHeuer02Watch(Context context, int designOption, DesignOptions designOptions){

        String chronoName = context.getString(R.string.default_name_heuer_02);

        UserData userData = new UserData(chronoName, new Date());

        // Must come before the reads below, since the table is null until first filled.
        initHeuer02designOptionsIfNeeded();


        String movementAsset = mHeuer02designOptions[designOption].getMovement();

        DialBackgroundMaterial backgroundMovement = new DialBackgroundMaterial(movementAsset, movementAsset);

        String dialAsset = mHeuer02designOptions[designOption].getDial();
        String amDialAsset = mHeuer02designOptions[designOption].getDialAmbient();

        // The first slot of each DialBackgroundMaterial here gets the ambient getter's name
        // (getDialAmbient, getDateWheelAmbient) and the second slot the normal one.
        DialBackgroundMaterial dialBackgroundNormalLayer = new DialBackgroundMaterial(amDialAsset, dialAsset);

        String dialDateWheelAsset = mHeuer02designOptions[designOption].getDateWheel();
        String dialDateWheelAmbientAsset = mHeuer02designOptions[designOption].getDateWheelAmbient();

        DialBackgroundMaterial dateWheelLayer = new DialBackgroundMaterial(dialDateWheelAmbientAsset, dialDateWheelAsset);

        String secondHandAsset = mHeuer02designOptions[designOption].getSecondHand();

        // Each active hand has one preset name plus emptyAsset twice. The pivots are 22.5,175.5
        // for seconds, 22.5,170.5 for minutes and 25.5,115.5 for hours.
        Hand secondHand = new Hand(secondHandAsset, emptyAsset, emptyAsset, 22.5f, 175.5f, 0.f, 0.f);

        String minuteHandAsset = mHeuer02designOptions[designOption].getMinuteHand();

        Hand minuteHand = new Hand(minuteHandAsset, emptyAsset, emptyAsset, 22.5f, 170.5f, 0.f, 0.f);

        String hourHandAsset = mHeuer02designOptions[designOption].getHourHand();
        Hand hourHand = new Hand(hourHandAsset, emptyAsset, emptyAsset, 25.5f, 115.5f, 0.f, 0.f);

        // The ambient dial reuses the ambient dial name with a one-name AssetsArray of emptyAsset,
        // instead of the eight-name lumi lists the other builders use.
        DialIndexAmbient dialBackgroundAmbientLayer = new DialIndexAmbient(amDialAsset, emptyAsset, new AssetsArray(emptyAsset));

        String minuteAmbientAsset = mHeuer02designOptions[designOption].getMinuteHandAmbient();
        HandAmbient minuteHandAmbient =  new HandAmbient(minuteAmbientAsset, emptyAsset, new AssetsArray(emptyAsset), 22.5f, 170.5f, 0.f, 0.f);

        String hourAmbientAsset = mHeuer02designOptions[designOption].getHourHandAmbient();
        // The ambient hour pivot is 25.5,116.5, one unit larger in y than the active hour pivot,
        // while the ambient minute pivot equals the active one.
        HandAmbient hourHandAmbient =  new HandAmbient(hourAmbientAsset, emptyAsset, new AssetsArray(emptyAsset), 25.5f, 116.5f, 0.f, 0.f);

        // When no design options are passed, Heuer02Watch gets the Heuer01 default set.
        if(designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsForHeuer01();
        }

        Heuer02Watch animationWatchFace = new Heuer02Watch.Builder(context, userData, secondHand, minuteHand, hourHand, dialBackgroundNormalLayer, dateWheelLayer, backgroundMovement,
                minuteHandAmbient, hourHandAmbient, dialBackgroundAmbientLayer, designOptions).build();

        return animationWatchFace;
    }


    public static Chrono1CounterWatch getChrono1CounterWatch(Context context){
        return getChrono1CounterWatch(context, null);
    }

    /**
     * @param designOptions may be null to use the default chrono 1 design options
     */
    public static Chrono1CounterWatch getChrono1CounterWatch(Context context, DesignOptions designOptions){
        String chronoName = context.getString(R.string.default_name_chrono_1_counter);

        UserData userData = new UserData(chronoName, new Date());

        Resources res = context.getResources();
        final PointF pivotHour = new PointF(res.getDimension(R.dimen.chrono1_hand_hours_pivot_x),
                res.getDimension(R.dimen.chrono1_hand_hours_pivot_y));
        final PointF pivotMinute = new PointF(res.getDimension(R.dimen.chrono1_hand_minutes_pivot_x),
                res.getDimension(R.dimen.chrono1_hand_minutes_pivot_y));
        final PointF pivotSecond = new PointF(res.getDimension(R.dimen.chrono1_hand_seconds_pivot_x),
                res.getDimension(R.dimen.chrono1_hand_seconds_pivot_y));

        // Both trailing second-hand slots hold hr_hand_second_empty, whereas the two-counter
        // builder puts a highlight asset in the last slot.
        Hand secondHand = new Hand("hr_hand_minute_centrepin", "hr_hand_second_metal_shadingcolour", "hr_hand_second_empty", "hr_hand_second_empty",
                pivotSecond.x, pivotSecond.y, 0.f, 0.f);

        Hand minuteHand = new Hand("hr_hand_minute_metal_shadingcolour", "hr_hand_minute_lumi_shadingcolour", "hr_hand_minute_empty", pivotMinute.x, pivotMinute.y, 0.f, 0.f);
        Hand hourHand = new Hand("hr_hand_hour_metal_shadingcolour", "hr_hand_hour_lumi_shadingcolour", "hr_hand_hour_empty", pivotHour.x, pivotHour.y, 0.f, 0.f);

        // The at3 hand uses its empty name in the first two slots, so only its highlight asset
        // belongs to this counter.
        Hand at3 = new Hand("counter_at3_hand_empty6", "counter_at3_hand_empty6", "counter_at3_hand_highlight_shadingcolour6", 7.f, 53.f, 0.f, 0.f);

        // The two extra layer slots of the counter use counter_dial_empty on both sides, and the
        // float pair is 267.4,179.8.
        Counter at3ChronoCounter = new Counter(at3, new BlackWhiteAsset("counter_dial_empty", "counter_dial_empty"),
                new DialBackgroundMaterial("counter_dial_empty", "counter_dial_empty"), new BlackWhiteAsset("counter_at3_minutry_black6", "counter_at3_minutry_white6"),
                new DialBackgroundMaterial("counter_at3_shandingcolour_dark6", "counter_at3_shandingcolour_light6"), 267.4f, 179.8f);

        // The second and third date names are the same white-space asset, and the coordinate pairs
        // differ by one in x (57 and 58).
        DialDate dialDate = new DialDate("dial_date6", "dial_date_whitespace6", "dial_date_whitespace6", 57, 180, 58, 180);

        DialIndex dialIndex = new DialIndex("dial_index_metal_shadingcolour6", "dial_flange_lumi_colour6", "dial_flange_lumi_colour6");

        DialBackgroundMaterial flangeLayer2 = new DialBackgroundMaterial("dial_flange_lumi_colour6", "dial_flange_lumi_colour6");

        // Only the badging pair goes into the overlay list; the other builders' lists also carry a
        // minute-track pair.
        List<BlackWhiteAsset> list = new LinkedList<>();
        list.add(new BlackWhiteAsset("dial_badging_black6", "dial_badging_white6"));


        Flange flange = new Flange("dial_flange_shadingcolour_dark6", "dial_flange_shadingcolour_light6", new BlackWhiteAsset("dial_flange_minutry_black6", "dial_flange_minutry_white6"));

        DialBackgroundMaterial dialBackgroundBaseLayer = new DialBackgroundMaterial("dial_dial_shadingcolour_dark6", "dial_dial_shadingcolour_light6");


        AssetsArray minuteAmbientAssets = new AssetsArray("heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_white", "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_colour",
                "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_white", "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_colour",
                "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_black");

        // The ambient hands pivot on HAND_PIVOT_HEUER (19.5 by 166), while the active hands use
        // the resource pivots read above.
        HandAmbient minuteAmbient =  new HandAmbient("ic_chrono1_hand_minute_am", "cl_hand_minute_highlight_empty", minuteAmbientAssets, HAND_PIVOT_HEUER.x, HAND_PIVOT_HEUER.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("ic_chrono1_hour_hand_am", "cl_hand_hour_highlight_empty", hoursAmbientAssets, HAND_PIVOT_HEUER.x, HAND_PIVOT_HEUER.y, 0.f, 0.f);

        AssetsArray dialAmbientAssets = new AssetsArray("1chrono_am_lumi_colour", "1chrono_am_lumi_white", "1chrono_am_lumi_colour", "1chrono_am_lumi_colour", "1chrono_am_lumi_colour",
                "1chrono_am_lumi_colour", "1chrono_am_lumi_colour", "1chrono_am_lumi_black");
        DialIndexAmbient dialAmbient =  new DialIndexAmbient("1chrono_am_dial", "dial_minutry_empty2", dialAmbientAssets);

        if(designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsForChrono1();
        }

        Chrono1CounterWatch animationWatchFace = new Chrono1CounterWatch(userData, secondHand, minuteHand, hourHand, at3ChronoCounter,
                dialDate, dialIndex, list, flange, dialBackgroundBaseLayer, flangeLayer2, minuteAmbient, hourAmbient, dialAmbient,
                designOptions);


        animationWatchFace.init(context);

        return animationWatchFace;

    }

    public static Chrono2CounterWatch getChrono2CounterWatch(Context context){
        return getChrono2CounterWatch(context, null);
    }

    /**
     * @param designOptions may be null to use the default chrono 2 design options
     */
    public static Chrono2CounterWatch getChrono2CounterWatch(Context context, DesignOptions designOptions){
        String chronoName = context.getString(R.string.default_name_chrono_2_counters);

        UserData userData = new UserData(chronoName, new Date());

        Resources res = context.getResources();
        final PointF pivotHour = new PointF(res.getDimension(R.dimen.chrono1_hand_hours_pivot_x),
                res.getDimension(R.dimen.chrono1_hand_hours_pivot_y));
        final PointF pivotMinute = new PointF(res.getDimension(R.dimen.chrono1_hand_minutes_pivot_x),
                res.getDimension(R.dimen.chrono1_hand_minutes_pivot_y));
        final PointF pivotSecond = new PointF(res.getDimension(R.dimen.chrono1_hand_seconds_pivot_x),
                res.getDimension(R.dimen.chrono1_hand_seconds_pivot_y));

        Hand secondHand = new Hand("hr_hand_minute_centrepin", "hr_hand_second_metal_shadingcolour", "hr_hand_second_empty", "hr_hand_second_highlight_shadingcolour",
                pivotSecond.x, pivotSecond.y, 0.f, 0.f);

        Hand minuteHand = new Hand("hr_hand_minute_metal_shadingcolour", "hr_hand_minute_lumi_shadingcolour", "hr_hand_minute_empty", pivotMinute.x, pivotMinute.y, 0.f, 0.f);
        Hand hourHand = new Hand("hr_hand_hour_metal_shadingcolour", "hr_hand_hour_lumi_shadingcolour", "hr_hand_hour_empty", pivotHour.x, pivotHour.y, 0.f, 0.f);

        // Both counter hands pivot at 9 by 53, each with its own centre-pin and tip-highlight
        // asset.
        Hand at3Hand = new Hand("counter_at3_centrepin5", "counter_at3_hand_metal_shadingcolour5", "cl_hand_second_highlight_empty", "counter_at3_hand_tip_highlight5", 9.f, 53.f, 0.f, 0.f);
        Hand at9Hand = new Hand("counter_at9_centrepin5", "counter_at9_hand_metal_shadingcolour5", "cl_hand_second_highlight_empty", "counter_at9_hand_tip_highlight5", 9.f, 53.f, 0.f, 0.f);

        // Uses the shorter Counter overload with a minute-track pair and a dial material. The
        // float pair is 258,180 for at3 and 103,180 for at9.
        Counter at3Counter = new Counter(at3Hand, new BlackWhiteAsset("counter_at3_minutry_black5", "counter_at3_minutry_white5"),
                new DialBackgroundMaterial("counter_at3_dial_shadingcolour_dark5", "counter_at3_dial_shadingcolour_light5"), 258.f, 180.f);

        Counter at9Counter = new Counter(at9Hand, new BlackWhiteAsset("counter_at9_minutry_black5", "counter_at9_minutry_white5"),
                new DialBackgroundMaterial("counter_at9_dial_shadingcolour_dark5", "counter_at9_dial_shadingcolour_light5"), 103.f, 180.f);

        // The first date slot is the empty suffix-5 minute-track name, and the two coordinate
        // pairs differ by one in x (179 and 180).
        DialDate dialDate = new DialDate("dial_minutry_empty5", "dial_date_black5", "dial_date_white5", 179, 293, 180, 293);

        DialIndex dialIndex = new DialIndex("dial_index_metal_shadingcolour5", "dial_flange_lumi_empty5", "dial_flange_lumi_empty5");

        List<BlackWhiteAsset> list = new LinkedList<>();
        list.add(new BlackWhiteAsset("dial_badging_black5", "dial_badging_5"));
        list.add(new BlackWhiteAsset("dial_minutry_black5", "dial_minutry_white5"));

        DialBackgroundMaterial flangeMaterialLayer2 = new DialBackgroundMaterial("dial_flange_lumi_empty5", "dial_flange_lumi_empty5");

        Flange flange = new Flange("dial_flange_shadingcolour_dark5", "dial_flange_shadingcolour_light5",
                new BlackWhiteAsset("dial_flange_minutry_black5", "dial_flange_minutry_white5"));

        DialBackgroundMaterial dialBackgroundNormalLayer = new DialBackgroundMaterial("dial_dial_shadingcolour_dark5", "dial_dial_shadingcolour_light5");

        AssetsArray minuteAmbientAssets = new AssetsArray("heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_white", "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_colour",
                "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_colour", "heuer_am_mins_lumi_black");
        AssetsArray hoursAmbientAssets = new AssetsArray("heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_white", "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_colour",
                "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_colour", "heuer_am_hour_lumi_black");

        HandAmbient minuteAmbient =  new HandAmbient("ic_chrono1_hand_minute_am", "cl_hand_minute_highlight_empty", minuteAmbientAssets, HAND_PIVOT_HEUER.x, HAND_PIVOT_HEUER.y, 0.f, 0.f);
        HandAmbient hourAmbient =  new HandAmbient("ic_chrono1_hour_hand_am", "cl_hand_hour_highlight_empty", hoursAmbientAssets, HAND_PIVOT_HEUER.x, HAND_PIVOT_HEUER.y, 0.f, 0.f);

        // The ambient dial list has a single entry, the empty minute-track name, instead of the
        // eight-name lumi list the one-counter builder uses.
        AssetsArray dialAmbientAssets = new AssetsArray("dial_minutry_empty2");
        DialIndexAmbient dialAmbient =  new DialIndexAmbient("2chrono_am_dial", "dial_minutry_empty2", dialAmbientAssets);

        if(designOptions == null) {
            designOptions = DesignOptions.getDesignOptionsForChrono2();
        }

        Chrono2CounterWatch animationWatchFace = new Chrono2CounterWatch(userData, secondHand, minuteHand, hourHand, at3Counter,
                at9Counter, dialDate, dialIndex, list, flange, dialBackgroundNormalLayer, flangeMaterialLayer2, minuteAmbient, hourAmbient,
                dialAmbient, designOptions);

        animationWatchFace.init(context);

        return animationWatchFace;
    }


    public static Classic3HandWatch getClassic3HandWatch(Context context) {
        return getClassic3HandWatch(context, 0);
    }


    public static Classic3HandWatch getClassic3HandWatch(Context context, int designOption) {
        // Divides the width from TagWatchUtils.getWVFromWatch() by the float literal 454.0f, which
        // forces floating-point division. A width of 390 gives about 0.859 and 454 gives 1.0,
        // where integer division would turn 390 into 0. getWVFromWatch() must return a non-null
        // object here.
        return new Classic3HandWatch.Builder(context, designOption, TagWatchUtils.getWVFromWatch().getWidth() / 454.0f).build();
    }


    public static Classic2CompWatch getClassic2CompWatch(Context context) {
        return getClassic2CompWatch(context, 0);
    }


    public static Classic2CompWatch getClassic2CompWatch(Context context, int designOption) {
        // Same width ratio and design-option pass-through as the three-hand classic builder, with
        // option 0 used by the one-argument overload.
        return new Classic2CompWatch.Builder(context, designOption, TagWatchUtils.getWVFromWatch().getWidth() / 454.0f).build();
    }


    public static Classic3CompWatch getClassic3CompWatch(Context context) {
        return getClassic3CompWatch(context, 0);
    }


    public static Classic3CompWatch getClassic3CompWatch(Context context, int designOption) {
        return new Classic3CompWatch.Builder(context, designOption, TagWatchUtils.getWVFromWatch().getWidth() / 454.0f).build();
    }

    public static PorscheWatch getPorscheWatch(Context context) {
        return getPorscheWatch(context, 0);
    }

    /**
     * getPorscheWatch, getHeliosWatch and getEclipseWatch follow the same pattern: the nested
     * Builder receives the Context, the design option index and the width ratio, and build()
     * produces the model.
     */
    public static PorscheWatch getPorscheWatch(Context context, int designOption) {
        return new PorscheWatch.Builder(context, designOption, TagWatchUtils.getWVFromWatch().getWidth() / 454.0f).build();
    }

    public static HeliosWatch getHeliosWatch(Context context) {
        return getHeliosWatch(context, 0);
    }

    public static HeliosWatch getHeliosWatch(Context context, int designOption) {
        return new HeliosWatch.Builder(context, designOption, TagWatchUtils.getWVFromWatch().getWidth() / 454.0f).build();
    }

    public static EclipseWatch getEclipseWatch(Context context) {
        return getEclipseWatch(context, 0);
    }

    public static EclipseWatch getEclipseWatch(Context context, int designOption) {
        return new EclipseWatch.Builder(context, designOption, TagWatchUtils.getWVFromWatch().getWidth() / 454.0f).build();
    }

    /*
    This function choose Lumi Ambient Mode version depending on selection of bool parameter.
     */
    private static DesignOption getLumiAmbient(DesignColors dc, boolean superLumi){
        // true returns dc.SUPER_LUMI_NOVA and false returns dc.LUMI_AMBIENT_BLACK; through the
        // lumiAmbientId overload, only an id of 0 reaches true.
        return superLumi ? dc.SUPER_LUMI_NOVA : dc.LUMI_AMBIENT_BLACK;
    }
}
