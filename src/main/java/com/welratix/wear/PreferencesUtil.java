/*
 * Reads and writes the app's small persistent settings through static methods over the default
 * shared preferences. These cover the onboarding and tour flags, registered watch serials, the
 * chosen watch and the serials seen before. They also cover the analytics opt-in and a bounce
 * counter. Each getter opens the preferences afresh and each setter takes a new editor for one
 * change, so nothing is cached here. The onboarding flags are only ever set to true here, and
 * clearOnboardingData is the way back to false.
 */
package com.welratix.wear;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welratix.wear.services.authentication.api.auth.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's own settings, kept in the default shared preferences.
 */
public class PreferencesUtil {

    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread by this class.
     */
    private static final String KEY_COMPLETED_ONBOARDING = "CompletedOnboarding";
    private static final String KEY_CONNECTED_MODULAR = "ConnectedModular";
    private static final String KEY_SEEN_APP_TOUR = "SeenAppTour";
    private static final String KEY_REGISTERED_DEVICES = "RegisteredDevices";
    private static final String KEY_CHOSEN_ONE_SERIAL = "ChosenOneSerial";
    private static final String KEY_CHOSEN_ONE_NODE_ID = "ChosenOneNodeId";
    private static final String KEY_CHOSEN_ONE_EDITION = "ChosenOneEdition";
    private static final String KEY_PREVIOUS_SEEN_SERIALS = "PreviousSeenSerials";
    private static final String KEY_ANALYTICS_OPT_IN = "AnalyticsOptIn";
    private static final String KEY_BOUNCE_COUNT = "BounceCount";

    private PreferencesUtil() { }

    public static boolean hasCompletedOnboarding() {
        return getPreferences().getBoolean(KEY_COMPLETED_ONBOARDING, false);
    }

    public static void setHasCompletedOnboarding() {
        getEditor().putBoolean(KEY_COMPLETED_ONBOARDING, true).apply();
    }

    public static boolean hasConnectedModular() {
        return getPreferences().getBoolean(KEY_CONNECTED_MODULAR, false);
    }

    public static void setHasConnectedModular() {
        getEditor().putBoolean(KEY_CONNECTED_MODULAR, true).apply();
    }

    public static boolean hasSeenAppTour() {
        return getPreferences().getBoolean(KEY_SEEN_APP_TOUR, false);
    }

    public static void setHasSeenAppTour() {
        getEditor().putBoolean(KEY_SEEN_APP_TOUR, true).apply();
    }

    /**
     * Forgets the watch chosen so far, so that the tour's "get started" looks for the watch afresh.
     */
    public static void clearOnboardingData() {
        // Only the onboarding flags and the chosen watch go; the tour flag, registered devices,
        // seen serials, analytics opt-in and bounce count are kept.
        getEditor().remove(KEY_COMPLETED_ONBOARDING)
                .remove(KEY_CONNECTED_MODULAR)
                .remove(KEY_CHOSEN_ONE_SERIAL)
                .remove(KEY_CHOSEN_ONE_NODE_ID)
                .remove(KEY_CHOSEN_ONE_EDITION)
                .apply();
    }

    public static void registerDevice(String serial) {
        // The stored set is copied into a new HashSet before adding, as a set returned by
        // SharedPreferences must not be changed in place; a serial already registered leaves the
        // set as it was.
        Set<String> registered = new HashSet<>(getRegisterDevice());
        registered.add(serial);
        getEditor().putStringSet(KEY_REGISTERED_DEVICES, registered).apply();
    }

    public static List<String> getRegisterDevice() {
        // Gives an empty list when nothing was registered; the order comes from the stored set and
        // is not fixed.
        return new ArrayList<>(getPreferences().getStringSet(KEY_REGISTERED_DEVICES, new HashSet<>()));
    }

    public static void setChosenOne(Device device) {
        // A device with no edition from its fingerprint stores -1, the same value
        // getChosenOneEdition returns when no watch was chosen.
        getEditor().putString(KEY_CHOSEN_ONE_SERIAL, device.getSerialNumber())
                .putString(KEY_CHOSEN_ONE_NODE_ID, device.getNodeId())
                .putInt(KEY_CHOSEN_ONE_EDITION, device.getEditionFromFingerprint() == null ? -1 : device.getEditionFromFingerprint().ordinal())
                .apply();
    }

    public static String getChosenOneSerial() {
        return getPreferences().getString(KEY_CHOSEN_ONE_SERIAL, null);
    }

    public static String getChosenOneNodeId() {
        return getPreferences().getString(KEY_CHOSEN_ONE_NODE_ID, null);
    }

    /**
     * @return the ordinal of the chosen watch's edition, or -1 for any edition
     */
    public static int getChosenOneEdition() {
        return getPreferences().getInt(KEY_CHOSEN_ONE_EDITION, -1);
    }

    public static Set<String> getPreviousSeenSerials() {
        // Unlike getRegisterDevice, this returns null rather than an empty set until
        // addAllToPreviousSeenSerials has stored something.
        return getPreferences().getStringSet(KEY_PREVIOUS_SEEN_SERIALS, null);
    }

    public static void addAllToPreviousSeenSerials(Set<String> serials) {
        // Stores the union of the stored and the new serials, e.g. stored {A, B} and new {B, C}
        // store {A, B, C}.
        Set<String> seen = new HashSet<>(serials);
        Set<String> previous = getPreviousSeenSerials();
        if (previous != null) {
            seen.addAll(previous);
        }
        getEditor().putStringSet(KEY_PREVIOUS_SEEN_SERIALS, seen).apply();
    }

    public static boolean getAnalyticsOptIn() {
        return getPreferences().getBoolean(KEY_ANALYTICS_OPT_IN, false);
    }

    public static void setAnalyticsOptIn(boolean optIn) {
        getEditor().putBoolean(KEY_ANALYTICS_OPT_IN, optIn).apply();
    }

    public static int getBounceCount() {
        return getPreferences().getInt(KEY_BOUNCE_COUNT, 0);
    }

    public static void addBounceCount() {
        // Reads the count and writes it plus one, e.g. 2 becomes 3; an unset count reads as 0, so
        // the first call stores 1.
        getEditor().putInt(KEY_BOUNCE_COUNT, getBounceCount() + 1).apply();
    }

    private static SharedPreferences getPreferences() {
        // Needs TagApplication to have been created, as the context comes from the instance it
        // sets in onCreate.
        return PreferenceManager.getDefaultSharedPreferences(TagApplication.getAppContext());
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
