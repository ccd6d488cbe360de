/*
 * The three watch choices offered during onboarding.
 */
package com.welratix.wear.ui.onboarding;

public enum WatchOption {
    NEW_CONNECTED,
    CONNECTED_MODULAR,
    NOT_CLIENT;
}
