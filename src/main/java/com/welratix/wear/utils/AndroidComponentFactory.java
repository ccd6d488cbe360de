package com.welratix.wear.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * It provides Android Components entities
 */
public class AndroidComponentFactory {

    private AndroidComponentFactory() { }

    /**
     * Gets the notification manager bound to the application context.
     */
    public static NotificationManagerCompat getNotificationManager(Context context){

        // Binding to the application context keeps the manager independent of the lifetime of the
        // context passed in.
        return NotificationManagerCompat.from(context.getApplicationContext());
    }
}
