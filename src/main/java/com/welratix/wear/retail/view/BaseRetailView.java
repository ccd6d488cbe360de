/*
 * Base for every retail slide: it keeps the slide's holder and a text scale factor, and each
 * subclass's animate(RelativeLayout) does the drawing.
 */
package com.welratix.wear.retail.view;

import android.widget.RelativeLayout;

import com.welratix.wear.retail.holder.RetailViewHolder;

public abstract class BaseRetailView {

    protected RetailViewHolder mHolder;
    protected float mScaleFactor = 1;

    public static float TEXT_SIZE_TEXT_ONLY = 38;
    public static float TEXT_SIZE_TEXT_AND_ICON = 30;

    protected BaseRetailView(RetailViewHolder holder) {
        mHolder = holder;
    }

    public abstract void animate(RelativeLayout layout);

    /**
     * The scale factor stays set for later calls to the one-argument animate.
     */
    public void animate(RelativeLayout layout, float scaleFactor) {
        mScaleFactor = scaleFactor;

        animate(layout);
    }

    public RetailViewHolder getHolder() {
        return mHolder;
    }

}
