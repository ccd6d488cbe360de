/*
 * Base for CoordinatorLayout behaviours that hold an alpha for their child, starting at 1, and an
 * enabled flag that starts off; subclasses read the flag and apply the alpha themselves.
 */
package com.welratix.wear.ui.views;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CollectionViewBehaviour<T extends View> extends CoordinatorLayout.Behavior<T> {

    protected float alpha = 1.0f;
    private boolean isEnabled = false;

    public void setEnabled(boolean shouldBeEnabled) {
        isEnabled = shouldBeEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setAlpha(float alphaToSet) {
        this.alpha = alphaToSet;
    }

    public float getAlpha() {
        return alpha;
    }
}
