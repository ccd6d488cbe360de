/*
 * Builds the option set shared by THREE_HAND, GMT and the other watch types routed to it in
 * getDefaultDesignOptionsForWatch. It runs once, behind DesignOptions' lazy 3Hand/GMT delegate. It
 * uses a ten-entry dial list from the shared DesignColors instance, no counter list, and the
 * Companion's shared metal, lumi, highlight and ambient lumi lists.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionBW;

import java.util.List;

final class ThreeHandAndGmtOptionsFactory extends Lambda implements Function0 {
    public static final ThreeHandAndGmtOptionsFactory INSTANCE = new ThreeHandAndGmtOptionsFactory();

    @Override
    public final DesignOptions invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // The same ten dial colours, in the same order, as the Chrono3 dial list, but held in a
        // separate list object.
        List dialOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.DIAL_BLACK, designColorInstance.DIAL_ANTHRACITE, designColorInstance.DIAL_SILVER,
                designColorInstance.DIAL_WHITE, designColorInstance.DIAL_BROWN, designColorInstance.DIAL_KHAKI, designColorInstance.DIAL_BLUE,
                designColorInstance.DIAL_BORDEAUX, designColorInstance.DIAL_GOLD, designColorInstance.DIAL_ORANGE});
        // The dial list doubles as the flange list. The null counter list and mask 128 leave the
        // counter and date wheel getters returning null, 0 or false.
        DesignOptions designOptions = new DesignOptions(dialOptions,
                null,
                dialOptions,
                DesignOptions.Companion.getMetalOptions(),
                DesignOptions.Companion.getLumiOptions(),
                DesignOptions.Companion.getHighlightOptions(),
                DesignOptions.Companion.getLumiAmbientOptions(), null, 128, null);
        return designOptions;
    }

    ThreeHandAndGmtOptionsFactory() {
        super(0);
    }
}
