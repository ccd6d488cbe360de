/*
 * Names the kinds of watch face change as an enum, with identity predicates for four of them, and
 * holds the receiver priorities, broadcast action names and intent extra keys that go with these
 * updates.
 */
package com.welratix.wear.watchfaces;

public class CollectionConstants {

    /**
     * NONE is the no-event value that isNone tests; each predicate compares by identity, which is
     * exact for enum constants.
     */
    public enum WatchFaceEvent {
        NONE,
        SELECT_WATCH_FACE,
        SELECT_WATCH_FACE_THEME,
        LOAD_WATCHFACE_DATA,
        ADD_BESPOKE_WATCH_FACE,
        UPDATE_BESPOKE_WATCH_FACE,
        WORN_BESPOKE_WATCH_FACE,
        DELETE_BESPOKE_WATCH_FACE,
        SELECT_AMBIENT_LUMI,
        UPDATE_ORBITAL,
        UPDATE_TIMEKEEPING;

        public boolean isNone() {
            return this == NONE;
        }

        public boolean isLoadWfData() {
            return this == LOAD_WATCHFACE_DATA;
        }

        public boolean isAdd() {
            return this == ADD_BESPOKE_WATCH_FACE;
        }

        public boolean isDelete() {
            return this == DELETE_BESPOKE_WATCH_FACE;
        }

    }

    // Priorities, broadcast actions and intent extras for watch face updates
    public static final int UPDATE_RECEIVER_PRIORITY_HIGH = 10;
    public static final int UPDATE_RECEIVER_PRIORITY_MEDIUM = 5;
    public static final int UPDATE_RECEIVER_PRIORITY_LOW = 0;
    /**
     * Each action is this prefix plus a suffix, so ACTION_CLOSE is "com.welratix.wear.close"; only
     * the built action strings are public.
     */
    private static final String ACTION_PREFIX = "com.welratix.wear.";
    public static final String ACTION_CLOSE = ACTION_PREFIX + "close";
    public static final String ACTION_RELOAD = ACTION_PREFIX + "reload";
    public static final String ACTION_UPDATE = ACTION_PREFIX + "update";
    public static final String ACTION_LOAD = ACTION_PREFIX + "load";
    public static final String EXTRA_EVENT = "extra.event";
    public static final String EXTRA_THEME_ID = "extra.theme_id";
    public static final String EXTRA_ORBITAL_MESH = "extra.orbital_mesh";
    public static final String EXTRA_ORBITAL_COLOR = "extra.orbital_color";
    public static final String EXTRA_ORBITAL_STYLE = "extra.orbital_style";
    public static final String EXTRA_AMBIENT_LUMI = "extra.ambient_lumi";
    public static final String EXTRA_COLLECTION_TYPE = "extra.collection_type";
    public static final String EXTRA_WATCH_FACE_CONFIG = "extra.watch_face_config";


}
