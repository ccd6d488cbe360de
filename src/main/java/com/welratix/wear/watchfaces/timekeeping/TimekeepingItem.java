/*
 * Theme item built from timekeeping settings, taking its id from the colour id's ordinal and its
 * display name from the colour id's constant name.
 */
package com.welratix.wear.watchfaces.timekeeping;

import com.welratix.wear.configurator.model.timekeeping.TimekeepingSettings;
import com.welratix.wear.watchfaces.ThemeItem;

/**
 * Theme Item for the Timekeeping Configuration.
 */
public final class TimekeepingItem extends ThemeItem {
    private final TimekeepingSettings config;

    public TimekeepingItem(TimekeepingSettings config) {
        super(config.getColorId().ordinal(), config.getColorId().name());
        this.config = config;
    }

    public final TimekeepingSettings getConfig() {
        return config;
    }
}
