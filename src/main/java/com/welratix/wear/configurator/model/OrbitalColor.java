/*
 * Defines ten accent colours, each bound to an Android colour resource ID rather than to a colour
 * value. Callers have to resolve the ID through a Context to get the actual colour.
 */
package com.welratix.wear.configurator.model;

import com.welratix.wear.core.R;

public enum OrbitalColor {
    blue(R.color.mesh_accent_blue),
    cream(R.color.mesh_accent_cream),
    lavender(R.color.mesh_accent_lavender),
    lichen(R.color.mesh_accent_lichen),
    mint(R.color.mesh_accent_mint),
    olive(R.color.mesh_accent_olive),
    orange(R.color.mesh_accent_orange),
    red(R.color.mesh_accent_red),
    white(R.color.mesh_accent_white),
    yellow(R.color.mesh_accent_yellow);

    private final int color;

    OrbitalColor(int color) {
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }
}
