/*
 * Draws the divider drawable under each visible RecyclerView item except the last. Each divider is
 * inset on both sides by the wf_divider_margin dimension and is as tall as the drawable's
 * intrinsic height.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welratix.wear.R;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private Context mContext;

    public DividerItemDecorator(Context context, Drawable divider) {
        mDivider = divider;
        mContext = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft = mContext.getResources().getDimensionPixelSize(R.dimen.wf_divider_margin);
        int dividerRight = parent.getWidth() - dividerLeft;

        int childCount = parent.getChildCount();
        // Stopping at childCount - 2 skips the last child: with 3 children, dividers follow
        // children 0 and 1; with 0 or 1, none are drawn.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin.
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            mDivider.draw(c);
        }
    }
}
