/*
 * Onboarding screen that lists the user's paired devices and hands the one tapped to
 * HardwareCheckActivity. onCreateView shows the inherited loading dots and gives two steps to
 * runNext. The first step swaps the dots for the welcome text, which differs once onboarding is
 * complete. The second step loads the paired devices, builds a DeviceAdapter and sets up a
 * ConciergeListView whose scroll progress dims and lifts the text. A device tap fades the list
 * out, shows the dots again and passes the device and the onboarding flag to the activity. Taps on
 * rows past the devices open pairing help.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.Logger;

import java.util.List;

public class ChooseWatchFragment extends OnboardingFragment  {

    private boolean mHasCompletedOnboarding = false;
    /**
     * Argument key for the onboarding flag, shared by newInstance and onCreate.
     */
    private static String DIFFERENT_TAG = "different_tag";
    private ConciergeListView mListView;
    /**
     * Static and reset on every onCreateView to the negated dimension, so progress moves the
     * messages upward.
     */
    private static int MAX_TRANSLATION;
    private DeviceAdapter mAdapter;
    private TextView mMsg1Txt;
    private TextView mMsg2Txt;

    public static ChooseWatchFragment newInstance(boolean hasCompletedOnboarding) {
        ChooseWatchFragment fragment = new ChooseWatchFragment();
        Bundle args = new Bundle();
        args.putBoolean(DIFFERENT_TAG, hasCompletedOnboarding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHasCompletedOnboarding = getArguments().getBoolean(DIFFERENT_TAG, false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.fragment_choose_watch, null);
        MAX_TRANSLATION = - (int) getResources().getDimension(R.dimen.concierge_list_max_text_translation);

        mMsg1Txt = (TextView) view.findViewById(R.id.msg1);
        mMsg2Txt = (TextView) view.findViewById(R.id.msg2);

        showDots();

        runNext(new Runnable() {
            @Override
            public void run() {

                if(!isAdded()) return;

                mMsg1Txt.startAnimation(mFadeInAnim);

                // Once onboarding is complete, msg1 shows the new-connection text and msg2 stays
                // hidden.
                if(mHasCompletedOnboarding) mMsg1Txt.setText(R.string.new_connected);

                mMsg1Txt.setVisibility(View.VISIBLE);

                if(!mHasCompletedOnboarding){
                    mMsg2Txt.startAnimation(mFadeInAnim);
                    mMsg2Txt.setVisibility(View.VISIBLE);
                }

                getView().findViewById(R.id.dots).setVisibility(View.GONE);
            }
        });

        runNext(new Runnable() {
            @Override
            public void run() {

                // This list is captured by the click listener below, so tapped positions are
                // always resolved against this snapshot of paired devices.
                final List<Device> devices = AuthenticationManager.getInstance(getActivity()).getPairedTagDevices();
                if(!isAdded()) return;

                // The callback gives one row's content height, which is multiplied by the device
                // count. For example, 200 px and 3 devices ask for room for 600 px, and
                // adaptFooterHeight fills the rest of the list height with the footer.
                mAdapter = new DeviceAdapter(getContext(),
                        contentHeight -> mListView.adaptFooterHeight(contentHeight * mAdapter.getCount()));

                mAdapter.setDevices(devices);

                mAdapter.setCurrentSerial(PreferencesUtil.getChosenOneSerial());

                mListView = (ConciergeListView) view.findViewById(R.id.listView);

                mListView.setup(inflater, mAdapter, new ConciergeListView.ConciergeListViewInterface() {
                    @Override
                    public void onScrolled(final float progress) {
                        dimText(progress);
                    }
                });

                mListView.animateVisible();

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // ConciergeListView.setup adds a header at position 0, so list position 1
                        // is device 0, and a tap on the header gives -1 and is ignored.
                        int i = position - 1; //+1 Cause header

                        if (i < 0) return;

                        // Positions past the device list open the pairing help
                        if (i >= devices.size()) {
                            // Nothing happens here if the host is not a HardwareCheckActivity.
                            final FragmentActivity activity = getActivity();
                            if (activity instanceof HardwareCheckActivity) {
                                ((HardwareCheckActivity) activity).showPairingHelp();
                            }
                            return;
                        }

                        final Device watch = devices.get(i);


                        Logger.d("Clicked on: " + watch);

                        // The device is handed to the activity only after the list has faded to
                        // transparent, and the dots replace the text at the same moment.
                        mListView.animate().alpha(0).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                showWaiting();

                                final FragmentActivity activity = getActivity();
                                if (activity instanceof HardwareCheckActivity) {
                                    ((HardwareCheckActivity) activity).chooseDevice2(watch, mHasCompletedOnboarding);
                                }
                            }
                        }).start();


                    }
                });
            }
        });

        return view;
    }

    /**
     * Uses the same alpha and translation formula as the list's other screens, for example
     * progress 0.5 gives alpha 0.4. The bar button alpha comes from the inherited getAlphaLogic.
     */
    private void dimText(float progress) {
        mMsg1Txt.setAlpha(1-(1.2f * progress));
        mMsg2Txt.setAlpha(1-(1.2f * progress));
        mMsg1Txt.setTranslationY(MAX_TRANSLATION * progress);
        mMsg2Txt.setTranslationY(MAX_TRANSLATION * progress);

        if (getActivity() != null) {
            ((HardwareCheckActivity) getActivity()).setAlphaOnBarButton(getAlphaLogic(progress));
        }
    }

    /**
     * Reverses the first runNext step: the messages are hidden and the dots come back while the
     * chosen device is being handled.
     */
    private void showWaiting() {
        mMsg1Txt.setVisibility(View.GONE);
        mMsg2Txt.setVisibility(View.GONE);
        if(getView() != null) getView().findViewById(R.id.dots).setVisibility(View.VISIBLE);
    }
}
