/*
 * Compares two configurations by mesh, style and color with ==, ignoring bitmaps and maps. A null
 * other gives false, and a null receiver throws.
 */
package com.welratix.wear.configurator.model;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveTimeConfigurationKt {

    public static final boolean equal(ActiveTimeConfiguration $this$equal, ActiveTimeConfiguration other) {
        Intrinsics.checkParameterIsNotNull($this$equal, "$this$equal");
        return other != null &&
                $this$equal.getMeshId() == other.getMeshId() &&
                $this$equal.getStyleId() == other.getStyleId() &&
                $this$equal.getColorId() == other.getColorId();
    }

}
