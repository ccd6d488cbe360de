package com.welratix.wear.utils;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class TimeUtils {
    public static final long HOUR_DURATION_MILLIS = 60 * 60 * 1000;
    public static final long MINUTE_DURATION_MILLIS = 60 * 1000;
    public static final long SECOND_DURATION_MILLIS = 1000;

    /**
     * Hour / minutes / seconds / tenths of seconds.
     */
    public static final int HOUR_MIN_SEC_TEN = 2;
    /**
     * Hour / minutes / seconds.
     */
    public static final int HOUR_MIN_SEC = 1;
    /**
     * Hour / minutes.
     */
    public static final int HOUR_MIN = 3;
    /**
     * Minutes / seconds / tenths of seconds.
     */
    public static final int MIN_SEC_TEN = 0;
    /**
     * Minutes / seconds.
     */
    public static final int MIN_SEC = 5;
    /**
     * Minutes / seconds / thousandth of seconds.
     */
    public static final int HOUR_MIN_SEC_MILLIS = 4;

    /**
     * Private constructor to avoid instantiation of this class.
     */
    private TimeUtils() {
    }

    /**
     * Returns the absolute-monotonic time in ms elapsed since boot.
     *
     * @return The absolute-monotonic time in ms.
     */
    public static long getNow() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Returns the number of tenths of second
     *
     * @param ms The duration in ms
     * @return The number of tenths
     */
    public static long getTenths(long ms) {
        // Example: 12345 ms gives 345 / 100 = 3.
        return (ms % 1000) / 100;
    }

    /**
     * Returns the number of seconds between 0 and 59
     *
     * @param timeMs The duration expressed in millisecond
     * @return The number of seconds
     */
    public static long getSeconds(long timeMs) {
        // Example: 125000 ms is 125 s, which gives 5.
        return TimeUnit.MILLISECONDS.toSeconds(timeMs) % 60;
    }

    /**
     * Returns the number of minutes between 0 and 59
     *
     * @param timeMs The duration expressed in millisecond
     * @return The number of minutes
     */
    public static long getMinutes(long timeMs) {
        return TimeUnit.MILLISECONDS.toMinutes(timeMs) % 60;
    }

    /**
     * Returns the number of hours since 0.
     *
     * @param timeMs The duration expressed in millisecond
     * @return The number of hours.
     */
    public static long getHours(long timeMs) {
        // Not wrapped at 24, so a duration of a day or more gives hours above 23.
        return TimeUnit.MILLISECONDS.toHours(timeMs);
    }

    /**
     * Returns a formatted string from time with format given as parameter, such
     * as m:s:sss, for example.
     *
     * @param time   The time in ms
     * @param format The format specifier using on of HOUR_MIN_SEC_TEN,
     *               HOUR_MIN_SEC or MIN_SEC character
     * @return A formatted string representing the time
     */
    public static String getFormattedTime(long time, int format) {
        return getFormattedTime(time, format, false);
    }

    /**
     * Returns a formatted string from time with format given as parameter, such
     * as m:s:sss, for example.
     *
     * @param time   The time in ms
     * @param format The format specifier using on of HOUR_MIN_SEC_TEN,
     *               HOUR_MIN_SEC or MIN_SEC character
     * @return A formatted string representing the time
     */
    public static String getFormattedTime(long time, int format, boolean displaySignPlus) {
        // The fields below are computed on the absolute value, and the sign is added once at the
        // end.
        boolean negative = time < 0;
        if (negative) {
            time = time * -1;
        }

        String result = "";

        long hours = getHours(time);
        long minutes = getMinutes(time);
        long seconds = getSeconds(time);
        long tens = getTenths(time);
        float millis = getMilliseconds(time);

        // Example: 3723400 ms gives 01:02:03.4 in HOUR_MIN_SEC_TEN, 01:02 in HOUR_MIN and 02:03.4
        // in MIN_SEC_TEN. Minutes wrap at 60, so formats without hours drop whole hours.
        if (format == HOUR_MIN_SEC_TEN || format == HOUR_MIN_SEC || format == HOUR_MIN) {
            result += appendLeadingZero(hours, 2) + ":";
        }
        // Display minutes
        result += appendLeadingZero(minutes, 2);
        // Display seconds
        if (format != HOUR_MIN) {
            result += ":" + appendLeadingZero(seconds, 2);
        }
        // Display tens
        if (format != MIN_SEC) {
            if (format == HOUR_MIN_SEC_TEN || format == MIN_SEC_TEN) {
                result += "." + tens;
            } else if (format == HOUR_MIN_SEC_MILLIS) {
                // Scales the fraction from getMilliseconds back to milliseconds and pads it to
                // three digits.
                result += "." + appendLeadingZero((long) (millis * 1000), 3);
            }
        }

        // Zero and positive times get a plus sign only when displaySignPlus is set.
        if (negative) {
            result = "-" + result;
        } else if (displaySignPlus) {
            result = "+" + result;
        }
        return result;
    }

    /**
     * Pads the value with leading zeros.
     *
     * @param value    The value, an integer, to write on the output.
     * @param minDigit The minimum number of digits for the output.
     * @return The resulting output.
     */
    public static String appendLeadingZero(long value, int minDigit) {
        // Example: (7, 2) gives "07". Longer values are not cut. Uses the default locale, so the
        // digit characters follow that locale.
        return String.format("%0" + minDigit + "d", value);
    }

    /**
     * Return whether the current local time is 22:00 or later
     *
     * @return True if current time is 22:00 or later
     */
    public static boolean isLateEvening() {
        // Uses the device's default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= LATE_EVENING_HOUR;
    }

    /**
     * Returns the time in ms of the next morning (08h00 next day.)
     */
    public static long getNextMorningInMillis() {
        Calendar mydate = Calendar.getInstance();
        // Adding a day before setting the hour keeps the result on the next calendar day, even
        // when called before 08:00. Milliseconds are not cleared, so the current millisecond
        // carries into the result.
        mydate.add(Calendar.DATE, 1);// next day
        mydate.set(Calendar.HOUR_OF_DAY, REASONABLE_MORNING_HOUR);
        mydate.set(Calendar.MINUTE, 0);
        mydate.set(Calendar.SECOND, 0);
        return mydate.getTimeInMillis();
    }

    public static float getMilliseconds(long ms) {
        // Fraction of a second in [0, 1): 12345 ms gives 0.345.
        return (ms % 1000) / 1000.0f;
    }

    private static final int REASONABLE_MORNING_HOUR = 8; // 08h00
    private static final int LATE_EVENING_HOUR = 22; // 22h00
}
