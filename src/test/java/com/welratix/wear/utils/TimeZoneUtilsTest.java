package com.welratix.wear.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * The GMT card's fallback from a stored hour and minute (both signed, as the zone dialog saves
 * them) to a zone of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneUtilsTest {

    @Test
    public void aNegativeHalfHourOffsetFindsAZoneWestOfGmt() {
        TimeZoneUtils.loadTimezones(RuntimeEnvironment.getApplication());
        // -3:30 is saved as hour -3, minute -30.
        TimeZone zone = TimeZoneUtils.getTimeZoneForOffset(-3, -30);
        int minutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        assertTrue(zone.getID() + " " + minutes, minutes >= -210 && minutes <= -150);
    }
}
