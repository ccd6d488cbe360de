/*
 * Builds the shared two-entry lumi list that all five watch option sets hold unchanged. It runs
 * once, through DesignOptions' lazy lumi delegate.
 */
package com.welratix.wear.configurator.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.configurator.model.design.DesignOption;

import java.util.List;

final class LumiOptionsFactory extends Lambda implements Function0 {
    public static final LumiOptionsFactory INSTANCE = new LumiOptionsFactory();

    @Override
    public final List<DesignOption> invoke() {
        DesignColors designColorInstance = DesignOptions.Companion.getDesignColorInstance();
        // Only indexes 0 and 1 resolve. From index 2 on, the lumi getters in DesignOptions give
        // null or 0.
        return CollectionsKt.listOf(new DesignOption[]{designColorInstance.LUMI_WHITE, designColorInstance.LUMI_BLACK});
    }

    LumiOptionsFactory() {
        super(0);
    }
}
