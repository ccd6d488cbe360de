package com.welratix.wear.constants;

public class FancyTimeFormat {
    public static final float GMT_HAND_DEGREES = 137f;
    public static final float SECOND_DEGREES_CHRONO = 180 + 41.5f;
    public static final float MINUTE_DEGREES_CHRONO = 42.5f;
    public static final float HOUR_DEGREES = -60f;
    public static final float SECOND_DEGREES = 222.5f;
    public static final float MINUTE_DEGREES = 60;
    public static final String DEFAULT_CHRONO_TIME = "Thu Sep 8 10:07:37 GMT 2016";
    public static final String DEFAULT_DATE = "8";
    public static final String DEFAULT_DAY = "THU";
    public static final String DEFAULT_BASIC_TIME = "Thu Sep 8 10:10:37 GMT 2016";
    public static final String DEFAULT_GMT_TIME = "Thu Sep 8 09:10:00 GMT 2016";
    public static final String DEFAULT_GMT_TIME_STRING = "09:10";

    public String chronosTime = DEFAULT_CHRONO_TIME;
    public String basicTime = DEFAULT_BASIC_TIME;
    public String gmtTime = DEFAULT_GMT_TIME;
    public String gmtTimeString = DEFAULT_GMT_TIME_STRING;
    /**
     * Only the clock part varies; the date and year stay literal.
     */
    private String dateTimeFormat = "Thu Sep 8 %s:%s:%s GMT 2016"; //time is in between two empty spaces

    /**
     * Derives a preview clock from an index, e.g. index = 2 gives hh 12, mm 20, ss 57, so "Thu Sep 8
     * 12:20:57 GMT 2016". index = 0 reproduces DEFAULT_BASIC_TIME. Expects index >= 0, since Java %
     * keeps the sign of a negative operand.
     */
    public void setTimeBasic(final int index) {
        String hh = getHrString((index + 10) % 24);
        String mm = getMinuteSecondString((index * 5 + 10) % 60);
        String ss = getMinuteSecondString((index * 10 + 37) % 60);
        basicTime = String.format(dateTimeFormat, hh, mm, ss);
    }

    /**
     * Same formula as setTimeBasic. index = 0 gives 10:10:37, not the 10:07:37 of
     * DEFAULT_CHRONO_TIME.
     */
    public void setTimeChronos(int index) {
        String hh = getHrString((index + 10) % 24);
        String mm = getMinuteSecondString((index * 5 + 10) % 60);
        String ss = getMinuteSecondString((index * 10 + 37) % 60);
        chronosTime = String.format(dateTimeFormat, hh, mm, ss);
    }

    /**
     * Pads values below 10 to two digits, e.g. 7 becomes "07".
     */
    private String getMinuteSecondString(int min) {
        String minuteStr = "" + min;
        if (min % 60 < 10) {
            minuteStr = "0" + min;
        }
        return minuteStr;
    }

    private String getHrString(int hr) {
        String hourStr = "" + hr;
        if (hr % 24 < 10) hourStr = "0" + hr;
        return hourStr;
    }

    public static String getBasicDate() {
        return DEFAULT_DATE;
    }

    public static String getBasicDay() {
        return DEFAULT_DAY;
    }

}
