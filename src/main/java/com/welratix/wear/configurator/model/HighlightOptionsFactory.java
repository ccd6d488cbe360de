/*
 * Builds the shared eight-entry highlight list used by every watch option set except Heuer01. It
 * runs once, through DesignOptions' lazy highlight delegate. It reads its constants from the
 * lazily created DesignColors instance, so the AMOLED or plain choice carries over to these
 * colours.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;

import java.util.List;

final class HighlightOptionsFactory extends Lambda implements Function0 {
    public static final HighlightOptionsFactory INSTANCE = new HighlightOptionsFactory();

    @Override
    public final List<DesignOptionRealColor> invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // List order sets the indexes. Index 5 is HIGHLIGHT_FLUORO_GREEN here, while Heuer01's own
        // list puts its fluoro green at index 3.
        return CollectionsKt.listOf(new DesignOptionRealColor[]{designColorInstance.HIGHLIGHT_BLACK, designColorInstance.HIGHLIGHT_BLUE, designColorInstance.HIGHLIGHT_GREEN,
                designColorInstance.HIGHLIGHT_RED, designColorInstance.HIGHLIGHT_ORANGE, designColorInstance.HIGHLIGHT_FLUORO_GREEN,
                designColorInstance.HIGHLIGHT_YELLOW, designColorInstance.HIGHLIGHT_WHITE});
    }

    HighlightOptionsFactory() {
        super(0);
    }
}
