/*
 * Mutable holder of per-theme scalar settings: dial center coordinates for active and ambient
 * modes, two color ints, and a dark-system-icon flag.
 */
package com.welratix.wear.theme.bespoke;

import android.graphics.PointF;

public class BespokeThemeExtras {

    public PointF counterPivotAmbient;
    public float systemCenterX;
    public float systemCenterXAmbient;
    public float systemCenterY;
    public float systemCenterYAmbient;
    public int dateComplicationColor;
    public int gmtTextColor;
    public boolean isSystemIconDark;

}
