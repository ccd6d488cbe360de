/*
 * Creates the one DesignColors instance held by DesignOptions' lazy colour delegate. It picks the
 * AMOLED constants when the watch reports an AMOLED screen and the plain constants otherwise.
 */
package com.welratix.wear.configurator.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.configurator.model.design.DesignColors;
import com.welratix.wear.utils.TagWatchUtils;

final class DesignColorsFactory extends Lambda implements Function0 {
    public static final DesignColorsFactory INSTANCE = new DesignColorsFactory();

    @Override
    public final DesignColors invoke() {
        TagWatchUtils sharedInstance = TagWatchUtils.getWVFromCore();
        // When getWVFromCore yields null, the default companion is asked instead, so
        // hasScreenAmoled is never called on null.
        if (sharedInstance == null) {
            sharedInstance = TagWatchUtils.getDefaultCompanion();
        }
        return sharedInstance.hasScreenAmoled() ? new DesignColors().getAmoledConstants() : new DesignColors();
    }

    DesignColorsFactory() {
        super(0);
    }
}
