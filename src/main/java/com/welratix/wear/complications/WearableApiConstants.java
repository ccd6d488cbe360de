/*
 * Defines the shared string constants for Wearable Data Layer exchange between watch and
 * companion: the two capability tags, the message or data paths under one common prefix, and the
 * keys used inside the authorization and device-info payloads. Both sides must use identical
 * string values for matching to work.
 */
package com.welratix.wear.complications;

public interface WearableApiConstants {
    public static final String TAG_COMPANION_CAPABILITY = "TAG_COMPANION_CAPABILITY";
    /**
     * The string value differs from the constant's name, and only the value is compared on the
     * wire, so changing it breaks matching with the peer.
     */
    public static final String TAG_WATCH_CAPABILITY = "TAG_DEVICE_CAPABILITY";

    /**
     * All paths share the "/com.welratix.wear/" prefix, and each must match the peer's path
     * exactly.
     */
    public static final String SETTINGS_PATH = "/com.welratix.wear/settings";
    public static final String WATCH_FACE_PATH = "/com.welratix.wear/watchFace";
    public static final String AUTHORIZATION_PATH = "/com.welratix.wear/authorization";
    public static final String DEVICE_INFO_PATH = "/com.welratix.wear/deviceInfo";
    public static final String GET_DEVICE_INFO_PATH = "/com.welratix.wear/getDeviceInfo";
    public static final String STANDALONE_UPDATED = "/com.welratix.wear/standalone_updated";

    // Keys of the authorization data
    public static final String AUTHORIZATION_TIMESTAMP = "tokenTimestamp";
    /**
     * These keys name the token fields inside an authorization payload, and both sender and reader
     * must use the same names.
     */
    public static final String AUTHORIZATION_ACCESS_TOKEN = "accessToken";
    public static final String AUTHORIZATION_REFRESH_TOKEN = "refreshToken";
    public static final String AUTHORIZATION_EXPIRES = "tokenExpires";

    /**
     * Each key names one field in the device-info payload; renaming a value breaks reading on the
     * other side.
     */
    public static final String DEVICE_INFO_APP_VERSION = "appVersion";
    public static final String DEVICE_INFO_APP_VERSION_CODE = "appVersionCode";
    public static final String DEVICE_INFO_DEVICE_BUILD = "deviceBuild";
    public static final String DEVICE_INFO_DEVICE_FINGERPRINT = "fingerprint";
    public static final String DEVICE_INFO_HARDWARE = "hardware";
    public static final String DEVICE_INFO_MODEL = "model";
    public static final String DEVICE_INFO_SERIAL = "serial";
    public static final String DEVICE_INFO_OS_VERSION = "osVersion";
    public static final String DEVICE_INFO_ANALYTICS_OPT_IN = "analyticsOptIn";
}
