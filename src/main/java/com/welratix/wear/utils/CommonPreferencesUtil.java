/*
 * Stores two kinds of data in the app's default SharedPreferences: a growing set of seen
 * partnership watchface names, and one active flag per notification message id. Reads fall back to
 * defaults when nothing is stored: an empty set, and true for any message id.
 */
package com.welratix.wear.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welratix.wear.TagApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * It offers a way to save common data in the default shared preferences.
 */
public class CommonPreferencesUtil {

    private static final String KEY_SEEN_PARTNERSHIP_WATCHFACES = "SeenPartnershipWatchfaces";
    /**
     * Prefix for per-message keys; id 7 becomes NotificationMessageActive_7.
     */
    private static final String KEY_NOTIFICATION_MESSAGE_ACTIVE = "NotificationMessageActive_";

    private CommonPreferencesUtil() { }

    public static void addSeenPartnershipWatchfaces(List<String> watchfacesList) {
        if(watchfacesList != null && !watchfacesList.isEmpty()) {
            // Copies the stored set before adding, since a set returned by getStringSet must not
            // be modified. Null and empty names are skipped and duplicates merge; a null or empty
            // list writes nothing.
            Set<String> updatedWatchfaces = new HashSet<>(getSeenPartnershipWatchfaces());
            for(String watchface : watchfacesList) {
                if(!TextUtils.isEmpty(watchface)) {
                    updatedWatchfaces.add(watchface);
                }
            }
            replaceSeenPartnershipWatchfaces(updatedWatchfaces);
        }
    }

    public static Set<String> getSeenPartnershipWatchfaces() {
        return getPreferences().getStringSet(KEY_SEEN_PARTNERSHIP_WATCHFACES, new HashSet<>());
    }

    public static void disableNotificationMessage(int id) {
        // apply() writes asynchronously; once this runs, isNotificationMessageActive returns false
        // for that id.
        getEditor().putBoolean(KEY_NOTIFICATION_MESSAGE_ACTIVE + (Integer.toString(id)), false).apply();
    }

    public static boolean isNotificationMessageActive(int id) {
        return getPreferences().getBoolean(KEY_NOTIFICATION_MESSAGE_ACTIVE + (Integer.toString(id)), true);
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(TagApplication.getAppContext());
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private static void replaceSeenPartnershipWatchfaces(Set<String> seenPartnershipWatchfacesSet) {
        // Remove and put go in one edit so readers never see the key missing; the commit
        // blocks on the task thread.
        RunOn.taskThread(() -> {
            getEditor().remove(KEY_SEEN_PARTNERSHIP_WATCHFACES)
                    .putStringSet(KEY_SEEN_PARTNERSHIP_WATCHFACES, seenPartnershipWatchfacesSet).commit();
        });
    }
}
