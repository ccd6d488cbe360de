package com.welratix.wear.ui.configurator.hardware;

import android.content.Context;
import android.content.SharedPreferences;

import com.welratix.wear.TagApplication;

/**
 * Persistent store of the rendered hardware image paths (by "<serial>___<accessor>" key) and of
 * the last saved hardware configuration of each watch serial.
 */
public class PathCache {

    private static final String PREFERENCES = "hardware_path_cache";
    private static final String CONFIG_PREFIX = "config___";

    private PathCache() {
    }

    private static SharedPreferences preferences() {
        return TagApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return preferences().getString(key, null);
    }

    /** A null value removes the key. */
    public static void put(String key, String value) {
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }

    /** The configuration saved for this serial, or null when none was saved. */
    public static int[] getSavedConfig(String serial) {
        String saved = get(CONFIG_PREFIX + serial);
        if (saved == null || saved.isEmpty()) {
            return null;
        }
        String[] parts = saved.split(",");
        int[] config = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            config[i] = Integer.parseInt(parts[i]);
        }
        return config;
    }

    public static void saveConfig(String serial, int[] config) {
        StringBuilder saved = new StringBuilder();
        for (int i = 0; i < config.length; i++) {
            saved.append(i == 0 ? "" : ",").append(config[i]);
        }
        put(CONFIG_PREFIX + serial, saved.toString());
    }
}
