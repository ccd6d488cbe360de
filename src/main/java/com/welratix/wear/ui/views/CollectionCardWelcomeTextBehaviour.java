/*
 * Fades a welcome LinearLayout by how far the first card of a CollectionCardLayout, found inside a
 * dependency view, has moved toward it. layoutDependsOn records both views and hooks a pre-draw
 * listener on the card layout. Before each draw, if enabled, modifyToolbarVisibility recomputes
 * the inherited alpha and onPreDraw applies it to the welcome layout. Each later change from
 * hidden to visible calls sendMessage; the first one does not.
 */
package com.welratix.wear.ui.views;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welratix.wear.R;

public class CollectionCardWelcomeTextBehaviour extends CollectionViewBehaviour<LinearLayout> implements ViewTreeObserver.OnPreDrawListener {

    private static enum Visibility {  VISIBLE, NOT_VISIBLE }

    private Visibility mVisibility;
    private LinearLayout mWelcomeLayout;
    private CollectionCardLayout mCollectionCardLayout;
    private boolean mFirstRun;

    public CollectionCardWelcomeTextBehaviour() {
        super();
        mVisibility = Visibility.NOT_VISIBLE;
        mFirstRun = true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        View card = dependency.findViewById(R.id.collection_cards);
        if (card instanceof CollectionCardLayout) {
            mWelcomeLayout = child;

            mCollectionCardLayout = (CollectionCardLayout) card;
            // Removing before adding keeps a single registration, even though layoutDependsOn runs
            // repeatedly.
            mCollectionCardLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            mCollectionCardLayout.getViewTreeObserver().addOnPreDrawListener(this);
            return true;
        }
        return false;
    }

    private void modifyToolbarVisibility() {
        if (mCollectionCardLayout != null) {
            if (mCollectionCardLayout.getState() == CollectionCardLayout.State.BROWSE) {
                View view = mCollectionCardLayout.getChildAt(0);
                float toolbarYPosition = mWelcomeLayout.getY();
                if (view != null) {
                    CollectionCardLayout.CollectionLayoutParams lp = (CollectionCardLayout.CollectionLayoutParams) view.getLayoutParams();
                    // Alpha is the card's progress from the welcome layout's y to its rest
                    // position lp.yPosition: welcome at 40, rest at 240, card at 140 gives 100 /
                    // 200 = 0.5.
                    alpha = (view.getY() - toolbarYPosition) / (lp.yPosition - toolbarYPosition);

                    // Cap the alpha to a max/min of 1.0/0.0
                    alpha = Math.max(0, alpha);
                    alpha = Math.min(alpha, 1);

                    if (alpha > 0)
                    {
                        // Only the change from not visible to visible counts here.
                        if (mVisibility != Visibility.VISIBLE)
                        {
                            // No message is sent the first time the text becomes visible.
                            if (!mFirstRun) {
                                sendMessage();
                            }
                            mFirstRun = false;
                        }

                        mVisibility = Visibility.VISIBLE;
                    }
                    else {
                        mVisibility = Visibility.NOT_VISIBLE;
                    }
                }
            }
            else if (Float.compare(mCollectionCardLayout.getAlpha(), 0.0f) != 0) {
                alpha = 0;
            }
        }
    }

    public void reset() {
        mWelcomeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        // With the card reference cleared, modifyToolbarVisibility leaves alpha untouched.
        mCollectionCardLayout = null;
    }

    @Override
    public boolean onPreDraw() {
        if (isEnabled()) {
            modifyToolbarVisibility();
            mWelcomeLayout.setAlpha(alpha);
        }
        // Returning true lets the draw go ahead.
        return true;
    }

    private void sendMessage() {
    }

}
