/*
 * Holds the date-time pattern and the data key for an alarm time.
 */
package com.welratix.wear.constants;

public interface AlarmConstants extends Constants {
    String DATA_MAP_ALARM_FORMAT = "yyyy/dd/MM HH:mm";
    String ALARM_TIME = "alarmTime";
}
