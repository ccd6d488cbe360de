/*
 * Slows or speeds the ViewPager's page-settling animation. A Scroller that scales durations is put
 * into the pager's private scroller field. setScrollDurationFactor then changes the factor at any
 * time.
 */
package com.welratix.wear.ui.onboarding.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-settling scroll lasts setScrollDurationFactor times its usual duration.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration mScroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * ViewPager keeps its Scroller in a private field; it is swapped for one that scales durations.
     */
    private void postInitViewPager() {
        // Runs after the super constructor, so ViewPager's own scroller already exists and is
        // replaced; the pager's interpolator is reused, so only the timing changes.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (ReflectiveOperationException e) {
            // If the fields cannot be reached, the pager keeps its own scroller and
            // setScrollDurationFactor does nothing.
            mScroller = null;
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.mScrollFactor = scrollFactor;
        }
    }

    private static class ScrollerCustomDuration extends Scroller {
        double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // E.g. factor 2 turns 300 ms into 600 ms; the int cast truncates, so factor 0.5 on 125
            // ms gives 62 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
