/*
 * Holds one layer for BitmapUtils combining: its image, its position, and its hue, saturation and
 * brightness adjustments, where zero means unchanged.
 */
package com.welratix.wear.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class BaseUtilBitmap {
    public Bitmap image;
    public float locX = 0;
    public float locY = 0;
    public int hue = 0;
    public int saturation = 0;
    public int brightness = 0;
    public float rotation = 0;
    public PointF rotationPivot = null;
    public boolean locationIsCenter = false;
}
