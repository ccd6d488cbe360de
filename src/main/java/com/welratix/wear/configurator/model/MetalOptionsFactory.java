/*
 * Builds the shared five-entry metal list for every watch option set except Heuer01, which has its
 * own H01 metals. It runs once, through DesignOptions' lazy metal delegate.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOptionMetal;

import java.util.List;

final class MetalOptionsFactory extends Lambda implements Function0 {
    public static final MetalOptionsFactory INSTANCE = new MetalOptionsFactory();

    @Override
    public final List<DesignOptionMetal> invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // Index 2 gives METAL_SILVER. For index 5 and above, the metal getters return null or 0,
        // while isUseLightTextForMetal and isDateBoxLight throw.
        return CollectionsKt.listOf(new DesignOptionMetal[]{designColorInstance.METAL_BLACK, designColorInstance.METAL_MID_BLACK, designColorInstance.METAL_SILVER,
                designColorInstance.METAL_ROSE_GOLD, designColorInstance.METAL_YELLOW_GOLD});
    }

    MetalOptionsFactory() {
        super(0);
    }
}
