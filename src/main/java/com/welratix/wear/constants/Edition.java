package com.welratix.wear.constants;

import android.os.Build;

import com.welratix.wear.utils.Logger;

public enum Edition {
    // Return the ROW edition as default edition.
    // add CHINA if some edition is not available in some regions
    ROW, CHINA;


    public static final String ARG_EDITION = "ARG_EDITION";

    /**
     * Based on Build.FINGERPRINT, not on language settings:
     * a fingerprint whose second part ends with "_sw" is the China edition.
     */
    public static Edition getEditionFromFingerprint(String fingerprint) {
        // A null or empty fingerprint gives ROW.
        if(fingerprint == null || fingerprint.isEmpty()){
            return ROW;
        }else{//full fingerprint given as argument
            // Lowercasing lets "_SW" match too, e.g. "google/gemini_sw/..." gives CHINA.
            String[] arrayForTest=fingerprint.toLowerCase().split("/");
            // A fingerprint with no "/" has one segment and gives ROW.
            if(arrayForTest.length > 1 && arrayForTest[1].endsWith("_sw")) {
                Logger.w("Edition is China");
                return CHINA;
            }
            return ROW;
        }
        /*
            Example "Default": "google/gemini_rev8/gemini:6.0.1/MMI73K.2322236/18:user/ota-rel-keys,release-keys"
            Means: 6 elements separated by "/"
            - 1 : manufacturer oem
            - 2 : project_codename_build_version raw<=> *_sw is China OEM version
            - 3 : Platform_version:sdk_version
            - 4 : software build_major.minor
            - 5 : build_id
            - 6 : build_type/build_tags...*/
    }

    /**
     * for TAG, no need of arguments, based on Build.FINGERPRINT
     */
    public static Edition getWatchEdition(){
        // Reads the fingerprint on every call; no result is cached.
        return getEditionFromFingerprint(Build.FINGERPRINT);
    }

    /**
     * Which feature is unavailable depending on the edition?
     */
    public enum Feature {
        GOOGLELOGIN,
    }

    /**
     *
     * For each edition, for each feature, tell if it is available
     * Based on the Edition Enum
     * @param feature Check if Feature is available
     * @return boolean
     */
    public boolean isFeatureAvailable(Feature feature) {
        // Only CHINA with GOOGLELOGIN is unavailable. Every other pair returns true, including any
        // feature added later that is not listed here.
        switch (this) {
            case CHINA:
                switch (feature) {
                    case GOOGLELOGIN:
                        return false;
                }
        }
        return true;
    }


    /**
     *
     * @return Locale based on the edition
     */
    public String getLocale(){
        switch (this){
            case CHINA:
                return "zh_CN";
            default:
                // Every edition but CHINA gets an empty string.
                return "";
        }
    }
}
