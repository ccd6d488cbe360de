/*
 * Draws a band that grows rightward across the bounds and then shrinks from the left, repeating
 * every 1016 ms. The drawable is its own Drawable.Callback, so scheduleSelf posts to a Handler on
 * the thread that built it. Each posted run recomputes the band edges, and each draw while running
 * posts the next frame 16 ms later.
 */
package com.welratix.wear.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Draws an animated band of specified color across the View's background.
 * The band travels from left to right, the speed being defined by
 * interpolators.
 */
public class ProgressDrawable extends Drawable implements Animatable, Drawable.Callback, Runnable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBaseColor;
    private int mColor;

    private boolean mIsRunning;
    /**
     * Pixel x positions of the band's edges, written by performAnimation and read by draw.
     */
    private float mLeftLevel;
    private float mRightLevel;

    // Animation
    private static final long ANIM_DURATION = 1000;
    /**
     * Integer division gives 16 ms between frames.
     */
    private static final long FRAME_ANIM_DURATION = ANIM_DURATION / 60;
    private Interpolator mRightLevelInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator mLeftLevelInterpolator = new AccelerateInterpolator();
    private long mAnimStartTime;
    private Handler mDrawHandler;

    public ProgressDrawable(int color) {
        mDrawHandler = new Handler();
        setColor(color);
        setCallback(this);
    }

    @Override public void setAlpha(int alpha) {
        // Scales the base alpha and keeps the RGB; adding alpha >> 7 maps 255 to 256 so full alpha
        // leaves the base unchanged, e.g. base 255 with alpha 128 gives 255 * 129 >> 8 = 128.
        int baseAlpha = mBaseColor >>> 24;
        int hiddenAlpha = alpha + (alpha >> 7);
        int useAlpha = baseAlpha * hiddenAlpha >> 8;
        int color = useAlpha << 24 | (mBaseColor << 8) >>> 8;
        if (mColor != color) {
            mColor = color;
            mPaint.setColor(color);
            invalidateSelf();
        }
    }

    /**
     * The paint color is set in draw from mColor on every frame.
     */
    private void setColor(int color) {
        if (mBaseColor != color || mColor != color) {
            mColor = color;
            mBaseColor = color;
            invalidateSelf();
        }
    }

    @Override public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    @Override public int getOpacity() {
        if (mPaint.getColorFilter() != null) {
            return PixelFormat.TRANSLUCENT;
        }
        switch (mColor >>> 24) {
            case 0: return PixelFormat.TRANSPARENT;
            case 255: return PixelFormat.OPAQUE;
            default: return PixelFormat.TRANSLUCENT;
        }
    }

    @Override public void start() {
        mIsRunning = true;
        mAnimStartTime = SystemClock.uptimeMillis();
        scheduleSelf(this, FRAME_ANIM_DURATION + mAnimStartTime);
    }

    @Override public void stop() {
        mIsRunning = false;
        unscheduleSelf(this);
    }

    @Override public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * While stopped, nothing is drawn and no further frame is scheduled.
     */
    @Override public void draw(Canvas canvas) {
        if (mIsRunning) {
            ColorFilter filter = mPaint.getColorFilter();
            mPaint.setColor(mColor);

            // Drawing Progress Bar
            Rect bounds = getBounds();
            canvas.drawRect(mLeftLevel, bounds.top, mRightLevel, bounds.bottom, mPaint);

            mPaint.setColorFilter(filter);

            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_ANIM_DURATION);
        }
    }

    private void performAnimation() {
        Rect bounds = getBounds();
        long curTime = SystemClock.uptimeMillis();
        float interpolatedRatio;
        // The ratio runs from 0 to about 2.03; below 1 the right edge sweeps out, from 1 to 2 the
        // left edge follows, and past 2 the band has no width. At 750 ms the ratio is 1.5, and
        // AccelerateInterpolator maps 0.5 to 0.25 of the width for the left edge.
        float interpolationRatio = 1.0f * ((curTime - mAnimStartTime) % (1000 + 16))
                / 500f;

        // Right level anim
        interpolatedRatio = Math.min(interpolationRatio, 1f);
        interpolatedRatio = mRightLevelInterpolator.getInterpolation(interpolatedRatio);
        mRightLevel = bounds.left + bounds.width() * interpolatedRatio;

        // Left level anim
        interpolatedRatio = Math.max(0f, interpolationRatio - 1f);
        interpolatedRatio = Math.min(interpolatedRatio, 1f);
        interpolatedRatio = mLeftLevelInterpolator.getInterpolation(interpolatedRatio);
        mLeftLevel = bounds.left + bounds.width() * interpolatedRatio;

    }
    @Override public void invalidateDrawable(Drawable who) {
        performAnimation();
        // While this drawable is still its own callback, invalidateSelf would come back into this
        // method; so it is only called once a host has set its own callback, and that host's
        // redraw then calls draw.
        if (who.getCallback() != this) {
            who.invalidateSelf();
        }
    }

    @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {
        mDrawHandler.postAtTime(what, when);
    }

    @Override public void unscheduleDrawable(Drawable who, Runnable what) {
        mDrawHandler.removeCallbacks(what);
    }

    @Override public void run() {
        invalidateDrawable(this);
    }
}
