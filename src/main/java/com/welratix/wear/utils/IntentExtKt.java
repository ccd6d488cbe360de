/*
 * Reads the battery intent's "plugged" extra; any nonzero source counts as plugged in.
 */
package com.welratix.wear.utils;

import android.content.Intent;

public final class IntentExtKt {
    private static final int UNPLUGGED_FROM_CHARGER = 0;

    public static final boolean isDevicePlugged(Intent intent) {
        return intent.getIntExtra("plugged", 0) != 0;
    }
}
