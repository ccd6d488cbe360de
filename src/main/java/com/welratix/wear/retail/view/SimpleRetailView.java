/*
 * Shows the holder's background drawable as a full-slide image that slides up into place.
 */
package com.welratix.wear.retail.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratix.wear.core.R;
import com.welratix.wear.retail.holder.RetailViewHolder;

public class SimpleRetailView extends BaseRetailView {

    public SimpleRetailView(RetailViewHolder holder) {
        super(holder);
    }

    @Override
    public void animate(RelativeLayout layout) {
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);

        // Starts 1100 px below its resting position and animates back to 0 over 2000 ms.
        imageView.setTranslationY(1100);
        imageView.setBackgroundResource(mHolder.getBackgroundId());
        imageView.animate().translationY(0).setDuration(2000).start();
    }
}
