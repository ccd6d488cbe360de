/*
 * Base for reveal animations: init receives the image, each performLogic call advances one step
 * and reports whether to continue, onDraw paints the current state, and completion goes to the
 * interface.
 */
package com.welratix.wear.ui.onboarding.reveal.behavior;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welratix.wear.ui.onboarding.reveal.RevealView;

public abstract class BaseRevealLogic {
    RevealView.RevealViewInterface revealInterface;
    Bitmap bitmap;

    public abstract void init(Bitmap bitmap);

    public abstract void onDraw(Canvas canvas);

    public abstract boolean performLogic();

    public void setInterface(RevealView.RevealViewInterface anInterface) {
        revealInterface = anInterface;
    }
}
