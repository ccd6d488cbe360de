/*
 * Screen shown when no watch is found. Loading dots appear first, then the two messages fade in,
 * then the pair-now and no-watch buttons, each step queued through runNext. Button presses go to
 * HardwareCheckActivity, which opens pairing help or the discover screen.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welratix.wear.R;

public class NoWatchFragment extends OnboardingFragment implements View.OnClickListener {

    private TextView mNoTagWatchBtn;
    private TextView mPairNowBtn;
    private TextView mMsg1Txt;
    private TextView mMsg2Txt;

    public static NoWatchFragment newInstance() {
        return new NoWatchFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hw_no_watch, null);

        mNoTagWatchBtn = view.findViewById(R.id.no_tag_watch_btn);
        mPairNowBtn = view.findViewById(R.id.pair_now_btn);
        mMsg1Txt = view.findViewById(R.id.msg1);
        mMsg2Txt = view.findViewById(R.id.msg2);

        mNoTagWatchBtn.setOnClickListener(this);
        mPairNowBtn.setOnClickListener(this);

        // With the 700 ms default and delays that add up, the dots appear after 700 ms, the
        // messages after 1400 ms and the buttons after 2100 ms, all counted from this point.
        showDots();

        runNext(
                () -> {
                    // The runnables fire after a delay and can outlive the fragment, so each
                    // checks isAdded before touching views.
                    if (!isAdded()) return;

                    mMsg1Txt.startAnimation(mFadeInAnim);
                    mMsg1Txt.setVisibility(View.VISIBLE);
                    mMsg2Txt.startAnimation(mFadeInAnim);
                    mMsg2Txt.setVisibility(View.VISIBLE);
                    // The dots shown at 700 ms are hidden again once the messages appear.
                    getView().findViewById(R.id.dots).setVisibility(View.GONE);
                });

        runNext(
                () -> {
                    if (!isAdded()) return;

                    mPairNowBtn.startAnimation(mFadeInAnim);
                    mPairNowBtn.setVisibility(View.VISIBLE);
                    mNoTagWatchBtn.startAnimation(mFadeInAnim);
                    mNoTagWatchBtn.setVisibility(View.VISIBLE);
                });

        return view;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Clicks do nothing when the fragment is hosted by any other activity.
        if (activity instanceof HardwareCheckActivity) {
            switch (v.getId()) {
                case R.id.no_tag_watch_btn:
                    ((HardwareCheckActivity) activity).showDiscoverTag();
                    break;
                case R.id.pair_now_btn:
                    ((HardwareCheckActivity) activity).showPairingHelp();
                    break;
                default:
                    break;
            }
        }
    }
}
