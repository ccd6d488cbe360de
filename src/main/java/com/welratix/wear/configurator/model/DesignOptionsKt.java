/*
 * Holds one shared constant, LUMI_AMBIENT_BLACK_INDEX, fixed at index 7.
 */
package com.welratix.wear.configurator.model;

public final class DesignOptionsKt {
    public static final int LUMI_AMBIENT_BLACK_INDEX = 7;
}
