/*
 * Shared constants: an asset size of 454, plus three string keys for the colour, mesh and style
 * data-layer items.
 */
package com.welratix.wear.configurator.model;

public final class OrbitalWatchKt {
    public static final int ASSET_SIZE = 454;
    public static final String DATA_LAYER_COLOR_ID = "color";
    public static final String DATA_LAYER_MESH_ID = "background";
    public static final String DATA_LAYER_STYLE_ID = "style";
}
