/*
 * Builds the option set used for the CHRONO watch type. It runs once, as the lazy initializer
 * behind the Chrono3 delegate in DesignOptions. invoke builds ten dial and ten counter entries
 * from the shared DesignColors instance and takes the remaining lists from the Companion's shared
 * lazy lists.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionBW;

import java.util.List;

final class Chrono3OptionsFactory extends Lambda implements Function0 {
    public static final Chrono3OptionsFactory INSTANCE = new Chrono3OptionsFactory();

    @Override
    public final DesignOptions invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // The dial and counter lists both hold ten entries, and their colours follow the same
        // order. Index 4, for example, reads DIAL_BROWN and COUNTER_BROWN.
        List dialOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.DIAL_BLACK, designColorInstance.DIAL_ANTHRACITE, designColorInstance.DIAL_SILVER,
                designColorInstance.DIAL_WHITE, designColorInstance.DIAL_BROWN, designColorInstance.DIAL_KHAKI, designColorInstance.DIAL_BLUE,
                designColorInstance.DIAL_BORDEAUX, designColorInstance.DIAL_GOLD, designColorInstance.DIAL_ORANGE});
        List counterOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.COUNTER_BLACK, designColorInstance.COUNTER_ANTHRACITE,
                designColorInstance.COUNTER_MATT_SILVER, designColorInstance.COUNTER_WHITE, designColorInstance.COUNTER_BROWN,
                designColorInstance.COUNTER_KHAKI, designColorInstance.COUNTER_BLUE, designColorInstance.COUNTER_BORDEAUX,
                designColorInstance.COUNTER_GOLD, designColorInstance.COUNTER_ORANGE});
        // Unlike Chrono1 and Chrono2, this set passes the dial list as the flange list, so the
        // flange getters return dial values. Mask 128 leaves the date wheel list null.
        DesignOptions designOptions = new DesignOptions(dialOptions,
                counterOptions,
                dialOptions,
                DesignOptions.Companion.getMetalOptions(),
                DesignOptions.Companion.getLumiOptions(),
                DesignOptions.Companion.getHighlightOptions(),
                DesignOptions.Companion.getLumiAmbientOptions(), null, 128, null);
        return designOptions;
    }

    Chrono3OptionsFactory() {
        super(0);
    }
}
