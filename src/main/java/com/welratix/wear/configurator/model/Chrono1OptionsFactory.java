/*
 * Builds the option set for the first chronograph watch type. It runs once, as the lazy
 * initializer behind the Chrono1 delegate in DesignOptions. invoke reads colour constants from the
 * shared DesignColors instance and builds a fifteen-entry dial list and a fifteen-entry counter
 * list. The counter list is reused as the flange list. Metal, lumi, highlight and ambient lumi
 * lists come from the shared lazy lists on DesignOptions.Companion, so the first call here also
 * creates those lists if they do not exist yet.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionBW;

import java.util.List;

final class Chrono1OptionsFactory extends Lambda implements Function0 {
    public static final Chrono1OptionsFactory INSTANCE = new Chrono1OptionsFactory();

    @Override
    public final DesignOptions invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // Dial colours repeat, mostly in pairs, while the counter list beside them changes at each
        // step. Both lists hold fifteen entries, so one index is valid in both: index 1 reads
        // DIAL_BLACK from this list and COUNTER_MATT_SILVER from the counter list.
        List dialOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.DIAL_BLACK, designColorInstance.DIAL_BLACK, designColorInstance.DIAL_ANTHRACITE,
                designColorInstance.DIAL_ANTHRACITE, designColorInstance.DIAL_HEUER_SILVER, designColorInstance.DIAL_HEUER_SILVER,
                designColorInstance.DIAL_WHITE, designColorInstance.DIAL_BROWN, designColorInstance.DIAL_BROWN, designColorInstance.DIAL_KHAKI,
                designColorInstance.DIAL_KHAKI, designColorInstance.DIAL_BLUE, designColorInstance.DIAL_BLUE,
                designColorInstance.DIAL_HEUER_BORDEAUX, designColorInstance.DIAL_HEUER_BORDEAUX});
        List counterOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.COUNTER_BLACK, designColorInstance.COUNTER_MATT_SILVER,
                designColorInstance.COUNTER_OFF_BLACK, designColorInstance.COUNTER_MATT_SILVER,
                designColorInstance.COUNTER_BLACK, designColorInstance.COUNTER_MATT_SILVER, designColorInstance.COUNTER_BLACK,
                designColorInstance.COUNTER_BLACK, designColorInstance.COUNTER_MATT_SILVER, designColorInstance.COUNTER_BLACK,
                designColorInstance.COUNTER_MATT_SILVER, designColorInstance.COUNTER_BLACK, designColorInstance.COUNTER_MATT_SILVER,
                designColorInstance.COUNTER_BLACK, designColorInstance.COUNTER_MATT_SILVER});
        // The counter list is passed as both the counter and the flange options. Mask 128 sets bit
        // 0x80, so the date wheel list ends up null and the date wheel getters return null, 0 or
        // false.
        DesignOptions designOptions = new DesignOptions(dialOptions,
                counterOptions,
                counterOptions,
                DesignOptions.Companion.getMetalOptions(),
                DesignOptions.Companion.getLumiOptions(),
                DesignOptions.Companion.getHighlightOptions(),
                DesignOptions.Companion.getLumiAmbientOptions(), null, 128, null);
        return designOptions;
    }

    Chrono1OptionsFactory() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }
}
