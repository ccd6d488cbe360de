/*
 * Shows a full-slide image by fading it in from transparent over 1000 ms, using the holder's
 * background id.
 */
package com.welratix.wear.retail.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratix.wear.core.R;
import com.welratix.wear.retail.holder.RetailViewHolder;

public class SimpleFadeRetailView extends BaseRetailView {

    public SimpleFadeRetailView(RetailViewHolder holder) {
        super(holder);
    }

    @Override
    public void animate(RelativeLayout layout) {
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);

        // Alpha is reset first, so the fade always starts from transparent, whatever the view
        // showed before.
        imageView.setAlpha(0);
        imageView.setBackgroundResource(mHolder.getBackgroundId());
        imageView.animate().alpha(1).setDuration(1000).start();
    }
}
