/*
 * Holds the PointF positions a bespoke theme lays out with: complication centers at the 12, 3, 6
 * and 9 o'clock spots, the logo/date box corner, day complication centers, and pivot points for
 * active, ambient, chronograph and GMT hands. All are public, mutable and null until assigned.
 */
package com.welratix.wear.theme.bespoke;

import android.graphics.PointF;

public class BespokeThemePivots {

    public PointF counterPivotAmbient;
    public PointF complicationCenter12oClock;
    public PointF complicationCenter3oClock;
    public PointF complicationCenter9oClock;
    public PointF complicationCenter6oClock;
    public PointF tagLogoDateBoxTopLeft;

    public PointF hourHandAmbientPivot;
    public PointF minuteHandAmbientPivot;
    public PointF hourHandPivot;
    public PointF minuteHandPivot;
    public PointF secondHandPivot;

    public PointF chronoHourHandPivot;
    public PointF chronoMinuteHandPivot;
    public PointF chronoSecondHandPivot;

    public PointF gmtHandPivot;
    public PointF gmtDigitalCenter;

    public PointF dayOfWeekComplicationCenter;
    public PointF dayOfMonthComplicationCenter;

}
