package com.welratix.wear.ui.orbital;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import b.f.b.l;

import com.welratix.wear.ui.views.ViewUtils;

final class DrawnPositionNotifier implements Runnable {
    final ImageView view;
    final BitmapConsumer consumer;
    final Bitmap bitmap;

    /**
     * Runs on the next animation frame after the bitmap is set, so the drawable position reflects
     * the new image.
     */
    public final void run() {
        Point dp = ViewUtils.getDrawablePositionInWindow(view);
        OrbitalConfiguratorActivity activity = consumer.fragment.activity;
        if (activity != null) {
            l.b(dp, "position");
            activity.onViewPagerFragmentDrawn(dp);
        }

    }

    DrawnPositionNotifier(ImageView view, BitmapConsumer consumer, Bitmap bitmap) {
        this.view = view;
        this.consumer = consumer;
        this.bitmap = bitmap;
    }
}
