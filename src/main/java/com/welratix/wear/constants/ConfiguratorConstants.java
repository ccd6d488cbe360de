/*
 * Request codes, result codes, Intent extra keys and level tables for activity requests and
 * results. Request codes run from 1001 to 1016 and result codes from 2001 to 2006, so none
 * collides with another or with the platform's RESULT_OK (-1) and RESULT_CANCELED (0). Extra keys
 * share one namespaced prefix.
 */
package com.welratix.wear.constants;

public interface ConfiguratorConstants {
    /**
     * Each request code is distinct, so a result handler can tell which launch returned;
     * REQUEST_CONFIRMATION (1010) and REQUEST_CONFIRMATION_CODE (1015) are separate values.
     */
    int REQUEST_WATCH_CONFIG_PICK_BASE = 1001;
    int REQUEST_WATCH_CONFIG_BUILD = 1002;
    int REQUEST_WATCH_CONFIG_SAVE = 1003;
    int REQUEST_WATCH_CONFIG_MANAGE = 1004;
    int REQUEST_WATCH_CONFIG_EXISTING = 1005;
    int REQUEST_WATCH_CONFIG_DELETE = 1006;
    int REQUEST_WATCH_CONFIG_TIMEZONE = 1007;
    int REQUEST_WATCH_CONFIG_TIMEZONE_CONFIRM = 1008;
    int REQUEST_WATCH_CONFIG_SET_DESIGN = 1009;
    int REQUEST_CONFIRMATION = 1010;
    int REQUEST_AMBIENT_LUMI_CODE = 1011;
    int REQUEST_SELECT_THEME_CODE = 1012;
    int REQUEST_SELECT_COUNTERS_NUMBER_CODE = 1013;
    int REQUEST_COMPLICATION_CHOOSER_CODE = 1014;
    int REQUEST_CONFIRMATION_CODE = 1015;
    int REQUEST_TAP_MSG_CODE = 1016;

    // Configuration levels offered by bespoke regular watch faces
    int[] BESPOKE_REGULAR_CONFIGURABLE_LEVELS = new int[]{
            0, 4,
            1, 2,
            3, 6
    };

    /**
     * The ambient table lists 0, 1, 2, 3 and 6, so level 4 from the regular table is absent here,
     * and 5 is in neither.
     */
    int[] BESPOKE_REGULAR_AMBIENT_CONFIGURABLE_LEVELS = new int[]{
            0, 1,
            2, 3,
            6
    };

    int RESULT_FINISH = 2001;
    int RESULT_NO_SAVED = 2002;
    int RESULT_REFRESH_LIST = 2003;
    int RESULT_CANCEL = 2004;
    int RESULT_ACTION_CONFIRMED = 2005;
    int RESULT_LIMIT_REACHED = 2006;

    /**
     * Keys are compared as full strings, so renaming one stops extras written under the old string
     * from being read.
     */
    String EXTRA_BESPOKE_ID = "com.welratix.wear.extra.BESPOKE_ID";
    String EXTRA_BESPOKE_BASE = "com.welratix.wear.extra.BESPOKE_WATCH_BASE";
    String EXTRA_BESPOKE_WATCH_CLASS = "com.welratix.wear.extra.WATCH_CLASS";
    String EXTRA_BESPOKE_WTYPE = "com.welratix.wear.extra.BESPOKE_WATCH_WTYPE";
    String EXTRA_BESPOKE_IS_CREATE = "com.welratix.wear.extra.IS_CREATE";
    String EXTRA_BESPOKE_IS_EDIT = "com.welratix.wear.extra.IS_EDIT";
    String EXTRA_BESPOKE_IS_SET = "com.welratix.wear.extra.IS_SET";
    String EXTRA_BESPOKE_IS_DELETE = "com.welratix.wear.extra.IS_DELETE";
    String EXTRA_CONFIRM_ID = "com.welratix.wear.extra.CONFIRMATION_RES_ID";
    String EXTRA_CONFIRM_ID_SUB = "com.welratix.wear.extra.CONFIRMATION_RES_ID_SUB";
    String EXTRA_HAS_CUSTOM_BACKGROUND = "com.welratix.wear.extra.HAS_CUSTOM_BACKGROUND";
    String EXTRA_IS_CUSTOM_BACKGROUND_ACTIVE = "com.welratix.wear.extra.IS_CUSTOM_BACKGROUND_ACTIVE";
    String EXTRA_WATCH_TYPE_ORDINAL = "com.welratix.wear.extra.WATCH_TYPE_ORDINAL";
    String EXTRA_WATCH_IS_CLASSIC = "com.welratix.wear.extra.WATCH_IS_CLASSIC";
    String EXTRA_COMPLICATION_ID = "com.welratix.wear.extra.COMPLICATION_ID";
    String EXTRA_WATCHFACE_CLASS = "com.welratix.wear.extra.WATCHFACE_CLASS";
    String EXTRA_PACKAGE_TO_INSTALL = "com.welratix.wear.extra.PACKAGE_TO_INSTALL";
    String EXTRA_IS_PERMISSION_REQUEST = "com.welratix.wear.extra.IS_PERMISSION_REQUEST";

    String EXTRA_CONFIG = "com.welratix.wear.extra.BESPOKE_CONFIG";

    String EXTRA_GMT_TIMEZONE_ID = "com.welratix.wear.extra.GMT_TIMEZONE_ID";

    /**
     * Same string as EXTRA_GMT_TIMEZONE_ID, so a value put under one name is read under the other.
     */
    String EXTRA_BESPOKE_GMT_TIMEZONE_ID = "com.welratix.wear.extra.GMT_TIMEZONE_ID";

    /**
     * Same zone as GmtConstants.DEFAULT_TIME_ZONE.
     */
    String DEFAULT_TIMEZONE_ID = "Europe/London";
}
