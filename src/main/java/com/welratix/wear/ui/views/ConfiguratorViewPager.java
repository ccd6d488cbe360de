/*
 * A ViewPager that handles touches only while both its own enabled flag and the acceptTouches flag
 * set by its parent are on; acceptTouches starts false. It tracks whether a page drag or settle is
 * in progress and shows no over-scroll effect.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class ConfiguratorViewPager extends ViewPager implements IConfiguratorView {
  private boolean acceptTouches;
  private boolean mIsEnabled = true;
  private boolean mIsScrolling;

  public ConfiguratorViewPager(Context context) {
    super(context);
    addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
        // Idle clears the flag.
        setMIsScrolling(state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING);
      }
    });
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  public ConfiguratorViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
        setMIsScrolling(state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING);
      }
    });
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  public final boolean getMIsScrolling() {
    return mIsScrolling;
  }

  public final void setMIsScrolling(boolean scrolling) {
    mIsScrolling = scrolling;
  }

  public final void forceEnabling(boolean shouldEnable) {
    mIsEnabled = shouldEnable;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The super call runs only when both flags are set, so a blocked pager does not track the
    // gesture.
    return this.mIsEnabled && this.acceptTouches && super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercepts every event while enabled, without asking ViewPager, so its page views never
    // receive touches directly.
    return this.mIsEnabled && this.acceptTouches;
  }

  @Override
  public void acceptTouches(boolean value) {
    this.acceptTouches = value;
  }
}
