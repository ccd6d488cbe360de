/*
 * Maps notification message indices to string resource ids, and finds the first index that
 * CommonPreferencesUtil marks as active. Keys are checked in the SparseIntArray's ascending key
 * order. Only one message is registered.
 */
package com.welratix.wear.utils;

import android.util.SparseIntArray;

import com.welratix.wear.core.R;

public class NotificationsUtils {

    public static final int NO_ACTIVE_MESSAGES = -1;

    public static final int THS_HEUER01_AVAILABLE_MESSAGE_INDEX = 3;

    private static final SparseIntArray mMessages = new SparseIntArray() {{
        append(THS_HEUER01_AVAILABLE_MESSAGE_INDEX, R.string.notification_message_ths_heuer01_available);
    }};

    /**
     * An unregistered index returns 0, the SparseIntArray default, not a valid resource id.
     */
    public static int getNotificationMessageResId(int messageIndex) {
        return mMessages.get(messageIndex);
    }

    /**
     * Returns the active notification message index or -1.
     *
     * @return the active notification message index or -1 (NO_ACTIVE_MESSAGES).
     */
    public static int getNextActiveMessage() {
        // Any exception during the preference lookups is swallowed, and the method reports
        // NO_ACTIVE_MESSAGES.
        try {
            for (int i = 0; i < mMessages.size(); i++) {
                int key = mMessages.keyAt(i);
                if (CommonPreferencesUtil.isNotificationMessageActive(key)) {
                    return key;
                }
            }
        } catch (Exception ignored) {
        }

        return NO_ACTIVE_MESSAGES;
    }
}
