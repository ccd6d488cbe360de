/*
 * Converts a theme item into a TimekeepingItem by using its id to pick a TimekeepingColor. For
 * example, id 0 selects the first declared color, and an id outside values() throws
 * ArrayIndexOutOfBoundsException.
 */
package com.welratix.wear.ui.fragments.cards;

import com.welratix.wear.configurator.model.timekeeping.TimekeepingColor;
import com.welratix.wear.configurator.model.timekeeping.TimekeepingSettings;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.timekeeping.TimekeepingItem;

public final class TimekeepingSettingsFragmentKt {
    // The theme id is the index of the timekeeping color
    public static final TimekeepingItem toTimekeepingItem(ThemeItem item) {
        return new TimekeepingItem(new TimekeepingSettings(TimekeepingColor.values()[item.getId()]));
    }
}
