/*
 * The factory uses this fluent builder on Android O and newer, where every notification needs a
 * channel. The wrapped Notification.Builder is tied to one fixed channel ID. Each finishing call
 * first registers that channel with high importance and then builds. If no NotificationManager is
 * found, the finisher returns null instead of a Notification, so callers must check the result.
 * The setters behave as in NotificationBuilderV1.
 */
package com.welratix.wear.utils.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.Gravity;

@SuppressWarnings("ALL")
public class NotificationBuilderV2 extends NotificationBuilder {

    /**
     * This value is both the channel ID and its user-visible name. Changing it creates a separate
     * channel, and the one registered before stays on the device.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "Tag Heuer notification channel";

    private final Notification.Builder builder;

    public NotificationBuilderV2(Context context) {
        super(context);
        // The channel ID is fixed here even though the channel does not exist yet; it is only
        // registered when a finishing call runs.
        builder = new Notification.Builder(this.context, NOTIFICATION_CHANNEL_ID);
    }

    @Override
    public NotificationBuilder setCategory(String category) {
        builder.setCategory(category);
        return this;
    }

    @Override
    public NotificationBuilder setContentTitle(int resourceId) {
        builder.setContentTitle(context.getString(resourceId));
        return this;
    }

    @Override
    public NotificationBuilder setContentText(int resourceId) {
        builder.setContentText(context.getString(resourceId));
        return this;
    }

    @Override
    public NotificationBuilder setContentText(String text) {
        builder.setContentText(text);
        return this;
    }

    @Override
    public NotificationBuilder setUsesChronometer(boolean usesChronometer) {
        builder.setUsesChronometer(usesChronometer);
        return this;
    }

    @Override
    public NotificationBuilder setChronometerCountDown(boolean chronometerCountDown) {
        builder.setChronometerCountDown(chronometerCountDown);
        return this;
    }

    @Override
    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    @Override
    public NotificationBuilder setExtras(Bundle bundle) {
        builder.setExtras(bundle);
        return this;
    }

    @Override
    public NotificationBuilder setSmallIcon(int resourceId) {
        builder.setSmallIcon(resourceId);
        return this;
    }

    @Override
    public NotificationBuilder setLargeIcon(int resourceId) {
        Resources resources = context.getResources();
        // A resource that cannot be decoded gives a null bitmap.
        Bitmap icon = BitmapFactory.decodeResource(resources, resourceId);
        builder.setLargeIcon(icon);
        return this;
    }

    @Override
    public NotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    @Override
    public NotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    @Override
    public NotificationBuilder setBackground(int backgroundResId, int iconResId) {
        final Notification.WearableExtender wearableExtender = new Notification.WearableExtender();
        wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), backgroundResId));

        wearableExtender.setContentIcon(iconResId);
        // Index 0 picks the first action added through addAction as the wearable content action.
        wearableExtender.setContentAction(0);
        wearableExtender.setHintHideIcon(false);
        wearableExtender.setGravity(Gravity.CENTER_VERTICAL);
        builder.extend(wearableExtender);
        return this;
    }

    @Override
    public NotificationBuilder addAction(int icon, int title, PendingIntent intent) {
        // A null intent skips the action entirely, so an optional intent can be passed without
        // checking it first.
        if (intent != null) {
            final Notification.Action backAction = new Notification.Action.Builder(
                    Icon.createWithResource(context, icon), context.getString(title), intent
            ).build();
            builder.addAction(backAction);
        }
        return this;
    }

    @Override
    public Notification build() {
        // A true result means no NotificationManager was found, so null is returned. No priority
        // is set here; on O and newer the channel's IMPORTANCE_HIGH decides how the notification
        // alerts.
        if (createNotificationChannel()) return null;
        return builder.setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .build();
    }

    @Override
    public Notification buildSimpleNotification() {
        if (createNotificationChannel()) return null;
        // On the releases this class serves, the channel importance governs alerting in place of
        // setPriority. The category is replaced with CATEGORY_MESSAGE and the notification
        // dismisses on tap.
        return builder.setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .build();
    }

    /**
     * @return true if the notification manager is unavailable and no channel was created
     */
    private boolean createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return true;
        // Registering an existing channel ID again does not create a duplicate, so this can run on
        // every build.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        return false;
    }

}
