// Stand-in for android.support.wearable.view.SimpleAnimatorListener of the Wear support library
// (com.google.android.support:wearable, not served): an AnimatorListener that reports a completed run.
package android.support.wearable.view;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
    private boolean mWasCanceled;

    @Override
    public void onAnimationStart(Animator animator) {
        mWasCanceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!mWasCanceled) {
            onAnimationComplete(animator);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        mWasCanceled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /** Runs when the animation ends without having been cancelled. */
    public void onAnimationComplete(Animator animator) {
    }

    public boolean wasCanceled() {
        return mWasCanceled;
    }
}
