/*
 * Catalogues the watch face kinds and maps each kind to its storage folder, string resources,
 * config path, model and face class names, theme objects and counter layout. Nearly every method
 * is a switch over the constant, so a kind with no case of its own falls to a default such as
 * null, 0, an empty array or the three-hand class name, and callers must check for these. The
 * integer id of a kind is its ordinal (getInt, getTypeByOrdinal, getWatchTypeFromOrdinal), so
 * inserting or reordering constants shifts every later id. Folder names round-trip through
 * getFolderName and getTypeFromFolderName for seven kinds, and getConfigPath results resolve back
 * to face class names through getWatchFaceClassNameFromUri.
 */
package com.welratix.wear.constants;

import android.content.Context;
import android.content.res.Resources;

import com.welratix.wear.configurator.ConfigurationUtils;
import com.welratix.wear.configurator.model.Chrono1CounterWatch;
import com.welratix.wear.configurator.model.Chrono2CounterWatch;
import com.welratix.wear.configurator.model.Chrono3CounterWatch;
import com.welratix.wear.configurator.model.ComplicationsWatch;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.Heuer01Watch;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.configurator.model.timekeeping.TimekeepingWatch;
import com.welratix.wear.core.R;
import com.welratix.wear.theme.BaseWatchFaceTheme;
import com.welratix.wear.theme.Chrono1Theme;
import com.welratix.wear.theme.Chrono2Theme;
import com.welratix.wear.theme.ChronoTheme;
import com.welratix.wear.theme.Classic2CompTheme;
import com.welratix.wear.theme.Classic3CompTheme;
import com.welratix.wear.theme.Classic3HandTheme;
import com.welratix.wear.theme.EclipseCompTheme;
import com.welratix.wear.theme.GmtTheme;
import com.welratix.wear.theme.HeliosCompTheme;
import com.welratix.wear.theme.Heuer01Theme;
import com.welratix.wear.theme.Heuer02Theme;
import com.welratix.wear.theme.PorscheCompTheme;
import com.welratix.wear.theme.ThreeHandTheme;
import com.welratix.wear.theme.TimekeepingTheme;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.ResourceUtils;

import java.io.File;

/**
 * Declaration order fixes the ordinals used as ids: NEW is 0, GMT 1, THREE_HAND 2, CHRONO 3, and
 * so on up to TIMEKEEPING at 16. Each label differs from the folder name; for example, GMT has the
 * label "classic_gmt" and the folder "gmt".
 */
public enum WatchType {
    NEW("new"),
    GMT("classic_gmt"),
    THREE_HAND("classic_3_hand"),
    CHRONO("classic_3_chrono"),
    COMPLICATIONS("complications"),
    /**
     * CHRONO_1 and CHRONO_2 name CHRONO as their parent. Every other constant uses the
     * one-argument constructor and is its own parent.
     */
    CHRONO_1("classic_1_chrono", CHRONO),
    CHRONO_2("classic_2_chrono", CHRONO),
    HEUER_01("classic_heuer_01"),
    HEUER_02("classic_heuer_02"),
    ORBITAL("orbital"),
    CLASSIC_3HAND("new_classic_3_hand"),
    CLASSIC_2COMP("new_classic_2_comp"),
    CLASSIC_3COMP("new_classic_3_comp"),
    PORSCHE("porsche"),
    HELIOS("helios"),
    ECLIPSE("eclipse"),
    TIMEKEEPING("timekeeping"),
    ;
    /**
     * Label string returned unchanged by getLabel. No other method in this enum reads it.
     */
    private final String mLabel;
    /**
     * Either CHRONO for the two reduced chronographs, or the constant itself. It is never null.
     */
    private final WatchType mParentType;

    WatchType(String label, WatchType parentType) {
        mLabel = label;
        mParentType = parentType;
    }

    WatchType(String label) {
        mLabel = label;
        // A constant cannot pass itself as a constructor argument in its own declaration, because
        // it is not yet initialised. Self-parenting is therefore set here from inside the
        // constructor.
        mParentType = this;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Scans all constants for a matching ordinal. Unlike getWatchTypeFromOrdinal, this method
     * never throws. An id outside 0..16 returns HEUER_01, so getTypeByOrdinal(3) gives CHRONO and
     * getTypeByOrdinal(42) gives HEUER_01.
     */
    public static WatchType getTypeByOrdinal(int ordinal) {
        for (WatchType type : WatchType.values()) {
            if (type.getInt() == ordinal) {
                return type;
            }
        }
        return HEUER_01;
    }

    /**
     * Inverse of getFolderName, covering only the seven kinds that getDirectoryFile also handles.
     * Other folders such as "heuer02" return null, even though HEUER_02.getFolderName() produces
     * that string. A null argument throws NullPointerException, because a Java string switch calls
     * hashCode on its subject.
     */
    public static WatchType getTypeFromFolderName(String folderName) {
        switch (folderName) {
            case "gmt":
                return GMT;
            case "threehand":
                return THREE_HAND;
            case "chrono3":
                return CHRONO;
            case "chrono2":
                return CHRONO_2;
            case "chrono1":
                return CHRONO_1;
            case "heuer01":
                return HEUER_01;
            case "timekeeping":
                return TIMEKEEPING;
        }
        return null;
    }

    /**
     * Returns a string resource id for the display label. COMPLICATIONS and NEW return 0, which is
     * not a valid resource id, so callers must test for 0 before resolving it.
     */
    public int getName() {
        switch (this) {
            case GMT:
                return R.string.face_label_gmt;
            case THREE_HAND:
                return R.string.face_label_3hand;
            case CHRONO:
                return R.string.face_label_chronograph;
            case CHRONO_2:
                return R.string.face_label_chronograph_2_counter;
            case CHRONO_1:
                return R.string.face_label_chronograph_1_counter;
            case HEUER_01:
                return R.string.face_label_heuer_01;
            case HEUER_02:
                return R.string.face_label_heuer_02;
            case ORBITAL:
                return R.string.watchface_label_orbital;
            case CLASSIC_3HAND:
                return R.string.watchface_label_classic_3hands;
            case CLASSIC_2COMP:
                return R.string.watchface_label_classic_2complications;
            case CLASSIC_3COMP:
                return R.string.watchface_label_classic_3complications;
            case PORSCHE:
                return R.string.watchface_label_porsche;
            case HELIOS:
                return R.string.watchface_label_helios;
            case ECLIPSE:
                return R.string.watchface_label_eclipse;
            case TIMEKEEPING:
                return R.string.watchface_label_timekeeping;
            case COMPLICATIONS:
            default:
                break;
        }
        return 0;
    }

    /**
     * Only six kinds have a localised default name. All others return null.
     */
    public String getDefaultName(Resources res) {
        switch (this) {
            case GMT:
                return res.getString(R.string.default_name_gmt);
            case THREE_HAND:
                return res.getString(R.string.default_name_3_hand);
            case CHRONO:
                return res.getString(R.string.default_name_chrono);
            case CHRONO_2:
                return res.getString(R.string.default_name_chrono_2_counters);
            case CHRONO_1:
                return res.getString(R.string.default_name_chrono_1_counter);
            case HEUER_01:
                return res.getString(R.string.default_name_heuer_01);
            case COMPLICATIONS:
            default:
                break;
        }
        return null;
    }

    /**
     * Folder names are not the same strings as the last segments of getConfigPath. For example,
     * THREE_HAND uses "threehand" here but "3hand" in its config path. NEW and COMPLICATIONS have
     * no folder and return null.
     */
    public String getFolderName() {
        switch (this) {
            case GMT:
                return "gmt";
            case THREE_HAND:
                return "threehand";
            case CHRONO:
                return "chrono3";
            case CHRONO_2:
                return "chrono2";
            case CHRONO_1:
                return "chrono1";
            case HEUER_01:
                return "heuer01";
            case HEUER_02:
                return "heuer02";
            case ORBITAL:
                return "orbital";
            case COMPLICATIONS:
                return null;
            case CLASSIC_3HAND:
                return "classic3hand";
            case CLASSIC_2COMP:
                return "classic2comp";
            case CLASSIC_3COMP:
                return "classic3comp";
            case NEW:
                return null;
            case PORSCHE:
                return "porsche";
            case HELIOS:
                return "helios";
            case ECLIPSE:
                return "eclipse";
            case TIMEKEEPING:
                return "timekeeping";
            default:
                return null;
        }
    }

    /**
     * Builds dirName, the platform separator and the folder name into one relative path, so CHRONO
     * with dirName "faces" asks ConfigurationUtils for "faces/chrono3" on Unix-like systems. Only
     * the seven round-trip kinds get a File. All others, including HEUER_02 which does have a
     * folder name, return null.
     */
    public File getDirectoryFile(Context context, String dirName) {
        switch (this) {
            case GMT:
            case THREE_HAND:
            case CHRONO:
            case CHRONO_1:
            case CHRONO_2:
            case HEUER_01:
            case TIMEKEEPING:
                return ConfigurationUtils.getDataDirectory(context, dirName + File.separator + getFolderName());
        }
        return null;
    }

    public WatchType getParentType() {
        return mParentType;
    }


    /**
     * Builds a new four-slot array on every call, so callers may change the result without
     * affecting later calls.
     */
    public Counters[] getCountersInfo() {
        // The slot count is fixed at four whatever the kind; slots a kind does not use stay at
        // type 0.
        final int MAX_COUNTERS = 4;
        Counters[] counters = new Counters[MAX_COUNTERS];
        for (int i = 0; i < MAX_COUNTERS; ++i) {
            counters[i] = new Counters();
            // Type 0 is the reset value for every slot; the switch below overrides it only in the
            // slots a kind uses. The loop leaves range at its field default, and radius is 60 for
            // every slot and kind.
            counters[i].type = 0;
            counters[i].center = null;
            counters[i].dialPivot = null;
            counters[i].background = null;
            counters[i].dial = null;
            counters[i].radius = 60;
        }

        // Each case sets the type and range for its slots. For CHRONO or HEUER_01, slot 0 becomes
        // type 2 with range 30, slot 2 becomes type 1 with range 12, slot 3 becomes type 3 with
        // range 60, and slot 1 stays type 0. Paired cases share an identical layout.
        switch (this) {
            case CHRONO:
            case HEUER_01:
                counters[0].type = 2;
                counters[0].range = 30;
                counters[2].type = 1;
                counters[2].range = 12;
                counters[3].type = 3;
                counters[3].range = 60;
                break;
            // These kinds use the same three types as CHRONO, but placed in slots 1, 2 and 3
            // instead of 0, 2 and 3.
            case CLASSIC_3COMP:
            case PORSCHE:
                counters[1].type = 2;
                counters[1].range = 30;
                counters[2].type = 3;
                counters[2].range = 60;
                counters[3].type = 1;
                counters[3].range = 12;
                break;
            case CHRONO_2:
            case CLASSIC_2COMP:
                counters[1].type = 3;
                counters[1].range = 60;
                counters[3].type = 2;
                counters[3].range = 30;
                break;
            // Slots match the CHRONO_2 layout, but the type 2 counter has range 15 instead of 30.
            case HELIOS:
            case ECLIPSE:
                counters[1].type = 2;
                counters[1].range = 15;
                counters[3].type = 3;
                counters[3].range = 60;
                break;
            // Only slot 1 is filled, with type 2 and range 45, so three of the four slots stay at
            // type 0.
            case CHRONO_1:
                counters[1].type = 2;
                counters[1].range = 45;
                break;
            // For every kind without a case, all four slots keep type 0 with null geometry.
            default:
                break;
        }
        return counters;
    }

    /**
     * The ordinal serves as the integer id and is the value that both lookup methods accept.
     */
    public int getInt() {
        return ordinal();
    }

    /**
     * Indexes values() directly, so an id outside 0..16 throws ArrayIndexOutOfBoundsException
     * rather than falling back as getTypeByOrdinal does.
     */
    public static WatchType getWatchTypeFromOrdinal(int ordinal) {
        return WatchType.values()[ordinal];
    }

    /**
     * Returns a fully qualified model class name for eight kinds, including COMPLICATIONS and
     * TIMEKEEPING. Every other kind returns null. getTypeFromWatch maps back from six of these
     * model classes.
     */
    public String getModelClassName() {
        switch (this) {
            case COMPLICATIONS:
                return ComplicationsWatch.class.getName();
            case CHRONO_1:
                return Chrono1CounterWatch.class.getName();
            case CHRONO_2:
                return Chrono2CounterWatch.class.getName();
            case HEUER_01:
                return Heuer01Watch.class.getName();
            case GMT:
                return GMTWatch.class.getName();
            case THREE_HAND:
                return ThreeHandWatch.class.getName();
            case CHRONO:
                return Chrono3CounterWatch.class.getName();
            case TIMEKEEPING:
                return TimekeepingWatch.class.getName();
            default:
                return null;
        }
    }

    /**
     * Resolves the face class name from a string resource. THREE_HAND, NEW and COMPLICATIONS have
     * no case of their own and all receive three_hand_class_name.
     */
    public String getWatchFaceClassName(Context context) {
        int id;
        switch (this) {
            case GMT:
                id = R.string.gmt_class_name;
                break;
            case CHRONO:
                id = R.string.chronograph_class_name;
                break;
            case CHRONO_2:
                id = R.string.chrono2_class_name;
                break;
            case CHRONO_1:
                id = R.string.chrono1_class_name;
                break;
            case HEUER_01:
                id = R.string.heuer01_class_name;
                break;
            case HEUER_02:
                id = R.string.heuer02_class_name;
                break;
            case ORBITAL:
                id = R.string.orbital_class_name;
                break;
            case CLASSIC_3HAND:
                id = R.string.classic_3hands_class_name;
                break;
            case CLASSIC_2COMP:
                id = R.string.classic_2complications_class_name;
                break;
            case CLASSIC_3COMP:
                id = R.string.classic_3complications_class_name;
                break;
            case PORSCHE:
                id = R.string.porsche_class_name;
                break;
            case HELIOS:
                id = R.string.helios_class_name;
                break;
            case ECLIPSE:
                id = R.string.eclipse_class_name;
                break;
            case TIMEKEEPING:
                id = R.string.timekeeping_class_name;
                break;
            default:
                id = R.string.three_hand_class_name;
                break;
        }
        return context.getResources().getString(id);
    }

    /**
     * Works from the last path segment of the URI. A null, empty or slash-free URI skips the
     * lookup and resolves three_hand_class_name. Every path that getConfigPath returns resolves to
     * a class here. For example, "/com.welratix.wear/heuer02" yields segment "heuer02", value 5
     * and heuer02_class_name, while "3hand" matches no case and keeps the three-hand default.
     */
    public static String getWatchFaceClassNameFromUri(Context context, String uri) {
        int id = R.string.three_hand_class_name;
        if (uri != null && !uri.isEmpty() && uri.contains("/")) {
            try {
                // A URI ending in "/" leaves an empty segment, which matches no case, so the
                // default id stands.
                uri = uri.substring(uri.lastIndexOf("/")+1);
                // These values form a private numbering from 0 to 15, not enum ordinals. For
                // example, "gmt" is 0 here although GMT's ordinal is 1. The value -1 means no
                // match and leaves id at its default.
                int value = -1;
                switch (uri) {
                    case "gmt": value = 0; break;
                    case "chronograph": value = 1; break;
                    case "chrono1": value = 2; break;
                    case "chrono2": value = 3; break;
                    case "heuer01": value = 4; break;
                    case "heuer02": value = 5; break;
                    // "bespoke" maps to a face class even though no constant returns it as a
                    // config path.
                    case "bespoke": value = 6; break;
                    case "complications": value = 7; break;
                    case "orbital": value = 8; break;
                    case "classic3hands": value = 9; break;
                    case "classic2complications": value = 10; break;
                    case "classic3complications": value = 11; break;
                    case "porsche": value = 12; break;
                    case "helios": value = 13; break;
                    case "eclipse": value = 14; break;
                    case "timekeeping": value = 15; break;
                }
                switch (value) {
                    case 0: id = R.string.gmt_class_name; break;
                    case 1: id = R.string.chronograph_class_name; break;
                    case 2: id = R.string.chrono1_class_name; break;
                    case 3: id = R.string.chrono2_class_name; break;
                    case 4: id = R.string.heuer01_class_name; break;
                    case 5: id = R.string.heuer02_class_name; break;
                    case 6: id = R.string.bespoke_class_name; break;
                    case 7: id = R.string.complications_class_name; break;
                    case 8: id = R.string.orbital_class_name; break;
                    case 9: id = R.string.classic_3hands_class_name; break;
                    case 10: id = R.string.classic_2complications_class_name; break;
                    case 11: id = R.string.classic_3complications_class_name; break;
                    case 12: id = R.string.porsche_class_name; break;
                    case 13: id = R.string.helios_class_name; break;
                    case 14: id = R.string.eclipse_class_name; break;
                    case 15: id = R.string.timekeeping_class_name; break;
                }
            } catch (Exception e) {
                // After logging, the method still resolves whatever id was set before the
                // exception, which is at least the three-hand default.
                Logger.e("can't get wf className");
            }
        }
        return context.getResources().getString(id);
    }

    /**
     * Every path shares the "/com.welratix.wear/" prefix followed by one segment. That segment is
     * the key that getWatchFaceClassNameFromUri switches on. NEW has no path and returns null.
     */
    public String getConfigPath() {
        switch (this) {
            case THREE_HAND:
                return "/com.welratix.wear/3hand";
            case GMT:
                return "/com.welratix.wear/gmt";
            case CHRONO:
                return "/com.welratix.wear/chronograph";
            case CHRONO_2:
                return "/com.welratix.wear/chrono2";
            case CHRONO_1:
                return "/com.welratix.wear/chrono1";
            case HEUER_01:
                return "/com.welratix.wear/heuer01";
            case HEUER_02:
                return "/com.welratix.wear/heuer02";
            case ORBITAL:
                return "/com.welratix.wear/orbital";
            case CLASSIC_3HAND:
                return "/com.welratix.wear/classic3hands";
            case CLASSIC_2COMP:
                return "/com.welratix.wear/classic2complications";
            case CLASSIC_3COMP:
                return "/com.welratix.wear/classic3complications";
            case PORSCHE:
                return "/com.welratix.wear/porsche";
            case HELIOS:
                return "/com.welratix.wear/helios";
            case ECLIPSE:
                return "/com.welratix.wear/eclipse";
            case TIMEKEEPING:
                return "/com.welratix.wear/timekeeping";
            case COMPLICATIONS:
                return "/com.welratix.wear/complications";
            default:
                return null;
        }
    }

    /**
     * Reads the same array resources that getClassicDesignNamesLong reads as strings, so index i
     * of the two results refers to the same design. CLASSIC_2COMP and CLASSIC_3COMP share one
     * array.
     */
    public int[] getClassicDesignNames(Resources res) {
        switch (this) {
            case THREE_HAND:
                return ResourceUtils.getIntArray(R.array.threehand_themes_array, res);
            case GMT:
                return ResourceUtils.getIntArray(R.array.gmt_themes_array, res);
            case CHRONO:
                return ResourceUtils.getIntArray(R.array.chrono_themes_array, res);
            case CHRONO_2:
                return ResourceUtils.getIntArray(R.array.chrono2_themes_array, res);
            case CHRONO_1:
                return ResourceUtils.getIntArray(R.array.chrono1_themes_array, res);
            case HEUER_01:
                return ResourceUtils.getIntArray(R.array.heuer01_themes_array, res);
            case HEUER_02:
                return ResourceUtils.getIntArray(R.array.heuer02_themes_array, res);
            case CLASSIC_3HAND:
                return ResourceUtils.getIntArray(R.array.classic_3hands_themes_array, res);
            case CLASSIC_3COMP:
            case CLASSIC_2COMP:
                return ResourceUtils.getIntArray(R.array.classic_complications_themes_array, res);
            case PORSCHE:
                return ResourceUtils.getIntArray(R.array.porsche_themes_array, res);
            case HELIOS:
                return ResourceUtils.getIntArray(R.array.helios_themes_array, res);
            case ECLIPSE:
                return ResourceUtils.getIntArray(R.array.eclipse_themes_array, res);
            case TIMEKEEPING:
                return ResourceUtils.getIntArray(R.array.timekeeping_themes_array, res);
            case COMPLICATIONS:
            case NEW:
            case ORBITAL:
            // Kinds without designs get an empty array rather than null, so callers can iterate
            // without a null check.
            default:
                return new int[0];
        }
    }

    /**
     * String counterpart of getClassicDesignNames, with matching cases and the same resource per
     * kind.
     */
    public String[] getClassicDesignNamesLong(Resources res) {
        switch (this) {
            case THREE_HAND:
                return res.getStringArray(R.array.threehand_themes_array);
            case GMT:
                return res.getStringArray(R.array.gmt_themes_array);
            case CHRONO:
                return res.getStringArray(R.array.chrono_themes_array);
            case CHRONO_2:
                return res.getStringArray(R.array.chrono2_themes_array);
            case CHRONO_1:
                return res.getStringArray(R.array.chrono1_themes_array);
            case HEUER_01:
                return res.getStringArray(R.array.heuer01_themes_array);
            case HEUER_02:
                return res.getStringArray(R.array.heuer02_themes_array);
            case CLASSIC_3HAND:
                return res.getStringArray(R.array.classic_3hands_themes_array);
            case CLASSIC_3COMP:
            case CLASSIC_2COMP:
                return res.getStringArray(R.array.classic_complications_themes_array);
            case PORSCHE:
                return res.getStringArray(R.array.porsche_themes_array);
            case HELIOS:
                return res.getStringArray(R.array.helios_themes_array);
            case ECLIPSE:
                return res.getStringArray(R.array.eclipse_themes_array);
            case TIMEKEEPING:
                return res.getStringArray(R.array.timekeeping_themes_array);
            case COMPLICATIONS:
            case NEW:
            case ORBITAL:
            default:
                return new String[0];
        }
    }

    /**
     * Creates a new theme for the given id. It covers exactly the kinds that have design arrays,
     * but CLASSIC_2COMP and CLASSIC_3COMP get separate theme classes despite sharing one array.
     */
    public BaseWatchFaceTheme getNewBaseThemeObject(int id) {
        switch (this) {
            case THREE_HAND:
                return new ThreeHandTheme(id);
            case GMT:
                return new GmtTheme(id);
            case CHRONO:
                return new ChronoTheme(id);
            case CHRONO_2:
                return new Chrono2Theme(id);
            case CHRONO_1:
                return new Chrono1Theme(id);
            case HEUER_01:
                return new Heuer01Theme(id);
            case HEUER_02:
                return new Heuer02Theme(id);
            case CLASSIC_3HAND:
                return new Classic3HandTheme(id);
            case CLASSIC_2COMP:
                return new Classic2CompTheme(id);
            case CLASSIC_3COMP:
                return new Classic3CompTheme(id);
            case PORSCHE:
                return new PorscheCompTheme(id);
            case HELIOS:
                return new HeliosCompTheme(id);
            case ECLIPSE:
                return new EclipseCompTheme(id);
            case TIMEKEEPING:
                return new TimekeepingTheme(id);
            case ORBITAL:
            case COMPLICATIONS:
            case NEW:
            default:
                // ORBITAL, COMPLICATIONS and NEW return null, matching the empty design arrays
                // those kinds get above.
                return null;
        }
    }


    /**
     * Returns a new array of 13 kinds in a fixed display order that differs from ordinal order.
     * NEW, COMPLICATIONS, ORBITAL and TIMEKEEPING are left out.
     */
    public static WatchType[] getAllClassics() {
        return new WatchType[] {
                WatchType.HEUER_01,
                WatchType.HEUER_02,
                WatchType.CLASSIC_3HAND,
                WatchType.CLASSIC_2COMP,
                WatchType.CLASSIC_3COMP,
                WatchType.THREE_HAND,
                WatchType.GMT,
                WatchType.CHRONO,
                WatchType.CHRONO_2,
                WatchType.CHRONO_1,
                WatchType.PORSCHE,
                WatchType.HELIOS,
                WatchType.ECLIPSE
        };
    }

    /**
     * Checks model classes in sequence and returns on the first match. If one model class extends
     * another, the earlier check decides the result. A null watch, a TimekeepingWatch and a
     * ComplicationsWatch all fail every test and return null.
     */
    public static WatchType getTypeFromWatch(Watch watch){
        if (watch instanceof GMTWatch){
            return WatchType.GMT;
        }
        else if (watch instanceof ThreeHandWatch){
            return WatchType.THREE_HAND;
        }
        else if (watch instanceof Chrono3CounterWatch){
            return WatchType.CHRONO;
        }
        else if (watch instanceof Chrono1CounterWatch){
            return WatchType.CHRONO_1;
        }
        else if (watch instanceof Chrono2CounterWatch){
            return WatchType.CHRONO_2;
        }
        else if (watch instanceof Heuer01Watch){
            return WatchType.HEUER_01;
        }

        return null;
    }
}
