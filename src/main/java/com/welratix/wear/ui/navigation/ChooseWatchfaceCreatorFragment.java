/*
 * Shows a screen with two choices and reports the picked one to the host activity as position 0
 * for the studio view or 1 for the market view. Clicks are reported only when the host implements
 * CreatorSelected, and are otherwise ignored. On each resume the chooser message is hidden and,
 * after 400 ms, faded in with a view animation, but only while the fragment is still added.
 * newInstance stores a from-navigation flag in the fragment arguments.
 */
package com.welratix.wear.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.utils.RunOn;

public class ChooseWatchfaceCreatorFragment extends Fragment {

    private CreatorSelected creatorSelectedListener;
    private View mChooserMessage;

    public static ChooseWatchfaceCreatorFragment newInstance(boolean fromNavigation) {
        Bundle args = new Bundle();
        ChooseWatchfaceCreatorFragment fragment = new ChooseWatchfaceCreatorFragment();
        // Stored in the arguments so the flag survives the fragment being recreated.
        args.putBoolean("com.welratix.wear.ui.navigation.from_navigation", fromNavigation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null when the host does not implement CreatorSelected, and both click
        // handlers check for this.
        if (context instanceof CreatorSelected) creatorSelectedListener = (CreatorSelected) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_configurator_creator_selector, container, false);

        mChooserMessage = v.findViewById(R.id.tv_chooser_message);
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        // Status bar margins are applied only when an activity is attached at view creation.
        if (null != baseActivity) {
            baseActivity.addStatusBarTopMarginsToView(mChooserMessage);
        }

        View studio_layout = v.findViewById(R.id.v_studio);
        studio_layout.setOnClickListener(view -> {
            if (creatorSelectedListener != null) creatorSelectedListener.onCreatorSelected(0);
        });
        View market_layout = v.findViewById(R.id.v_market);
        market_layout.setOnClickListener(view -> {
            if (creatorSelectedListener != null) creatorSelectedListener.onCreatorSelected(1);
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the message hides and fades in again each time the user returns
        // to this screen.
        showChooserMessageDelayed();
    }

    private void showChooserMessageDelayed() {
        mChooserMessage.setVisibility(View.INVISIBLE);

        RunOn.mainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment can be removed during the 400 ms delay, which would leave
                // getContext without a context for loading the animation.
                if (!isAdded()) return;

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_concierge);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility switches to VISIBLE only when the fade ends, so the message
                        // stays visible after the animation.
                        mChooserMessage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mChooserMessage.startAnimation(animation);
            }
        }, 400);
    }

    /**
     * Receives 0 when the studio view is clicked and 1 when the market view is clicked.
     */
    public interface CreatorSelected {
        void onCreatorSelected(int pos);
    }

}
