/*
 * Shows a text card: the holder's background fades in over 380 ms, then its string fades in after
 * 500 ms at a size scaled by mScaleFactor.
 */
package com.welratix.wear.retail.view;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratix.wear.core.R;
import com.welratix.wear.retail.holder.RetailViewHolder;

public class TextRetailView extends BaseRetailView {


    public TextRetailView(RetailViewHolder holder) {
        super(holder);
    }

    @Override
    public void animate(RelativeLayout layout) {
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        TextView textView = (TextView) layout.findViewById(R.id.textView);
        // 38 px at scale 1; a scale of 0.8 gives 30.4 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TEXT_ONLY * mScaleFactor);

        imageView.setAlpha(0);
        textView.setAlpha(0);

        imageView.setBackgroundResource(mHolder.getBackgroundId());
        textView.setText(mHolder.getTextId());

        imageView.animate().alpha(1).setDuration(380).start();

        // translationY is not reset before this, so the text only moves if it is not already at 5.
        textView.animate().alpha(1).translationY(5).setStartDelay(500).setDuration(1000).start();

    }
}
