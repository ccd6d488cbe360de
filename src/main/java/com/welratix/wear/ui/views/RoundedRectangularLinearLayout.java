/*
 * Linear layout that clips itself and its children to a rounded rectangle matching its size.
 * onSizeChanged rebuilds the clip path, using either one radius from resources or per-corner radii
 * from setRadiiLocations, and draw applies it. In the layout editor no path is created and drawing
 * is unclipped.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welratix.wear.R;

public class RoundedRectangularLinearLayout extends LinearLayout {

    private Path mClipPath;
    private RectF mClipRect;
    private float mRadius;
    private float[] mRadii;

    public RoundedRectangularLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundedRectangularLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedRectangularLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        if (isInEditMode()) {
            return;
        }

        mClipPath = new Path();
        mClipRect = new RectF();
        mRadius = getResources().getDimensionPixelSize(R.dimen.rounded_rectangle_layout_radius);
        mRadii = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (isInEditMode()) {
            return;
        }

        mClipPath.reset();

        mClipRect.set(0, 0, w, h);

        if (mRadii != null) {
            mClipPath.addRoundRect(mClipRect, mRadii, Path.Direction.CW);
        } else {

            mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
        }

        mClipPath.close();
    }

    /**
     * Takes up to four flags, one per corner in addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. For example, {true,false,true,false} gives {r,r,0,0,r,r,0,0}. The
     * new radii reach the clip only at the next onSizeChanged.
     */
    public void setRadiiLocations(boolean[] locations) {

        mRadii = new float[8];

        for (int i=0; i<locations.length; i++) {

            mRadii[i*2] = locations[i] ? mRadius : 0;
            mRadii[i*2 + 1] = locations[i] ? mRadius : 0;
        }

    }

    /**
     * Overriding draw rather than dispatchDraw clips the background too. The save and restore keep
     * the clip from reaching later drawing on the same canvas.
     */
    @Override
    public void draw(Canvas canvas) {

        if (isInEditMode()) {

            super.draw(canvas);
            return;
        }

        int count = canvas.save();
        canvas.clipPath(mClipPath);

        super.draw(canvas);

        canvas.restoreToCount(count);
    }

}
