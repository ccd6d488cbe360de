/*
 * The factory uses this fluent builder below Android O; it wraps a Notification.Builder that has
 * no channel. Setters copy values straight into the wrapped builder, resolving string resource IDs
 * to text and decoding bitmap resources first. The finishing calls add fixed flags to that same
 * wrapped builder and then build. A builder is therefore meant for one chain of setters followed
 * by a single finishing call.
 */
package com.welratix.wear.utils.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.Gravity;

@SuppressWarnings("SameParameterValue")
public class NotificationBuilderV1 extends NotificationBuilder {

    @SuppressWarnings("deprecation")
    private final Notification.Builder builder;
    
    @SuppressWarnings("deprecation")
    public NotificationBuilderV1(Context context) {
        super(context);
        // This uses the constructor without a channel ID, the only one available before O.
        // this.context is the application context set by the superclass.
        builder = new Notification.Builder(this.context);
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
        // The resource is decoded on every call. A resource that cannot be decoded gives a null
        // bitmap.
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
    @SuppressLint("NewApi")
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
    public NotificationBuilder setBackground(int backgroundResId, int iconResId) {
        final Notification.WearableExtender wearableExtender = new Notification.WearableExtender();
        wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), backgroundResId));

        wearableExtender.setContentIcon(iconResId);
        // Index 0 picks the first action added through addAction as the wearable content action.
        wearableExtender.setContentAction(0);
        wearableExtender.setHintHideIcon(false);
        wearableExtender.setGravity(Gravity.CENTER_VERTICAL);
        // The wearable options take effect by being written into the wrapped builder here.
        builder.extend(wearableExtender);
        return this;
    }

    @Override
    @SuppressLint("NewApi")
    public Notification build() {
        // Ongoing-style result: maximum priority, an alert only the first time it is posted, no
        // dismissal on tap, and setLocalOnly keeps it from being bridged to other devices.
        return builder.setPriority(Notification.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .build();
    }

    @Override
    @SuppressLint("NewApi")
    public Notification buildSimpleNotification() {
        // Message-style result: replaces any earlier category with CATEGORY_MESSAGE and dismisses
        // on tap. Flags left on this builder by an earlier build call, such as local-only, still
        // apply.
        return builder.setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .build();
    }

}
