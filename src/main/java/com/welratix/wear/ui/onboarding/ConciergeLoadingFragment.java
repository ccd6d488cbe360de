/*
 * Loading screen that only shows the three-dots animation. It overrides showDots to reveal its own
 * dots view, and onCreateView calls it once that view is found. The null check keeps a call made
 * before the view exists from doing anything.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welratix.wear.R;

public class ConciergeLoadingFragment extends OnboardingFragment {

    private ThreeDotsTextAnimation mThreeDots;

    public static ConciergeLoadingFragment newInstance() {
        return new ConciergeLoadingFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.fragment_concierge_loading, null);
        mThreeDots = (ThreeDotsTextAnimation) view.findViewById(R.id.dots);

        showDots();

        return view;
    }

    @Override
    public void showDots() {
        if (mThreeDots != null) {
            mThreeDots.setVisibility(View.VISIBLE);
        }
    }
}
