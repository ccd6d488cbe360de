package com.welratix.wear.ui.orbital;

import android.widget.ImageView;

final class HideOutlineAction implements Runnable {
    final ImageView view;

    /**
     * 8 is View.GONE. It is applied only after the fade-out, so the outline takes no layout space
     * afterwards.
     */
    public final void run() {
        this.view.setVisibility(8);
    }

    HideOutlineAction(ImageView view) {
        this.view = view;
    }
}
