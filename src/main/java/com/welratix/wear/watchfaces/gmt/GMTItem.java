package com.welratix.wear.watchfaces.gmt;

import android.os.Parcel;

import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.watchfaces.ThemeItem;

/**
 * The @{@link GMTItem} class extends the @{@link ThemeItem} base class and stores all the
 * neccessary information for the second timezone.
 *
 */
public class GMTItem extends ThemeItem {

    /**
     * Time zone state is static, so every GMTItem shares it and the last setTimezoneData call wins
     * for all of them.
     */
    private static String sTimezoneId = "Europe/London";
    private static boolean sTimezoneDLS = false;
    private static int sTimezoneOffsetHour = 0;
    private static int sTimezoneOffsetMinute = 0;

    /**
     * Constructs a new GMT item from given parcel.
     */
    public GMTItem(Parcel parcel) {
        super(parcel);
    }

    /**
     * Constructs a new GMT item with given values.
     */
    public GMTItem(int id, String name, int previewResId) {
        super(id, name, previewResId);
    }

    /**
     * Constructor a GMT item with given values.
     */
    public GMTItem(int id, String name) {
        super(id, name);
    }

    /**
     * Stores the time zone data from given data map.
     */
    public static void setTimezoneData(DataMap config) {
        // Missing keys fall back to the same values as the field initialisers, so a config without
        // time zone entries resets to Europe/London with zero offset.
        sTimezoneId = config.getString("SELECTED_TIME_ZONE_ID", "Europe/London");
        sTimezoneDLS = config.getBoolean("SELECTED_TIME_ZONE_DLS", false);
        sTimezoneOffsetHour = config.getInt("SELECTED_TIME_ZONE_HOUR", 0);
        sTimezoneOffsetMinute = config.getInt("SELECTED_TIME_ZONE_MINUTE", 0);
    }

    /**
     * Stores the time zone data from given values.
     */
    public static void setTimezoneData(String timezoneId, boolean timezoneDLS, int timezoneOffsetHour, int timezoneOffsetMinute) {
        // Values are stored as given, without any range or null check.
        GMTItem.sTimezoneId = timezoneId;
        GMTItem.sTimezoneDLS = timezoneDLS;
        GMTItem.sTimezoneOffsetHour = timezoneOffsetHour;
        GMTItem.sTimezoneOffsetMinute = timezoneOffsetMinute;
    }

    /**
     * Returns the time zone ID.
     */
    public static String getTimezoneId() {
        return GMTItem.sTimezoneId;
    }

    /**
     * Returns the time zone daylight saving time state
     */
    public static boolean getTimezoneDLS() {
        return GMTItem.sTimezoneDLS;
    }

    /**
     * Returns the time zone offset hour.
     */
    public static int getTimezoneOffsetHour() {
        return GMTItem.sTimezoneOffsetHour;
    }

    /**
     * Returns the time zone offset minute.
     */
    public static int getTimezoneOffsetMinute() {
        return GMTItem.sTimezoneOffsetMinute;
    }
}
