/*
 * Animator listener that moves the target view onto a hardware layer while an animation runs, then
 * puts back the layer type it had before. Subclass overrides of these two methods must call super
 * or the layer switch is lost.
 */
package com.welratix.wear.ui.views;

import android.animation.Animator;
import android.support.wearable.view.SimpleAnimatorListener;
import android.view.View;

public abstract class HardwareAcceleratedAnimatorListener extends SimpleAnimatorListener {
    private View target;
    private int mLayerType;

    public HardwareAcceleratedAnimatorListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Saved here and read back in onAnimationEnd, so the value is meaningful only after a
        // start.
        mLayerType = target.getLayerType();
        target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.setLayerType(mLayerType, null);
    }
}
