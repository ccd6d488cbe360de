package com.welratix.wear.sharedassets;

/**
 * This class is used to reference the resources inside the shared asset library.
 */
public final class R {

    private R() {
    }
}
