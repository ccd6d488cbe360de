package com.welratix.wear.constants;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class Counters {

	// Types of hands
	public static final int NONE = 0;
	public static final int HOUR_HAND = 1;
	public static final int MINUTE_HAND = 2;
	public static final int SECOND_HAND = 3;
	
    public static final int DEFAULT_COUNTER_RADIUS = 60;
    
    /**
     * One of NONE, HOUR_HAND, MINUTE_HAND or SECOND_HAND. Fields are public and unchecked, and
     * radius starts at 0, not DEFAULT_COUNTER_RADIUS.
     */
    public int type = NONE;
    public int radius;		// Radius from center at which counter is placed
    public int range;
    public Bitmap background;	// Counter raster
    public Bitmap dial;
    public PointF dialPivot;
    public PointF center;
    public Bitmap dialAmbient;
    public PointF dialPivotAmbient;
    
}
