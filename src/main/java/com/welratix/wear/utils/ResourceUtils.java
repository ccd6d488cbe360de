/*
 * Reads a typed array resource as resource ids, storing 0 for entries that aren't resources, then
 * recycles the TypedArray.
 */
package com.welratix.wear.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;

public class ResourceUtils {

    public static int[] getIntArray(int id, Resources res) {
        TypedArray array = res.obtainTypedArray(id);
        int[] intArray = new int[array.length()];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return intArray;
    }
}
