/*
 * Builds a sorted, static list of time zones from the timezone_ids resource and keeps a locale, a
 * GMT offset formatter and a JSON map of display names alongside it. loadTimezones sets this
 * shared state. The other methods read it to build display names (from the JSON, or else from the
 * zone id), bidi-wrapped GMT offsets, combined list strings, and lookups of the first listed zone
 * at or above a given hour and minute offset. Before loadTimezones runs, offsets come out empty,
 * names use only the id fallback, and the offset lookups return 0 or null.
 */
package com.welratix.wear.utils;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import com.welratix.wear.core.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneUtils {

    private static final String LONDON_TIMEZONE = "Europe/London";

    /**
     * This list is built once. A later locale change only recreates the formatter and reloads the
     * names.
     */
    private static List<TimeZone> sTimeZones;
    /**
     * The comparator's reference time is fixed when this static instance is created, so every sort
     * uses offsets as they were at that moment.
     */
    private static TimeZoneComparator comparator = new TimeZoneComparator();
    private static SimpleDateFormat gmtFormatter;
    /**
     * loadTimezones compares this with != rather than equals, so a distinct but equal Locale
     * object still counts as a change.
     */
    private static Locale sLocale = null;

    /**
     * Maps zone ids to display names. It is null until loaded, and it is reset to null if parsing
     * fails.
     */
    private static JSONObject sTimeZoneNames = null;

    /**
     * Load sTimeZones, using the locale of the context's configuration.
     */
    public static synchronized List<TimeZone> loadTimezones(Context context) {
        Locale aLocale = context.getResources().getConfiguration().locale;
        return loadTimezones(context, aLocale);
    }

    /**
     * Load sTimeZones with the given language.
     */
    public static synchronized List<TimeZone> loadTimezones(Context context, Locale locale) {
        // The loader does work when the list is still missing or the locale object differs;
        // otherwise it returns the cached list.
        if (sTimeZones == null || sLocale != locale) {
            if (sTimeZones == null) {
                String[] timeZonesIds = context.getResources().getStringArray(R.array.timezone_ids);

                if (timeZonesIds != null) {
                    List<TimeZone> timeZones = new ArrayList<>();
                    for (String id : timeZonesIds) {
                        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so
                        // such an id adds a GMT entry rather than being dropped.
                        TimeZone tz = TimeZone.getTimeZone(id);

                        if (tz != null) {
                            timeZones.add(tz);
                        }
                    }

                    // The sort is ascending by current offset, and getTimeZoneIndexForOffset and
                    // getTimeZoneForOffset rely on that order.
                    Collections.sort(timeZones, comparator);
                    sTimeZones = timeZones;
                }
            }

            // Do not re-create relative objects if locale has not changed
            if (sLocale != locale) {
                // sLocale is set before the formatter is built so that the formatter uses the new
                // locale.
                sLocale = locale;

                // Prepare GMT date format
                gmtFormatter = new SimpleDateFormat("ZZZZ", sLocale);

                // Load the names
                loadTimeZoneNames(context);
            }
        }
        // This stays null if the resource array was null.
        return sTimeZones;
    }

    public Locale getLocale() {
        return sLocale;
    }

    private static void loadTimeZoneNames(Context context) {
        try {
            String jsonString = readInputStream(context, R.raw.tz_infos);
            // If reading the resource fails, jsonString is null and the names from any earlier
            // load stay in place.
            if (jsonString != null) {
                sTimeZoneNames = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            Logger.w("Exception when loading json ", e);
            // Fallback
            sTimeZoneNames = null;
        }
    }

    private static String readInputStream(Context context, int resid) {
        String json = null;

        try {
            InputStream in = context.getResources().openRawResource(resid);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();

            // Bytes are decoded as UTF-8. Any exception is logged and the method returns null.
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            Logger.w("readInputStream: Exception when reading resource", e);
        }

        return json;
    }

    public static String getTimeZoneName(TimeZone timeZone) {
        return getTimeZoneName(timeZone.getID());
    }

    public static String getTimeZoneName(String tzId) {
        String timeZoneName = null;

        if (sTimeZoneNames != null) {
            try {
                // getString throws for a missing id. That exception is logged and the method falls
                // through to the id-based fallback.
                timeZoneName = sTimeZoneNames.getString(tzId);
            } catch (JSONException e) {
                Logger.e(e.getMessage(), e);
            }

            if (timeZoneName != null) {
                return timeZoneName;
            }
        }

        // Not found in file -- returns fallback value

        // Last chance : where content is unavailable
        return getTimeZoneNameFallback(tzId);
    }

    private static String getTimeZoneNameFallback(String tzId) {
        String longName;

        int lastIndex = tzId.lastIndexOf('/');

        // The name is the part after the last slash. For example, "America/New_York" gives "New
        // York". "UTC" has no slash and is kept whole, and an id ending in "/" is also kept whole.
        if (lastIndex != -1 && lastIndex < tzId.length() - 1) {
            longName = tzId.substring(lastIndex + 1);
        } else {
            longName = tzId;
        }

        // Substitute _ by space
        return longName.replace('_', ' ');
    }

    public static String getTimeZoneGMTOffset(TimeZone timeZone, Date refDate) {
        String gmtValue = "";

        // Without a prior loadTimezones, gmtFormatter is null and an empty string gets wrapped.
        if (gmtFormatter != null) {
            gmtFormatter.setTimeZone(timeZone);
            gmtValue = gmtFormatter.format(refDate);
        }

        int direction = TextUtils.getLayoutDirectionFromLocale(sLocale);

        final TextDirectionHeuristic heuristic = (direction == View.LAYOUT_DIRECTION_RTL)
                ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
        final BidiFormatter bidiFormatter = BidiFormatter.getInstance();

        // Wrapping with the locale's direction keeps the offset's sign and digits in order inside
        // right-to-left text.
        return bidiFormatter.unicodeWrap(gmtValue, heuristic);
    }

    /**
     * A null list gives null. Each entry is the name and the offset on two lines, with every
     * offset taken at the same instant.
     */
    public static ArrayList<String> getTimeZoneStringList(List<TimeZone> timeZonesAvailable) {
        if (timeZonesAvailable == null) {
            return null;
        }

        ArrayList<String> tzArrayList = new ArrayList<>();

        // We will compare times with now
        Date now = new Date(System.currentTimeMillis());

        for (TimeZone timeZone : timeZonesAvailable) {
            final StringBuilder builder = new StringBuilder();
            builder.append(TimeZoneUtils.getTimeZoneName(timeZone));
            builder.append("\n");
            builder.append(TimeZoneUtils.getTimeZoneGMTOffset(timeZone, now));

            tzArrayList.add(builder.toString());
        }

        return tzArrayList;
    }

    /**
     * This returns the index of the first zone in the ascending list whose current offset is at
     * least the requested one. For example, (5, 30) builds GMT+05:30; if no listed zone has +5:30
     * but one has +5:45, that zone's index comes back. If every offset is smaller, the result is
     * the last index, and with no list it is 0.
     */
    public static int getTimeZoneIndexForOffset(int currentHour, int currentMinute) {
        final TimeZone myTimeZone = TimeZone.getTimeZone(buildStringOffset(currentHour, currentMinute));
        long now = System.currentTimeMillis();

        if (sTimeZones != null) {
            for (TimeZone timeZone : sTimeZones) {
                if (timeZone.getOffset(now) >= myTimeZone.getOffset(now)) {
                    return sTimeZones.indexOf(timeZone);
                }
            }
            return sTimeZones.size() - 1;
        } else {
            return 0;
        }
    }

    /**
     * This uses the same search as getTimeZoneIndexForOffset but returns the zone itself, or null
     * when no list is loaded.
     */
    public static TimeZone getTimeZoneForOffset(int currentHour, int currentMinute) {
        final TimeZone myTimeZone = TimeZone.getTimeZone(buildStringOffset(currentHour, currentMinute));
        long now = System.currentTimeMillis();

        if (sTimeZones != null) {
            for (TimeZone timeZone : sTimeZones) {
                if (timeZone.getOffset(now) >= myTimeZone.getOffset(now)) {
                    return timeZone;
                }
            }
            return sTimeZones.get(sTimeZones.size() - 1);
        } else {
            return null;
        }
    }

    private static String buildStringOffset(int hour, int min) {
        // A negative hour already carries its minus sign from %d. Example: (5, 45) gives GMT+05:45
        // and (-3, -30) gives GMT-3:30. Locale.UK keeps the digits ASCII for the id parser.
        final String sign = hour < 0 ? "" : "+";
        return String.format(Locale.UK, "GMT%1$s%2$02d:%3$02d", sign, hour, Math.abs(min));
    }

    private static class TimeZoneComparator implements Comparator {

        /**
         * Zones are compared at this instant rather than at each call, so a daylight-saving change
         * after construction does not reorder them.
         */
        private long referenceTimeMillis;

        public TimeZoneComparator() {
            referenceTimeMillis = System.currentTimeMillis();
        }

        @Override
        public int compare(Object first, Object second) {
            return compareZones((TimeZone) first, (TimeZone) second);
        }

        public int compareZones(TimeZone one, TimeZone two) {
            int rawOffsetDifference;

            // getOffset includes daylight saving. The difference is in milliseconds and stays far
            // inside int range.
            rawOffsetDifference = one.getOffset(referenceTimeMillis) - two.getOffset(referenceTimeMillis);

            if (rawOffsetDifference != 0) {
                return rawOffsetDifference <= 0 ? -1 : 1;
            } else {
                // We must differentiate the common offset TimeZones with their ids
                if (one.getID().equals(two.getID())) {
                    // Among zones with equal offsets, Europe/London sorts first; the rest sort by
                    // id.
                    return 0;
                }

                // enforce here offset for gb : it must be first
                if (LONDON_TIMEZONE.equals(one.getID())) {
                    return -1;
                }
                if (LONDON_TIMEZONE.equals(two.getID())) {
                    return 1;
                }

                // Last chance : compare zone id.
                return one.getID().compareTo(two.getID());
            }
        }
    }

    private static boolean isSummerTime() {
        // Summer time is judged by whether London is currently observing daylight saving.
        TimeZone london = TimeZone.getTimeZone(LONDON_TIMEZONE);
        return london.inDaylightTime(new Date());
    }

    public static int getDefaultHourOffset() {
        // This returns 1 during London summer time and 0 otherwise.
        return isSummerTime() ? 1 : 0;
    }

}
