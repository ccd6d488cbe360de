/*
 * Theme numbers, time-zone keys and defaults, and the complication id and config path for the GMT
 * face.
 */
package com.welratix.wear.constants;

public interface GmtConstants extends Constants {
    int THEME_CLASSIC = 0;
    int THEME_BLUE = 1;
    int THEME_WHITE = 2;

    String TIMEZONE_UTC = "UTC";
    String DEFAULT_TIME_ZONE = "Europe/London";

    String SELECTED_TIME_ZONE_ID = "SELECTED_TIME_ZONE_ID";
    String SELECTED_TIME_ZONE_HOUR = "SELECTED_TIME_ZONE_HOUR";
    String SELECTED_TIME_ZONE_MINUTE = "SELECTED_TIME_ZONE_MINUTE";
    String SELECTED_TIME_ZONE_DLS = "SELECTED_TIME_ZONE_DLS";

    // Default hour and minute offset
    int DEFAULT_TIME_ZONE_HOUR_OFFSET = 0;
    int DEFAULT_TIME_ZONE_MINUTE_OFFSET = 0;

    /**
     * 100 lies outside every real hour and minute offset.
     */
    int INVALID_OFFSET = 100;

    String GMT = "gmt";
    String DIGITAL_COMPLICATION_GMT = "com.welratix.wear.complication.gmt";
    /**
     * Same name and value as in ThreeHandConstants, so a class implementing both must qualify it.
     */
    String DIGITAL_COMPLICATION_DATA = "DIGITAL_COMPLICATION_DATA";
    // Config paths
    String CONFIG_PATH_GMT = BASE_CONFIG_PATH + "/" + GMT;
}
