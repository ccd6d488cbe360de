/*
 * Returns NotificationBuilderV2, which posts through a notification channel, on Android O and
 * newer, and NotificationBuilderV1 on older releases.
 */
package com.welratix.wear.utils.notifications;

import android.content.Context;
import android.os.Build;

public class NotificationBuilderFactory {

    public NotificationBuilder create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationBuilderV2(context);
        } else {
            return new NotificationBuilderV1(context);
        }
    }

}
