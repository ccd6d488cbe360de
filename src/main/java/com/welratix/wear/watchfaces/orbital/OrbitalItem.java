/*
 * Single theme item with id 1 and name "Orbital" that carries the Orbital configuration read from
 * the device.
 */
package com.welratix.wear.watchfaces.orbital;

import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.watchfaces.ThemeItem;

public final class OrbitalItem extends ThemeItem {

    private final OrbitalConfiguration config;

    public OrbitalItem(OrbitalConfiguration config) {
        super(1, "Orbital");
        this.config = config;
    }

    public final OrbitalConfiguration getConfig() {
        return config;
    }
}
