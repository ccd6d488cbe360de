/*
 * Shows the pairing-help onboarding step: a loading-dots view, then a fading-in message, then a
 * list of help entries. The two `runNext` steps queued in `onCreateView` do this in order. The
 * list's scroll percentage drives `dimText`, which fades the message, slides it upward and updates
 * the host activity's bar button. A tap on an "open Wear OS" entry sets `mAndroidWearStarted`. The
 * next `onResume` clears it and shows a waiting dialog that is dismissed after a delay.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.utils.AndroidWearUtils;

public class PairingHelpFragment extends OnboardingFragment {

    /**
     * Negative pixel offset; it is static, so every `onCreateView` overwrites it for all
     * instances.
     */
    private static int MAX_TRANSLATION;
    private ConciergeListView mListView;
    private TextView mMsgTxt;
    private PairingHelpAdapter mAdapter;
    /**
     * Set only by the Wear OS buttons and cleared by `onResume`, so the waiting dialog appears
     * once per launch.
     */
    private boolean mAndroidWearStarted = false;

    public static PairingHelpFragment newInstance(){
        PairingHelpFragment pairingHelpFragment = new PairingHelpFragment();
        return pairingHelpFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pairing_help, null);
        // Negated so that a positive scroll percentage moves the message up rather than down.
        MAX_TRANSLATION = (int) -getResources().getDimension(R.dimen.concierge_list_max_text_translation);
        mMsgTxt = rootView.findViewById(R.id.msg2);

        showDots();

        runNext(() -> {
            // Queued steps may run after the fragment is detached, where `getView()` and
            // `getArguments()` would not be usable.
            if (!isAdded()) {
                return;
            }

            getView().findViewById(R.id.dots).setVisibility(View.GONE);
            mMsgTxt.startAnimation(mFadeInAnim);
            mMsgTxt.setVisibility(View.VISIBLE);
        });

        // The edition comes from the `ARG_EDITION` ordinal argument and falls back to ROW when no
        // arguments or key are present; an out-of-range ordinal would throw from `values()`.
        runNext(() -> {
            if (!isAdded()) {
                return;
            }

            // setup listview with elements
            Edition edition = getArguments() == null ? Edition.ROW : Edition.values()[getArguments().getInt("ARG_EDITION", Edition.ROW.ordinal())];
            mAdapter = new PairingHelpAdapter(getContext(), edition, new PairingHelpAdapter.OnPairingHelpListener() {
                @Override
                public void onOpenWearOsClicked(View view) {
                    switch (view.getId()) {
                        // This button always targets the ROW edition, while `tv_open_wear_os` uses
                        // the edition taken from the arguments.
                        case R.id.tv_open_row_wear_os:
                            mAndroidWearStarted = true;
                            AndroidWearUtils.determineAndroidWearAction(getActivity(), Edition.ROW);
                            break;
                        case R.id.tv_open_wear_os:
                            mAndroidWearStarted = true;
                            AndroidWearUtils.determineAndroidWearAction(getActivity(), edition);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onHeightMeasured(int height) {
                    // Footer height is one row height times the row count, e.g. a 120 px row with
                    // 3 entries gives a 360 px footer.
                    mListView.adaptFooterHeight(height * mAdapter.getCount());
                }
            });

            mListView = rootView.findViewById(R.id.listView);
            // `dimText` is passed as the scroll callback and receives the list's scroll
            // percentage.
            mListView.setup(inflater, mAdapter,this::dimText);
            mListView.animateVisible();
        });
        return rootView;
    }

    private void dimText(final float percentage){
        // Alpha falls 1.2 times faster than the percentage: at 0.5 alpha is 0.4 and the text is
        // raised half of the maximum offset; from about 0.83 upward alpha is zero or below.
        mMsgTxt.setAlpha(1.0f - (percentage * 1.2f));
        mMsgTxt.setTranslationY(MAX_TRANSLATION * percentage);
        if (getActivity() != null) {
            ((HardwareCheckActivity) getActivity()).setAlphaOnBarButton(getAlphaLogic(percentage));
        }
    }

    private void showTextWaiting(){
        // Display alert
        PopUpManager.getInstance().showIndeterminateTitleAndMessageDialog(
                getActivity(),
                getString(R.string.disconnected_fragment_popup_disconnected_title),
                getString(R.string.disconnected_fragment_popup_disconnected_message)
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reset before showing the dialog so later resumes without a new tap show nothing.
        if (mAndroidWearStarted) {
            mAndroidWearStarted = false;
            showTextWaiting();
            PopUpManager.getInstance().dismissDelayed(getActivity(), 4000, true);
        }
    }

    @Override
    public void onDestroyView() {
        if (mListView != null) {
            // Drops the list's callback so it cannot call `dimText` on a fragment whose view is
            // gone.
            mListView.setInterface(null);
        }
        super.onDestroyView();
    }
}
