/*
 * Package, component class, key and config paths for standalone watch faces.
 */
package com.welratix.wear.constants;

public interface StandaloneConstants extends Constants {
    String STANDALONE_BASE_PACKAGE = "com.welratix.wear.standalone";
    String AMBASSADOR_COMPONENT_CLASS = STANDALONE_BASE_PACKAGE + ".exclusive.faces.AmbassadorWatchFace";
    String SELECTED_WATCHFACE = "selected_watchface";
    /**
     * Ends in a slash, so it equals CONFIG_PATH_STANDALONE + "/" and prefixes
     * CONFIG_PATH_AMBASSADORS.
     */
    String CONFIG_PATH_PARTNERSHIPS = BASE_CONFIG_PATH + "/" + "standalone/";
    String CONFIG_PATH_AMBASSADORS = BASE_CONFIG_PATH + "/" + "standalone/exclusive";

    String CONFIG_PATH_STANDALONE = BASE_CONFIG_PATH + "/" + "standalone";
}
