/*
 * Animates the watch-face configurator slide using views found in the given layout rather than
 * holder data. The layout fades in, two dials slide horizontally, and then a zoom image appears.
 */
package com.welratix.wear.retail.view;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratix.wear.core.R;
import com.welratix.wear.retail.holder.RetailViewHolder;
import com.welratix.wear.utils.RunOn;

public class ConfiguratorRetailView extends TextRetailView {

    public ConfiguratorRetailView(RetailViewHolder holder) {
        super(holder);
    }

    @Override
    public void animate(RelativeLayout layout) {
        final ImageView dial1 = (ImageView) layout.findViewById(R.id.imageViewDial1);
        final ImageView dial2 = (ImageView) layout.findViewById(R.id.imageViewDial2);

        final ImageView toZoom = (ImageView) layout.findViewById(R.id.toZoom);

        layout.setAlpha(0);
        layout.animate().alpha(1).setDuration(450).start();

        // slide dial 1 to the left
        dial1.animate().translationX(-400).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(500).setDuration(1000).start();
        // Both dials start after 500 ms and finish at 1500 ms; dial2 moves back to translation 0
        // from wherever the layout placed it.
        dial2.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(500).setDuration(1000).start();


        // Runs after the dials finish; toZoom becomes opaque at once and is then scaled to full
        // size over 500 ms.
        RunOn.mainThreadDelayed(()->{
            toZoom.setAlpha(1);
            toZoom.animate().scaleX(1).scaleY(1).setDuration(500).start();
        }, 2500);
    }
}
