/*
 * Runs on the next animation frame after the first preview image is set, and passes the window
 * position of the image's drawable to the host activity.
 */
package com.welratix.wear.ui.orbital;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.welratix.wear.ui.views.ViewUtils;

final class DrawnPositionNotifier implements Runnable {
    final ImageView view;
    final BitmapConsumer consumer;
    final Bitmap bitmap;

    public final void run() {
        Point position = ViewUtils.getDrawablePositionInWindow(view);
        OrbitalConfiguratorActivity activity = consumer.fragment.activity;
        // The field is null when the host is not an OrbitalConfiguratorActivity, and then the
        // position is dropped.
        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(position, "position");
            activity.onViewPagerFragmentDrawn(position);
        }

    }

    DrawnPositionNotifier(ImageView view, BitmapConsumer consumer, Bitmap bitmap) {
        this.view = view;
        this.consumer = consumer;
        this.bitmap = bitmap;
    }
}
