/*
 * Fills a card with a background, an optional icon and text from the holder, then reveals them in
 * a staggered sequence. The background fades in first, the icon follows after 250 ms, and the text
 * rises from translation 100 to 5 while fading in after 350 ms.
 */
package com.welratix.wear.retail.view;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratix.wear.core.R;
import com.welratix.wear.retail.holder.RetailViewHolder;

public class TextAndIconRetailView extends TextRetailView {

    public TextAndIconRetailView(RetailViewHolder holder) {
        super(holder);
    }

    @Override
    public void animate(RelativeLayout layout) {
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        TextView textView = (TextView) layout.findViewById(R.id.textView);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon);


        // The size is in pixels scaled by mScaleFactor, e.g. 30 * 1.5 gives 45 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TEXT_AND_ICON * mScaleFactor);

        imageView.setAlpha(0);
        icon.setAlpha(0);
        textView.setAlpha(0);
        textView.setTranslationY(100);

        imageView.setBackgroundResource(mHolder.getBackgroundId());
        // An id of 0 or -1 leaves the icon background unchanged, but the icon view still fades to
        // full alpha.
        if (mHolder.getIconId() > 0)
            icon.setBackgroundResource(mHolder.getIconId());
        textView.setText(mHolder.getTextId());

        imageView.animate().alpha(1).setDuration(250).start();

        icon.animate().alpha(1).setDuration(500).setStartDelay(250).start();

        textView.animate().alpha(1).translationY(5).setDuration(900).setStartDelay(350).start();
    }
}
