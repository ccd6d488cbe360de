/*
 * Fixed step positions of the configurator: background is 0, style 1, colour 2 and preview 3.
 */
package com.welratix.wear.configurator.model;

public final class ConfigStepKt {
    public static final int BACKGROUND_POSITION = 0;
    public static final int STYLE_POSITION = 1;
    public static final int COLOR_POSITION = 2;
    public static final int PREVIEW_POSITION = 3;
}
