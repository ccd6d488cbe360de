/*
 * Hand that adds a border asset on top of the superclass hand. init loads the border after the
 * superclass assets, and the base bitmap stacks the superclass base with the border.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

public class GMTHand extends Hand {
    private String mBorder;
    public GMTHand(final String bodyWhite, final String bodyBlack, final String bevelWhite, final String bevelBlack, final String border, float x, float y) {

        // The given x and y are passed on, and the last two position arguments are fixed at 0.
        super(bodyWhite, bodyBlack, bevelWhite, bevelBlack, x, y,0,0);
        mBorder = border;
    }

    public String getBorder() {
        return mBorder;
    }

    @Override
    public boolean init(final Context context) {
        return super.init(context) && getBitmapFromAssets(context, mBorder) != null;
    }

    @Override
    Bitmap getBaseBitmap() {
        return combineBitmapArray(super.getBaseBitmap(), getPreloadedBitmap(mBorder));
    }

}
