/*
 * Defines the fluent notification interface that the platform-specific builders implement. Each
 * setter returns the same object so calls can chain, and a chain ends in build or
 * buildSimpleNotification, which produce the Notification. NotificationBuilderFactory picks the
 * implementation by API level. Subclasses resolve titles, texts and bitmaps through the shared
 * context field.
 */
package com.welratix.wear.utils.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public abstract class NotificationBuilder {

    // Every subclass uses this for string and resource lookups. It holds the application context,
    // not the one passed in, so a builder that is kept around does not hold on to an activity.
    protected Context context;

    public NotificationBuilder(Context context) {
        this.context = context.getApplicationContext();
    }
    
    /**
     * Sets the notification category.
     *
     * @param category Notification category
     * @return This object for method chaining
     */
    public abstract NotificationBuilder setCategory(String category);

    public abstract NotificationBuilder setContentTitle(int resourceId);

    public abstract NotificationBuilder setContentText(int resourceId);

    public abstract NotificationBuilder setContentText(String text);

    public abstract NotificationBuilder setUsesChronometer(boolean usesChronometer);

    public abstract NotificationBuilder setChronometerCountDown(boolean chronometerCountDown);

    public abstract NotificationBuilder setContentIntent(PendingIntent intent);

    public abstract NotificationBuilder setExtras(Bundle bundle);

    public abstract NotificationBuilder setSmallIcon(int resourceId);

    public abstract NotificationBuilder setLargeIcon(int resourceId);

    public abstract NotificationBuilder setWhen(long when);

    public abstract NotificationBuilder setOngoing(boolean ongoing);

    public abstract NotificationBuilder addAction(int icon, int title, PendingIntent intent);

    /**
     * Set background for wearable devices
     *
     * @param backgroundResId Resource ID
     * @param iconResId       Content icon resource ID
     */
    public abstract NotificationBuilder setBackground(int backgroundResId, int iconResId);

    public abstract Notification build();

    public abstract Notification buildSimpleNotification();

}
