/*
 * A ViewPager whose touch handling can be switched off with forceEnabling, separately from
 * setEnabled.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ConfiguratorViewPager extends ViewPager {

    /**
     * When false, both touch methods return false without calling the ViewPager code, so the pager
     * never starts a drag.
     */
    private boolean mIsEnabled = true;

    public ConfiguratorViewPager(Context context) {
        super(context);
    }

    public ConfiguratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void forceEnabling(boolean value) {
        mIsEnabled = value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the superclass entirely while the pager is disabled.
        return mIsEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsEnabled && super.onInterceptTouchEvent(ev);
    }
}
