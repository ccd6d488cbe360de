/*
 * Keys, config paths and defaults for complication-based faces, with one helper that tells a
 * partner id apart from the NO_PARTNER_ID sentinel.
 */
package com.welratix.wear.constants;

public interface ComplicationsConstants extends Constants {
    String COMPLICATIONS = "complications";
    String IS_LIGHT_THEME = "isLightTheme";
    String NUM_DIALS = "numDials";
    String PARTNER_ID = "partnerId";
    String PARTNER_THEME_LIST = "partnerThemeList";

    String CONFIG_PATH_COMPLICATIONS = BASE_CONFIG_PATH + "/" + COMPLICATIONS;
    /**
     * Subpaths hang off the complications path, e.g. "/com.welratix.wear/complications/style".
     */
    String CONFIG_PATH_COMPLICATIONS_SETSTYLE = CONFIG_PATH_COMPLICATIONS + "/style";
    String CONFIG_PATH_COMPLICATIONS_SETNUM = CONFIG_PATH_COMPLICATIONS + "/num";
    String CONFIG_PATH_COMPLICATIONS_SETPARTNER = CONFIG_PATH_COMPLICATIONS + "/partner";

    boolean DEFAULT_IS_LIGHT_THEME = false;

    int DEFAULT_NUM_DIALS = 3;

    int NO_PARTNER_ID = -1;

    /**
     * Any id except -1 counts, so 0 gives true and -1 gives false; as a static interface method it
     * must be called through ComplicationsConstants.
     */
    static boolean isFromPartner(int partnerId) {
        return partnerId != NO_PARTNER_ID;
    }
}
