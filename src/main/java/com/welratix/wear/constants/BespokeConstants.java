/*
 * Path and key names for bespoke watch-face configuration, each path built under BASE_CONFIG_PATH
 * from Constants.
 */
package com.welratix.wear.constants;

public interface BespokeConstants extends Constants {
    String BESPOKE = "bespoke";
    /**
     * Same string as Constants.SELECTED_STYLE_THEME, so both names address one stored entry.
     */
    String SELECTED_BESPOKE_THEME = "selectedColorTheme";
    /**
     * A startsWith test on this path also matches every bespoke subpath below, including the
     * market one.
     */
    String CONFIG_PATH_BESPOKE = BASE_CONFIG_PATH + "/" + BESPOKE;
    String CONFIG_PATH_BESPOKE_THEME = BASE_CONFIG_PATH + "/" + BESPOKE + "/theme";
    String CONFIG_PATH_BESPOKE_EDIT = BASE_CONFIG_PATH + "/" + BESPOKE + "/edit";
    String CONFIG_PATH_BESPOKE_CREATE_NEW = BASE_CONFIG_PATH + "/" + BESPOKE + "/create";
    String CONFIG_PATH_BESPOKE_DESIGN_ERROR = BASE_CONFIG_PATH + "/" + BESPOKE + "/design_error";
    String CONFIG_PATH_PARTNER_OPEN_IN_MARKET = BASE_CONFIG_PATH + "/" + BESPOKE + "/market";

    String BESPOKE_CONFIG_ACTIVITY_ACTION = "com.welratix.wear.CONFIG_TAG_BESPOKE";

    int MAX_SAVED_CONFIGS = 40;
}
