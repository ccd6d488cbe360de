/*
 * Takes every touch in its subtree and hands each event to every child itself, while switching
 * whether IConfiguratorView children react. A down event lets those children accept touches and an
 * up event stops them, so they respond only during a gesture. After disableTouching, events are
 * swallowed and not forwarded.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public final class ConfiguratorConstraintLayout extends ConstraintLayout {
  private boolean touchEnabled = true;

  public ConfiguratorConstraintLayout(Context context) {
    super(context);
  }

  public ConfiguratorConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void disableTouching() {
    touchEnabled = false;
  }

  public final void enableTouching() {
    touchEnabled = true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returns true even when disabled, so the event is consumed and does not reach views behind.
    if (touchEnabled) {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        getChildAt(i).dispatchTouchEvent(ev);
      }
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        enableChildViews(false);
      }
    }
    return true;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true for every event sends the whole gesture to onTouchEvent instead of straight
    // to the children; action 0 is ACTION_DOWN and 1 is ACTION_UP.
    if (touchEnabled) {
      Integer valueOf = null;
      if (ev != null) {
        valueOf = Integer.valueOf(ev.getAction());
      }
      if (valueOf != null && valueOf.intValue() == 0) {
        enableChildViews(true);
      } else if (valueOf != null && valueOf.intValue() == 1) {
        enableChildViews(false);
      }
    }
    return true;
  }

  /**
   * Children are matched by type, so other children are not affected.
   */
  private final void enableChildViews(boolean enable) {
    int childCount = getChildCount();
    List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < childCount; i++) {
      if (getChildAt(i) instanceof IConfiguratorView) {
        indices.add(i);
      }
    }
    List<IConfiguratorView> configViewList = new ArrayList<>(indices.size());
    for (int index : indices) {
      View v = getChildAt(index);
      configViewList.add((v instanceof IConfiguratorView) ? (IConfiguratorView) v : null);
    }
    for (IConfiguratorView configViews : configViewList) {
      if (configViews != null) {
        configViews.acceptTouches(enable);
      }
    }
  }
}
