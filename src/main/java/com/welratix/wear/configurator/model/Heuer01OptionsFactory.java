/*
 * Builds the option set for the Heuer01 watch type, as the lazy initializer behind DesignOptions'
 * Heuer01 delegate. Unlike the other watch factories, it builds its own H01 dial, metal, highlight
 * and date wheel lists from the shared DesignColors instance. Only the lumi and ambient lumi lists
 * come from the Companion. It passes no counter list and reuses the dial list as the flange list.
 * It calls the eight-argument constructor directly, so the date wheel list is kept.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionBW;
import com.welratix.wear.configurator.model.design.DesignOptionMetal;
import com.welratix.wear.configurator.model.design.DesignOptionRealColor;

import java.util.List;

final class Heuer01OptionsFactory extends Lambda implements Function0 {
    public static final Heuer01OptionsFactory INSTANCE = new Heuer01OptionsFactory();

    @Override
    public final DesignOptions invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // Nine dial entries. Because this list is also the flange list, flange index 3 reads
        // H01_DIAL_ELECTRIC_BLUE just as dial index 3 does.
        List dialOptions = CollectionsKt.listOf(new DesignOptionBW[]{designColorInstance.H01_DIAL_BLACK,
                designColorInstance.H01_DIAL_GREY,
                designColorInstance.H01_DIAL_WHITE,
                designColorInstance.H01_DIAL_ELECTRIC_BLUE,
                designColorInstance.H01_DIAL_GREEN,
                designColorInstance.H01_DIAL_YELLOW,
                designColorInstance.H01_DIAL_ORANGE,
                designColorInstance.H01_DIAL_RED,
                designColorInstance.H01_DIAL_BROWN});
        // These five H01 metals replace the shared metal list for this watch type only.
        List metalOptions = CollectionsKt.listOf(new DesignOptionMetal[]{designColorInstance.H01_METAL_BLACK,
                designColorInstance.H01_METAL_MID_BLACK,
                designColorInstance.H01_METAL_SILVER,
                designColorInstance.H01_METAL_ROSE_GOLD,
                designColorInstance.H01_METAL_YELLOW_GOLD});
        // Eight highlights, in a different order from the shared list: index 3 is
        // H01_HIGHLIGHTS_FLUORO_GREEN here, while the shared list has HIGHLIGHT_RED at index 3.
        List highlightOptions = CollectionsKt.listOf(new DesignOptionRealColor[]{designColorInstance.H01_HIGHLIGHTS_BLACK,
                designColorInstance.H01_HIGHLIGHTS_BLUE,
                designColorInstance.H01_HIGHLIGHTS_GREEN,
                designColorInstance.H01_HIGHLIGHTS_FLUORO_GREEN,
                designColorInstance.H01_HIGHLIGHTS_RED,
                designColorInstance.H01_HIGHLIGHTS_ORANGE,
                designColorInstance.H01_HIGHLIGHTS_YELLOW,
                designColorInstance.H01_HIGHLIGHTS_WHITE});
        // Seven date wheel entries. This is the only non-null date wheel list among these sets, so
        // getDateWheelColorNumberOfOptions returns 7 only here.
        List dateWheelOptions = CollectionsKt.listOf(new DesignOptionMetal[]{designColorInstance.H01_DATE_WHEEL_BLACK_WHITE,
                designColorInstance.H01_DATE_WHEEL_WHITE_BLACK,
                designColorInstance.H01_DATE_WHEEL_BLUE_WHITE,
                designColorInstance.H01_DATE_WHEEL_GREEN_WHITE,
                designColorInstance.H01_DATE_WHEEL_YELLOW_BLACK,
                designColorInstance.H01_DATE_WHEEL_ORANGE_BLACK,
                designColorInstance.H01_DATE_WHEEL_RED_WHITE});
        // The null counter list makes the counter getters return null, 0 or false for any index.
        DesignOptions designOptions = new DesignOptions(dialOptions,
                null,
                dialOptions,
                metalOptions,
                DesignOptions.Companion.getLumiOptions(),
                highlightOptions,
                DesignOptions.Companion.getLumiAmbientOptions(),
                dateWheelOptions);
        return designOptions;
    }

    Heuer01OptionsFactory() {
        // Arity 0 matches Function0's argument-free invoke.
        super(0);
    }
}
