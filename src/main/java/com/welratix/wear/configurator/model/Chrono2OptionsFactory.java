/*
 * Builds the option set for the second chronograph watch type. It runs once, as the lazy
 * initializer behind the Chrono2 delegate in DesignOptions. invoke builds a thirteen-entry dial
 * list and a thirteen-entry counter list from the shared DesignColors instance, and reuses the
 * counter list as the flange list. The other lists come from the Companion's shared lazy lists,
 * and the masked constructor leaves the date wheel options null.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionBW;

import java.util.List;

final class Chrono2OptionsFactory extends Lambda implements Function0 {
    public static final Chrono2OptionsFactory INSTANCE = new Chrono2OptionsFactory();

    @Override
    public final DesignOptions invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // Dial entries alternate a colour with DIAL_HEUER_SILVER, and the last two are both
        // silver. The counter list alternates the other way. Index 0 reads DIAL_BLACK with
        // COUNTER_SHINY_SILVER, and index 1 reads DIAL_HEUER_SILVER with COUNTER_BLACK.
        List dialOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.DIAL_BLACK, designColorInstance.DIAL_HEUER_SILVER, designColorInstance.DIAL_ANTHRACITE,
                designColorInstance.DIAL_HEUER_SILVER, designColorInstance.DIAL_BROWN, designColorInstance.DIAL_HEUER_SILVER,
                designColorInstance.DIAL_KHAKI, designColorInstance.DIAL_HEUER_SILVER, designColorInstance.DIAL_BLUE,
                designColorInstance.DIAL_HEUER_SILVER, designColorInstance.DIAL_HEUER_BORDEAUX,
                designColorInstance.DIAL_HEUER_SILVER, designColorInstance.DIAL_HEUER_SILVER});
        List counterOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.COUNTER_SHINY_SILVER, designColorInstance.COUNTER_BLACK,
                designColorInstance.COUNTER_SHINY_SILVER, designColorInstance.COUNTER_ANTHRACITE, designColorInstance.COUNTER_SHINY_SILVER,
                designColorInstance.COUNTER_BROWN, designColorInstance.COUNTER_SHINY_SILVER, designColorInstance.COUNTER_KHAKI,
                designColorInstance.COUNTER_SHINY_SILVER, designColorInstance.COUNTER_BLUE, designColorInstance.COUNTER_SHINY_SILVER,
                designColorInstance.COUNTER_BORDEAUX, designColorInstance.COUNTER_OFF_BLACK});
        // The counter list doubles as the flange list. Mask 128 drops the date wheel argument, so
        // the date wheel getters fall back to null, 0 or false.
        DesignOptions designOptions = new DesignOptions(dialOptions,
                counterOptions,
                counterOptions,
                DesignOptions.Companion.getMetalOptions(),
                DesignOptions.Companion.getLumiOptions(),
                DesignOptions.Companion.getHighlightOptions(),
                DesignOptions.Companion.getLumiAmbientOptions(), null, 128, null);
        return designOptions;
    }

    Chrono2OptionsFactory() {
        super(0);
    }
}
