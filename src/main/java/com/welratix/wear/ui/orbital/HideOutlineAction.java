package com.welratix.wear.ui.orbital;

import android.view.View;
import android.widget.ImageView;

final class HideOutlineAction implements Runnable {
    final ImageView view;

    /**
     * View.GONE is applied only after the fade-out, so the outline takes no layout space
     * afterwards.
     */
    public final void run() {
        this.view.setVisibility(View.GONE);
    }

    HideOutlineAction(ImageView view) {
        this.view = view;
    }
}
