package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welratix.wear.R;

/**
 * Loader shown to returning users while the watch is looked up: the three dots after the usual
 * delay.
 */
public class LoadingFragment extends OnboardingFragment {

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_loading, container, false);
        showDots();
        return view;
    }
}
