/*
 * Declares one back-press hook, onBackPress, which returns a boolean to its caller.
 */
package com.welratix.wear.ui.fragments;

public interface BackPressHandler {
    boolean onBackPress();
}
