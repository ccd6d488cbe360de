/*
 * Exposes a fixed ROW edition and ignores the device fingerprint.
 */
package com.welratix.wear.constants;

public final class EditionHelperKt {
    public static final Edition getEDITION() {
        return EDITION;
    }

    private static final Edition EDITION = Edition.ROW;

}
