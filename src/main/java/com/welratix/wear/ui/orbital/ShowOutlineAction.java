package com.welratix.wear.ui.orbital;

import android.view.View;
import android.widget.ImageView;

final class ShowOutlineAction implements Runnable {
    final ImageView view;

    /**
     * Starting at alpha 0 lets the fade-in begin from fully transparent.
     */
    public final void run() {
        this.view.setAlpha(0.0F);
        this.view.setVisibility(View.VISIBLE);
    }

    ShowOutlineAction(ImageView view) {
        this.view = view;
    }
}
