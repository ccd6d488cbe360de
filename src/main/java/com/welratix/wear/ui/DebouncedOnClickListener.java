/*
 * Base click listener that passes a click on to onDebouncedClick only when more than the given
 * number of milliseconds has passed since the previous click.
 */
package com.welratix.wear.ui;

import android.view.View;

public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private final long mMinimumInterval;
    private Long mPreviousClickTimestamp;

    public DebouncedOnClickListener(long minimumInterval) {
        this.mMinimumInterval = minimumInterval;
    }

    @Override
    public void onClick(View v) {
        long currentTimestamp = System.currentTimeMillis();

        // A gap exactly equal to the interval is dropped: with 500, clicks at 1000 and 1500 ms
        // fire once.
        if (mPreviousClickTimestamp == null || Math.abs(currentTimestamp - mPreviousClickTimestamp) > mMinimumInterval) {
            onDebouncedClick(v);
        }

        // Updated even for dropped clicks, so taps every 300 ms against a 500 ms interval never
        // fire after the first.
        mPreviousClickTimestamp = currentTimestamp;
    }

    public abstract void onDebouncedClick(View v);

}
