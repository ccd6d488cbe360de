/*
 * Simple carousel page, and base class for the richer pages, showing one image whose resource id
 * arrives as a "resource" argument. onCreate reads the argument and onCreateView applies it. The
 * carousel then feeds the scroll fraction to dispatchScrollPositionPercentage. That method holds
 * the image still while it fades over the first 15% of scroll, then lets it follow the page.
 * dpToPixels serves subclasses converting layout offsets.
 */
package com.welratix.wear.ui.onboarding.carousel;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;

public class DummyCarouselFragment extends Fragment {

    /**
     * Stays 0 when the arguments or the key are missing, as with subclasses created through their
     * own newInstance.
     */
    protected int mImageResource  = 0;

    private ImageView mImageView;
    private RelativeLayout mPage;

    public static DummyCarouselFragment newInstance(int resource) {
        DummyCarouselFragment demoCarouselFragment = new DummyCarouselFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resource", resource);
        demoCarouselFragment.setArguments(bundle);

        return demoCarouselFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mImageResource = getArguments().getInt("resource", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dummy_carousel_fragment, null);
        mImageView = (ImageView) view.findViewById(R.id.iv);
        mPage = (RelativeLayout) view.findViewById(R.id.page);
        mImageView.setImageResource(mImageResource);
        return view;
    }

    public void dispatchScrollPositionPercentage(boolean increasing, float scrollPercentage) {
        // Fraction of scroll during which the image fades out while its movement is cancelled.
        float fadePercentage = .15f;
        if (increasing) {
            float translation = mPage.getWidth() * scrollPercentage;
            float validFadePercentage;
            // Subtracting the scroll offset capped at 15% of the width keeps the image in place
            // early on. Example, width 400px and fraction 0.5: 200 - 60 gives a 140px shift.
            if (scrollPercentage <= fadePercentage) {
                validFadePercentage = mPage.getWidth() * scrollPercentage;
            } else {
                validFadePercentage = mPage.getWidth() * fadePercentage;
            }
            mImageView.setTranslationX(translation - validFadePercentage);
        } else if (mPage != null) {
            float translation = mPage.getWidth() * scrollPercentage;
            float validFadePercentage;
            if (scrollPercentage <= fadePercentage) {
                validFadePercentage = mPage.getWidth() * scrollPercentage;
            } else {
                validFadePercentage = mPage.getWidth() * fadePercentage;
            }
            mImageView.setTranslationX(-translation + validFadePercentage);
        }


        if (mImageView != null) {
            if (scrollPercentage <= fadePercentage) {
                // Linear fade reaching zero exactly at 0.15, since 20 * 0.15 / 3 = 1. Example,
                // fraction 0.075 gives alpha 0.5.
                float alpha = (1f - ((20 * scrollPercentage) / 3));
                mImageView.setAlpha(alpha);
            } else {
                mImageView.setAlpha(0);
            }
        }
    }

    /**
     * Uses the current display density, so it only works while the fragment is attached to a
     * context, for example from onCreateView onward.
     */
    protected float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
