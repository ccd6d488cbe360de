/*
 * A ViewPager that reports each touch event reaching its onTouchEvent to an optional listener,
 * after the pager has handled it.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CardViewPager extends ViewPager {

	private OnViewPagerTouchListener mPagerTouchListener;

	public CardViewPager(Context context) {
		super(context);
	}

	public CardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagerTouchListener(OnViewPagerTouchListener listener) {
		mPagerTouchListener = listener;
	}

	public boolean onTouchEvent(android.view.MotionEvent ev) {
		// The pager handles the event first and its result is returned unchanged; the listener is
		// told whether or not the pager consumed the event.
		boolean retVal = super.onTouchEvent(ev);

		if (mPagerTouchListener != null)
			mPagerTouchListener.onPagerTouchEvent(ev);

		return retVal;
	}

	public interface OnViewPagerTouchListener {
		public void onPagerTouchEvent(MotionEvent event);
	}
}
