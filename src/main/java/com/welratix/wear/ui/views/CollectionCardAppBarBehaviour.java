/*
 * A CoordinatorLayout behaviour that fades an AppBarLayout according to the collection cards below
 * it. layoutDependsOn finds a CollectionCardLayout inside a dependency, stores it with the app
 * bar, and registers the behaviour as that layout's pre-draw listener. Before each draw, if
 * enabled, the toolbar is fully shown when there are no cards and hidden in non-BROWSE states. In
 * BROWSE state its alpha follows the first card's Y. The inherited alpha field is kept equal to
 * the alpha set on the toolbar.
 */
package com.welratix.wear.ui.views;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.welratix.wear.R;

public class CollectionCardAppBarBehaviour extends CollectionViewBehaviour<AppBarLayout> implements ViewTreeObserver.OnPreDrawListener {

    private CollectionCardLayout mCollectionCardLayout;
    private AppBarLayout mAppBar;


    public CollectionCardAppBarBehaviour() {

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout appbarLayout, View dependency) {

        View child = dependency.findViewById(R.id.collection_cards);

        if (child != null && child instanceof CollectionCardLayout) {
            mAppBar = appbarLayout;
            mCollectionCardLayout = (CollectionCardLayout) child;

            // The behaviour is removed before being added because layoutDependsOn is called
            // repeatedly, and each call would otherwise add another registration.
            mCollectionCardLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            mCollectionCardLayout.getViewTreeObserver().addOnPreDrawListener(this);

            return true;
        }

        return false;
    }

    /**
     * Returns whether the toolbar alpha changed; every branch leaves the toolbar untouched when it
     * already has the target alpha.
     */
    private boolean modifyToolbarVisibility() {

        // After reset, or before any dependency is found, this does nothing.
        if (mCollectionCardLayout == null)
            return false;

        View toolbar = mAppBar;
        float alpha = toolbar.getAlpha();
        if (mCollectionCardLayout.getChildCount() == 0) {
            if (Float.compare(alpha, 1f) == 0)
                return false;
            showFullToolbar(toolbar);
            return true;
        } else {

            if (mCollectionCardLayout.getState() == CollectionCardLayout.State.BROWSE) {
                return updateToolbar(toolbar, mCollectionCardLayout, alpha);
            } else {

                if (Float.compare(alpha, 0f) == 0)
                    return false;
                hideToolbar(toolbar);
                return true;
            }

        }

    }

    public void showFullToolbar(View toolbar) {
        showToolbar(toolbar, 1f);
    }

    public void showToolbar(View toolbar, float alpha) {
        this.alpha = alpha;
        toolbar.setAlpha(alpha);
    }

    private void hideToolbar(View toolbar) {
        alpha = 0f;
        toolbar.setAlpha(0f);
    }



    /**
     * Full alpha when the first card is below a third of the parent height, zero when it is above
     * the toolbar bottom, and linear in between. Example: parent height 900 gives a cut-off of
     * 300; with toolbar bottom 100 and the card at 200, alpha is 1 - 100 / 200 = 0.5.
     */
    private boolean updateToolbar(View toolbar, CollectionCardLayout parent, float alpha) {

        float toolbarBottom = toolbar.getBottom();
        float topCutOff = parent.getHeight() / 3;
        View topChild = parent.getChildAt(0);

        float topChildY = topChild.getY();

        if (topChildY > topCutOff) {
            if (Float.compare(alpha, 1f) == 0)
                return false;
            showFullToolbar(toolbar);
            return true;
        } else if (topChildY < toolbarBottom) {
            if (Float.compare(alpha, 0f) == 0)
                return false;
            hideToolbar(toolbar);
            return true;
        } else {

            float newAlpha = 1f - (topCutOff - topChildY) / (topCutOff - toolbarBottom);

            if (Float.compare(alpha, newAlpha) == 0)
                return false;
            showToolbar(toolbar, newAlpha);
            return true;

        }

    }

    public void reset() {
        if (mAppBar != null)
            mAppBar.getViewTreeObserver().removeOnPreDrawListener(this);
        // Clearing the card layout makes later pre-draw callbacks leave the toolbar alone.
        mCollectionCardLayout = null;
    }

    @Override
    public boolean onPreDraw() {

        if (isEnabled())
            modifyToolbarVisibility();
        // Always returns true, so drawing goes ahead whether or not the toolbar changed.
        return true;
    }

}
