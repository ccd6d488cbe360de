/*
 * Keys, config paths and theme numbers for the chronograph faces.
 */
package com.welratix.wear.constants;

public interface ChronoConstants extends Constants {
    String CHRONO = "chronograph";
    String CHRONO1 = "chrono1";
    String CHRONO2 = "chrono2";
    String CHRONO_SHOULD_SHOW_DATE = "SHOULD_SHOW_DATE";
    int CHRONO_SHOW_DATE_DEFAULT = 1;
    String CONFIG_PATH_CHRONO = BASE_CONFIG_PATH + "/" + CHRONO;
    String CONFIG_PATH_CHRONO1 = BASE_CONFIG_PATH + "/" + CHRONO1;
    String CONFIG_PATH_CHRONO2 = BASE_CONFIG_PATH + "/" + CHRONO2;

    /**
     * These equal the theme values in Constants and hide them, so a class implementing two such
     * interfaces must qualify the bare name.
     */
    int THEME_CLASSIC = 0;
    int THEME_BLUE = 1;
    int THEME_WHITE = 2;
}
