/*
 * Models three watch hardware versions as enum constants and resolves the current one from a
 * serial prefix, a hardware string or a version number. Unmatched input resolves to V2 through
 * getDefault, except in getWVFromHardware and getWVFromCore, which return null. Each constant
 * answers its own screen size, scaling factor, version number, asset folder, hardware name and
 * battery ratio through a switch on this. getWVFromWatch and getWVFromCore both read
 * Build.HARDWARE and compare it with getHardwareName.
 */
package com.welratix.wear.utils;

import android.os.Build;
import android.text.TextUtils;

public enum TagWatchUtils {

    V1,
    V2,
    V3;

    /**
     * Screen sizes in pixels. Each model is square, so its width and height are equal.
     */
    private static final int V1_W = 360;
    private static final int V1_H = 360;
    private static final int V2_W = 400;
    private static final int V2_H = 400;
    private static final int V3_W = 390;
    private static final int V3_H = 390;

    /*
     * Return the version of the watch from the prefix of the Serial Number.
     * Unknown prefixes give the default version.
     */
    @Deprecated
    public static TagWatchUtils getWVFromSerial(String serial) {
        // A null or empty serial gives the default, V2, rather than null.
        if (TextUtils.isEmpty(serial)) {
            return getDefault();
        }
        if (serial.startsWith("PE") || serial.startsWith("GL")) {
            return V1;
        } else if (serial.startsWith("AN") || serial.startsWith("AED") || serial.startsWith("AEE")) {
            return V2;
        } else if (serial.startsWith("SC")) {
            return V3;
        } else {
            return getDefault();
        }
    }

    public static TagWatchUtils getWVFromHardware(String hardware) {
        // This returns null, not the default, for empty or unmatched input, so callers can tell an
        // unknown board apart. The match is an exact, case-sensitive equals on getHardwareName.
        if (TextUtils.isEmpty(hardware)) {
            return null;
        }
        for (TagWatchUtils v : values()) {
            if (v.getHardwareName().equals(hardware)) {
                return v;
            }
        }
        return null;
    }

    public static TagWatchUtils getWVFromVersion(int version) {
        for (TagWatchUtils v : values()) {
            // Versions 1 to 3 map to V1 to V3. Any other value, such as 0 or 4, falls through to
            // getDefault and gives V2.
            if (v.getVersionNumber() == version) {
                return v;
            }
        }
        return getDefault();
    }

    public static TagWatchUtils getWVFromWatch() {
        TagWatchUtils hardwareDevice = TagWatchUtils.getWVFromHardware(android.os.Build.HARDWARE);
        Logger.d("hardwareDevice = " + hardwareDevice);
        // Unlike getWVFromCore, an unrecognised board falls back to V2 here, so this never returns
        // null.
        return hardwareDevice == null ? getDefault() : hardwareDevice;
    }

    public static TagWatchUtils getWVFromCore() {
        // No fallback: this returns null when Build.HARDWARE matches no constant.
        return getWVFromHardware(android.os.Build.HARDWARE);
    }

    public boolean isWatchV1() {
        return this == V1;
    }

    public boolean isWatchV2() {
        return this == V2;
    }

    public boolean isWatchV3() {
        return this == V3;
    }

    public boolean hasScreenAmoled() {
        return isWatchV2() || isWatchV3();
    }

    public static TagWatchUtils getDefault() {
        return V2;
    }

    public static TagWatchUtils getDefaultCompanion() {
        return V2;
    }

    public int getWidth() {
        switch (this) {
            // The default label shares V1's branch so the compiler sees a return on every path.
            // All three constants still have their own case.
            default:
            case V1:
                return V1_W;

            case V2:
                return V2_W;

            case V3:
                return V3_W;
        }
    }

    public int getHeight() {
        switch (this) {
            default:
            case V1:
                return V1_H;

            case V2:
                return V2_H;

            case V3:
                return V3_H;
        }
    }

    public float getScalingFactor() {
        // This is the ratio to the 360 px width of V1. V1 gives 1.0, V2 gives 400/360 ≈ 1.111 and
        // V3 gives 390/360 ≈ 1.083.
        return ((float) getWidth()) / V1.getWidth();
    }

    public int getVersionNumber() {
        switch (this) {
            default:
            case V1:
                return 1;

            case V2:
                return 2;

            case V3:
                return 3;
        }
    }

    public String getAssetFolder() {
        switch (this) {
            default:
            case V1:
                return "vone";

            case V2:
                return "vtwo";

            case V3:
                return "vthree";
        }
    }

    /**
     * getWVFromHardware compares these strings with Build.HARDWARE.
     */
    public String getHardwareName() {
        switch (this) {
            default:
            case V1:
                return "glacier";

            case V2:
                return "anthracite";

            case V3:
                return "spectralite";
        }
    }

    public float getBatteryChargeRatio() {
        switch (this) {
            default:
            case V1:
                return 1.04f;

            case V2:
                return 1.25f;

            case V3:
                return 1.3476562f;
        }
    }
}
