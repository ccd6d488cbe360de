package com.welratix.wear.utils;

import android.text.TextUtils;

public class MathUtils {

    /**
     * Restricts a to the range from -b to b, assuming b >= 0: clamp(5, 3) is 3 and clamp(-5, 3) is
     * -3.
     */
    static float clamp(float a, float b) {
        return Math.min(b, Math.max(-b, a));
    }

    public static boolean isDigitsOnly(final String value) {
        // TextUtils.isDigitsOnly accepts an empty string, so empty and null are rejected here
        // first.
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value);
    }

    /**
     * Checks if a point belongs to a circle or not
     *
     * @param pointX - x coordinate of the point
     * @param pointY - y coordinate of the point
     * @param cX     - x coordinate of the center of the circle
     * @param cY     - y coordinate of the center of the circle
     * @param radius - circle radius
     * @return true if the point belongs to the circle
     */
    public static boolean liesInCircle(double pointX, double pointY, double cX, double cY, double radius) {
        final double deltaX = pointX - cX;
        final double deltaY = pointY - cY;
        // Squares are compared to avoid a square root. A point exactly on the edge counts as
        // inside.
        return deltaX * deltaX + deltaY * deltaY <= radius * radius;
    }

}
