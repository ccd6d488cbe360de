/*
 * Shared string keys for the color, mesh and style values.
 */
package com.welratix.wear.ui.orbital;

public final class OrbitalConfiguratorActivityKt {
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_MESH = "mesh";
    public static final String EXTRA_STYLE = "style";
}
