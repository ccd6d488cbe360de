/*
 * A LinearLayoutManager that keeps all normal layout behaviour and changes only one setting.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedLinearLayoutManager(Context context, int orientation,
                                    boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Disables predictive item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView animates changes from the final layout alone, without a
        // pre-layout pass for items that move in or out.
        return false;
    }
}
