/*
 * Picks one of three caller-supplied word forms for a count, checking a few fixed values first and
 * then the last decimal digit.
 */
package com.welratix.wear.utils;

public class RussianUtils {

    /**
     * 1, 21, 31, 41 => "час"
     * 5 to 20 and 0 => "часов"
     * last digit 2, 3, 4 => "часа"
     * last digit 0, 5, 6, 7, 8, 9 => "часов"
     */
    public static String getStringForNumber(int number, String unit, String fewUnits, String manyUnits) {
        // This runs before the last-digit rule so that 11 to 14 fall in the 5 to 20 range and get
        // manyUnits, even though their last digits are 1 to 4.
        if (number == 1 || number == 21 || number == 31 || number == 41) {
            // 1
            return unit;
        } else if ((number >= 5 && number <= 20) || number == 0) {
            // 5 to 20, and 0
            return manyUnits;
        }
        // For 22, d1 is 2 and fewUnits is returned. For 35, d1 is 5 and manyUnits is returned.
        int d1 = number % 10;
        if (d1 == 5 || d1 == 6 || d1 == 7 || d1 == 8 || d1 == 9 || d1 == 0) {
            // 5, 6, 7, 8, 9, 0
            return manyUnits;
        } else if (d1 == 2 || d1 == 3 || d1 == 4) {
            // 2, 3, 4
            return fewUnits;
        } else {
            // Reached for a last digit of 1 above 41, such as 51 or 101.
            return unit;
        }
    }
}
