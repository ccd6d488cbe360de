/*
 * Drives one onboarding carousel page from its scroll fraction, sliding a foreground image and two
 * dial images sideways and fading the foreground and the host activity's background. onCreateView
 * must run first, since it caches the views and the dials' resting offsets that
 * dispatchScrollPositionPercentage reads. In the increasing direction the foreground moves right
 * by the page width times the fraction while both dials move left 1.5 times as far; the other
 * direction mirrors this. The fade works the same way in both directions.
 */
package com.welratix.wear.ui.onboarding.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratix.wear.R;

public class CarouselPageThree extends DummyCarouselFragment {

    private ImageView mDial1;
    private ImageView mDial2;
    private ImageView mForeground;
    private RelativeLayout mPage;

    private float mDial1OriginalTranslation;
    private float mDial2OriginalTranslation;

    public static DummyCarouselFragment newInstance() {
        return new CarouselPageThree();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.carousel_page_3, null);
        mDial1 = (ImageView) v.findViewById(R.id.imageViewDial1);
        mDial2 = (ImageView) v.findViewById(R.id.imageViewDial2);
        mForeground = (ImageView) v.findViewById(R.id.imageViewForeground);
        mPage = (RelativeLayout) v.findViewById(R.id.dialContainer);
        // Resting offsets of -120dp and +120dp, converted to pixels once here because dpToPixels
        // needs the fragment's resources; every scroll offset is applied relative to these.
        mDial1OriginalTranslation = dpToPixels(-120);
        mDial2OriginalTranslation = dpToPixels(120);
        return v;
    }

    @Override
    public void dispatchScrollPositionPercentage(boolean increasing, float scrollPercentage) {

        if (increasing) {
            // Example, width 400px and fraction 0.2: the foreground shifts +80px, and the dials
            // shift 400*0.2*1.5 = 120px further left than their resting offsets.
            float translation = mPage.getWidth() * scrollPercentage;
            mForeground.setTranslationX(translation);
            translation = mPage.getWidth() * scrollPercentage * 1.5f;
            mDial1.setTranslationX(mDial1OriginalTranslation - translation);
            mDial2.setTranslationX(mDial2OriginalTranslation - translation);
        } else if (mPage != null) {
            float translation = mPage.getWidth() * scrollPercentage;
            mForeground.setTranslationX(-translation);
            float dialTranslation = mPage.getWidth() * scrollPercentage * 1.5f;
            mDial1.setTranslationX(mDial1OriginalTranslation + dialTranslation);
            mDial2.setTranslationX(mDial2OriginalTranslation + dialTranslation);
        }

        if (mForeground != null) {
            float threshold = 0.5f;
            if (scrollPercentage <= threshold) {
                // The fade runs over the first half of the scroll, so doubling maps 0..0.5 onto
                // 0..1. Example, fraction 0.2 gives alpha 0.6, and 0.5 gives exactly 0, which
                // meets the else branch without a jump.
                float fadeProgress = scrollPercentage * 2;
                // Fade the activity background
                if (getActivity() != null && getActivity() instanceof CarouselActivity) {
                    ((CarouselActivity) getActivity()).applyAlphaToBackground(1.0f - fadeProgress);
                }
                mForeground.setAlpha(1.0f - fadeProgress);
            } else {
                mForeground.setAlpha(0.0f);
                // Fade the activity background
                if (getActivity() != null && getActivity() instanceof CarouselActivity) {
                    ((CarouselActivity) getActivity()).applyAlphaToBackground(0.0f);
                }
            }
        }
    }
}
