/*
 * Base class for the onboarding screens. It loads shared fade animations, queues UI steps with
 * delays that add up per fragment instance, and toggles a dots view. It also handles back presses
 * by returning a sliding layout to its top view.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

public class OnboardingFragment extends Fragment {
    protected Animation mFadeInAnim;
    protected Animation mFadeOutAnim;
    protected SlidingContainer mSlidingLayout;

    /**
     * Running total of delay in milliseconds, starting at zero, that every runNext call adds to.
     */
    protected long mDelay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_concierge);
        mFadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_concierge);

        Logger.v(">>> onCreate <<<");
    }

    /**
     * Delays are cumulative rather than per call: three calls made together with the default 700
     * schedule their runnables at 700, 1400 and 2100 ms from that moment.
     */
    public void runNext(Runnable runnable, long defaultDelay) {
        mDelay += defaultDelay;
        RunOn.mainThreadDelayed(runnable, mDelay);
    }

    public void runNext(Runnable runnable) {
        runNext(runnable, 700);
    }

    public void showDots() {
        runNext(
                () -> {
                    if (!isAdded()) return;

                    doShowDots();
                });
    }

    /**
     * The fragment's layout must contain a view with id dots; before a view exists these helpers
     * do nothing.
     */
    protected void doHideDots() {
        if (getView() != null) {
            getView().findViewById(R.id.dots).setVisibility(View.GONE);
        }
    }

    protected void doShowDots() {
        if (getView() != null) {
            getView().findViewById(R.id.dots).setVisibility(View.VISIBLE);
        }
    }

    protected void showAndAnimateText(TextView view) {
        view.startAnimation(mFadeInAnim);
        view.setVisibility(View.VISIBLE);
    }

    protected void hideText(TextView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Customise this method for handling backPress.
     *
     * @return 1 if the back press was handled here, 0 to let the activity handle it.
     */
    public int onBackPressed() {
        // Only a non-null sliding layout with its bottom container showing consumes the press.
        if (mSlidingLayout != null && mSlidingLayout.isShowingBottomContainer()) {
            mSlidingLayout.showTopView();
            return 1;
        }
        return 0;
    }

    /**
     * Alpha 0.2 gives -5 × 0.2 + 1.5 = 0.5, and the line meets the clamped values at both ends, so
     * the result falls continuously from 1 to 0.
     */
    protected float getAlphaLogic(float alpha) {
        if (alpha <= 0.1f) {
            return 1f;
        } else if (alpha >= 0.3f) {
            return 0;
        } else {
            // rescaling! linear from 1 at 0.1f down to 0 at 0.3f
            return -5f * alpha + 1.5f;
        }
    }

}
