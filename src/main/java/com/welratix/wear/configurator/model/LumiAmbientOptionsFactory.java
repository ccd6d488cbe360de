/*
 * Builds the shared eight-entry ambient lumi list held by all five watch option sets. It runs
 * once, through DesignOptions' lazy ambient delegate, using the shared DesignColors instance.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOption;

import java.util.List;

final class LumiAmbientOptionsFactory extends Lambda implements Function0 {
    public static final LumiAmbientOptionsFactory INSTANCE = new LumiAmbientOptionsFactory();

    @Override
    public final List<DesignOption> invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // SUPER_LUMI_NOVA takes index 0, so the first LUMI_AMBIENT constant sits at index 1.
        // getAllLevelColorsList returns this list for level 6.
        return CollectionsKt.listOf(new DesignOption[]{designColorInstance.SUPER_LUMI_NOVA, designColorInstance.LUMI_AMBIENT_WHITE, designColorInstance.LUMI_AMBIENT_YELLOW,
                designColorInstance.LUMI_AMBIENT_ORANGE, designColorInstance.LUMI_AMBIENT_PINK, designColorInstance.LUMI_AMBIENT_PURPLE,
                designColorInstance.LUMI_AMBIENT_BLUE, designColorInstance.LUMI_AMBIENT_BLACK});
    }

    LumiAmbientOptionsFactory() {
        super(0);
    }
}
