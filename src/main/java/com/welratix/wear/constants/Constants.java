/*
 * Root interface of shared constants: the base config path that every face's path in the sibling
 * interfaces builds on, plus shared data keys, timeouts and theme numbers. Interfaces extending it
 * inherit these names, and those that redeclare a name hide the inherited one.
 */
package com.welratix.wear.constants;

import java.util.concurrent.TimeUnit;

public interface Constants {
    /**
     * Read together with the TimeUnit below, this means 30 seconds.
     */
    long GOOGLE_API_CLIENT_CONNECTION_TIMEOUT = 30;
    TimeUnit GOOGLE_API_CLIENT_CONNECTION_TIMEOUT_TIMEUNIT = TimeUnit.SECONDS;
    long DEFAULT_TIMEOUT_SECONDS = 5;
    // Base config path for all watches
    String BASE_CONFIG_PATH = "/com.welratix.wear";

    int AMBIENT_LUMI_UNSPECIFIED = -1;

    String CLASSIC_2COMPLICATIONS = "classic2complications";
    String CLASSIC_3COMPLICATIONS = "classic3complications";
    String CLASSIC_3HAND = "classic3hands";

    /**
     * Each path is BASE_CONFIG_PATH, a slash and the face name, for example BASE_CONFIG_PATH +
     * "/eclipse".
     */
    String CONFIG_PATH_NEW_CLASSIC_2COMPLICATIONS = BASE_CONFIG_PATH + "/" + CLASSIC_2COMPLICATIONS;
    String CONFIG_PATH_NEW_CLASSIC_3COMPLICATIONS = BASE_CONFIG_PATH + "/" + CLASSIC_3COMPLICATIONS;
    String CONFIG_PATH_NEW_CLASSIC_3HANDS = BASE_CONFIG_PATH + "/" + CLASSIC_3HAND;

    String ECLIPSE = "eclipse";
    String CONFIG_PATH_ECLIPSE = BASE_CONFIG_PATH + "/" + ECLIPSE;

    String HELIOS = "helios";
    String CONFIG_PATH_HELIOS = BASE_CONFIG_PATH + "/" + HELIOS;

    String HEUER01 = "heuer01";
    String CONFIG_PATH_HEUER01 = BASE_CONFIG_PATH + "/" + HEUER01;

    String HEUER02 = "heuer02";
    String CONFIG_PATH_HEUER02 = BASE_CONFIG_PATH + "/" + HEUER02;

    String TIMEKEEPING = "timekeeping";
    String CONFIG_PATH_TIMEKEEPING = BASE_CONFIG_PATH + "/" + TIMEKEEPING;

    String ORBITAL = "orbital";
    String CONFIG_PATH_ORBITAL = BASE_CONFIG_PATH + "/" + ORBITAL;

    String PORSCHE = "porsche";
    String CONFIG_PATH_PORSCHE = BASE_CONFIG_PATH + "/" + PORSCHE;

    // Default watchface from package
    String DEFAULT_WATCHFACE = "com.welratix.wear/.faces.ThreeHandWatchFace";

    /**
     * Category that the Wear OS watch-face framework uses to find a face's configuration activity.
     */
    String CONFIG_ACTIVITY_CATEGORY = "com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION";

    String CONFIG_UPDATE_TIMESTAMP = "configUpdateTimestamp";

    // Style theme colors
    String TARGET_DEVICE = "targetDevice";
    /**
     * Same string as BespokeConstants.SELECTED_BESPOKE_THEME.
     */
    String SELECTED_STYLE_THEME = "selectedColorTheme";
    String SELECTED_AMBIENT_LUMI_THEME = "selectedAmbientLumiTheme";

    String MICROAPP_SEND_NOTIFICATION_KEY = "sendNotification";

    /**
     * Redeclared with equal values in ChronoConstants, GmtConstants and ThreeHandConstants.
     */
    int THEME_CLASSIC = 0;
    int THEME_BLUE = 1;
    int THEME_WHITE = 2;
}
