/*
 * Drives vertical scrolling of a stack of cards. Drags and flings go to a Scroller subclass that
 * keeps the position between 0 and mMaxScroll. Each frame, computeScroll copies the position into
 * mScroll and turns it into a 0 to 1 progress for each card. Each child index gets a
 * ViewScrollInterpolator, built in onLayout from its layout params and the previous card's range,
 * and the layout reads positions and scales back through getY and getScale. Until onLayout runs,
 * mMaxScroll is 0, so scrolling is held at 0.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class CollectionCardViewController {

    private static final float SCALE_SPAN = 0.0f;
    private static final float MAX_SCALE = 1.0f;
    /**
     * SCALE_SPAN is 0, so MIN_SCALE equals MAX_SCALE and getScale returns 1 at every scroll
     * position.
     */
    private static final float MIN_SCALE = MAX_SCALE - SCALE_SPAN;

    private static final float VELOCITY_PERCENT = 0.7f;

    // Use a little bit less friction than normal.
    private static final float FRICTION_PERCENT = 0.4f;

    private CardScroller mScroller;

    private CollectionCardLayout mLayout;
    private SparseArray<ViewScrollInterpolator> mInterpolators;
    private LinearInterpolator mLinearInterpolator;

    private int mHeight;
    /**
     * Written only by CardScroller.computeScrollOffset.
     */
    private int mScroll;
    /**
     * Scroll position where the last card's range ends; the upper bound for drags and flings.
     */
    private int mMaxScroll;

    public CollectionCardViewController(CollectionCardLayout layout) {
        mLayout = layout;
        mScroller = new CardScroller(layout.getContext());
        mInterpolators = new SparseArray<ViewScrollInterpolator>();
        mLinearInterpolator = new LinearInterpolator();
    }

    public void onSizeChanged(int h) {
        mHeight = h;
    }

    /**
     * Interpolators are keyed by child index and reused across layouts; each range is chained from
     * the previous index, so children must be handled in index order.
     */
    public void onLayout() {
        final int childCount = mLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = mLayout.getChildAt(i);
            ViewScrollInterpolator interpolator = mInterpolators.get(i);

            if (interpolator == null) {
                interpolator = new ViewScrollInterpolator();
                mInterpolators.put(i, interpolator);
            }
            interpolator.onViewLayout(v);

            interpolator.setScrollValues(i, mInterpolators.get(i-1, null));
            if (i == childCount - 1) {
                mMaxScroll = interpolator.mScrollEnd;
            }
        }
    }

    public void onSingleTap() {
        stopScroll();
    }

    public void onScroll(float distanceY) {
        mScroller.scrollByDelta(distanceY);
        mLayout.postInvalidateOnAnimation();
    }

    public long getScroll() {
        return mScroll;
    }

    public void onFling(float velocityY) {
        mScroller.flingByVelocity(velocityY);
        mLayout.postInvalidateOnAnimation();
    }

    public void stopScroll() {
        mScroller.forceFinished(true);
        if (!mLayout.isDirty()) {
            mLayout.postInvalidateOnAnimation();
        }
    }

    /**
     * The scroller's computeScrollOffset updates mScroll before the loop, so every card sees the
     * same position; a new frame is requested only while the scroller still reports motion.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            final int cnt = mInterpolators.size();
            for (int i = 0; i < cnt; i++) {
                ViewScrollInterpolator interpolator = mInterpolators.valueAt(i);
                interpolator.setScrollPercentage(mScroll);
            }

            mLayout.postInvalidateOnAnimation();
        }
    }

    public float getY(int index) {
        ViewScrollInterpolator interpolator = mInterpolators.get(index, null);
        if (interpolator != null) {
            return interpolator.getY();
        }

        // Before the first onLayout, children are placed at the layout's height.
        return mHeight;
    }

    public float getScale(int index) {
        ViewScrollInterpolator interpolator = mInterpolators.get(index, null);
        if (interpolator != null) {
            return interpolator.getScale();
        }

        return MAX_SCALE;
    }

    /**
     * Maps the shared scroll position to one card's progress: 0 up to mScrollStart, 1 from
     * mScrollEnd on, linear between. The card's y moves from mBase up to mTop.
     */
    public class ViewScrollInterpolator {

        private int mBase;
        private int mTop;
        private int mSpan;
        private int mScrollStart;
        private int mScrollEnd;
        private float mScrollPercentage;

        public float getY() {
            return mBase - mSpan * mScrollPercentage;
        }

        public float getScale() {
            return MAX_SCALE - SCALE_SPAN * mScrollPercentage;
        }

        public void onViewLayout(View v) {
            CollectionCardLayout.CollectionLayoutParams lp = (CollectionCardLayout.CollectionLayoutParams) v.getLayoutParams();

            mBase = lp.yPosition;
            mTop = lp.stackOffset;
            mSpan = mBase - mTop;
        }

        /**
         * Example: prev.mBase 400, mBase 300, view offset 0, mTop 20 gives spanDiff -100 and yDiff
         * 80, so this range starts 80 after the previous one and ends mSpan later.
         */
        public void setScrollValues(int index, ViewScrollInterpolator prev) {

            if (prev == null) {
                mScrollStart = 0;
            } else {
                int spanDiff = mBase - prev.mBase;
                int viewOffset = mLayout.getViewScrollOffset(index - 1);
                int yDiff = -(spanDiff - viewOffset) - mTop;
                mScrollStart = yDiff + prev.mScrollStart;
            }
            mScrollEnd = mScrollStart + mSpan;
        }

        private void setScrollPercentage(int scroll) {
            mScrollPercentage = getScrollPercentage(scroll);
        }

        private float getScrollPercentage(int scroll) {
            // These checks come first, so with mSpan 0 (start equals end) the division is never
            // reached.
            if (scroll <= mScrollStart) {
                return 0;
            }
            if (scroll >= mScrollEnd) {
                return 1;
            }

            // Example: start 80, span 200, scroll 130 gives 50 / 200 = 0.25, which the linear
            // interpolator returns unchanged.
            return mLinearInterpolator.getInterpolation((scroll - mScrollStart)/(float) mSpan);
        }
    }

    private class CardScroller extends Scroller {

        public CardScroller(Context __context) {
            // Flywheel is off, so a new fling does not add to the speed of one still running.
            super(__context, null, false);
            setFriction(ViewConfiguration.getScrollFriction() * FRICTION_PERCENT);
        }

        @Override
        public boolean computeScrollOffset() {
            boolean result = super.computeScrollOffset();
            mScroll = this.getCurrY();
            return result;
        }

        /**
         * Keeps mScroll within 0..mMaxScroll: at 90 with a max of 100, a delta of 25 becomes 10.
         * The zero duration makes the next computeScrollOffset land on the end position at once.
         */
        public void scrollByDelta(float deltaY) {
            int scrollAmount = 0;
            if (deltaY > 0) {
                scrollAmount = (int) Math.min(deltaY, mMaxScroll - mScroll);
            } else {
                scrollAmount = (int) Math.max(deltaY, -mScroll);
            }

            this.startScroll(0, mScroll, 0, scrollAmount, 0);
        }

        public void flingByVelocity(float velocityY) {
            // The sign is flipped and scaled, so a gesture velocity of -1000 starts a fling at 700
            // toward larger positions.
            int initialVelocity = Math.round(-velocityY * VELOCITY_PERCENT);
            super.fling(0, mScroll, 0, initialVelocity, 0, 0, 0, mMaxScroll);
        }
    }
}
