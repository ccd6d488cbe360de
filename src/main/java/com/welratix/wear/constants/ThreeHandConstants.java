/*
 * Theme numbers, complication ids and config path for the three-hand face.
 */
package com.welratix.wear.constants;

public interface ThreeHandConstants extends Constants {
    int THEME_CLASSIC = 0;
    int THEME_BLUE = 1;
    int THEME_WHITE = 2;

    String DIGITAL_COMPLICATION_3HAND = "com.welratix.wear.complication.3hand";
    String DIGITAL_COMPLICATION_DATA = "DIGITAL_COMPLICATION_DATA";
    /**
     * The path segment is "3hand", unlike the "classic3hands" path in Constants.
     */
    String CONFIG_PATH_3HAND = BASE_CONFIG_PATH + "/" + "3hand";
}
