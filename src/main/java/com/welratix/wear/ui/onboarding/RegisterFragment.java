/*
 * Drives the device-registration screen. A self-reposting runnable on a main-thread `Handler`
 * loops the progress bar while `mKeepRunning` is true. The second queued `runNext` step starts
 * registration through the host `HardwareCheckActivity` and starts the loop. `onRegisterComplete`
 * only flips the two flags, and the loop's next tick sees them and runs the success sequence.
 * `onPause` and `onResume` stop and restart the loop, and a retry from an open error dialog resets
 * the flags and registers again.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceUtils;
import com.welratix.wear.ui.views.PairingWatchView;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.TagWatchUtils;

public class RegisterFragment extends OnboardingFragment {

    private static final String HARDWARE_VERSION = "hardware_version";

    private ProgressBar mProgressBar;
    private TextViewPlus mRegisterText;
    private Handler mHandler;
    private ImageView mGlow;
    private ImageView mWatchFace;
    private int mHardwareVersion;
    private CustomDialog mCustomDialog;

    public void onRegisterComplete(){
        // Does no UI work itself; the runnable's next tick stops looping and, seeing `mIsSuccess`,
        // calls `finishAnimationAndNext`.
        mKeepRunning = false;
        mIsSuccess = true;
    }

    private void finishAnimationAndNext() {
        // Cleared first so that a later `onResume` neither restarts the loop nor runs this
        // sequence a second time.
        mIsSuccess = false;
        setCurrentProgress(200);
        setRegisterText(R.string.reg_complete);
        showGlowAndLogo();
        // `mDelay` is set before the final `runNext` is queued; the host then opens the next
        // screen.
        mDelay = 2300L;
        runNext(() -> {
            if (getActivity() == null) {
                return;
            }

            ((HardwareCheckActivity)getActivity()).openNextScreen();
        }, 1000L);
    }

    public static RegisterFragment newInstance(int hardwareVersion){
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(HARDWARE_VERSION, hardwareVersion);
        registerFragment.setArguments(arguments);
        return registerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `new Handler()` binds to the looper of the thread running `onCreate`, so the runnable's
        // UI updates run there.
        mHandler = new Handler();
        if (getArguments() != null) {
            mHardwareVersion = getArguments().getInt(HARDWARE_VERSION);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the progress loop. onResume restarts it while registration is running or a
        // success is still waiting to be shown.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending success must also repost, or a completion that arrives while paused would
        // never reach `finishAnimationAndNext`.
        if (mKeepRunning || mIsSuccess) {
            mHandler.post(mRunnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_register, null);
        final RelativeLayout watchLayout = rootView.findViewById(R.id.watch_layout);
        mProgressBar = rootView.findViewById(R.id.progress);
        mRegisterText = rootView.findViewById(R.id.register_txt);
        mGlow = rootView.findViewById(R.id.glow);
        final ImageView watchFrame = rootView.findViewById(R.id.watchFrame);
        // The hardware version from the arguments selects the watch model used for both the frame
        // image and `PairingWatchView`.
        final TagWatchUtils tagWatch = TagWatchUtils.getWVFromVersion(mHardwareVersion);
        watchFrame.setImageResource(HardwareDeviceUtils.getDeviceRegisterFrame(tagWatch));
        mWatchFace = rootView.findViewById(R.id.watchFace);
        final PairingWatchView fullWatchContainer = rootView.findViewById(R.id.fullWatchContainer);
        fullWatchContainer.setDevice(tagWatch);
        fullWatchContainer.requestLayout();
        TextView msg1Txt = rootView.findViewById(R.id.msg1);
        msg1Txt.setText(R.string.reg_text_returning_user);

        showDots();

        runNext(() -> {
            if (!isAdded()) {
                return;
            }

            msg1Txt.startAnimation(mFadeInAnim);
            msg1Txt.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dots).setVisibility(View.GONE);
        });

        runNext(() -> {
            if (!isAdded()) {
                return;
            }

            watchLayout.setVisibility(View.VISIBLE);
            watchLayout.startAnimation(mFadeInAnim);

            // The flag must be true before posting, otherwise the first tick would take the stop
            // branch at once.
            mKeepRunning = true;
            ((HardwareCheckActivity)getActivity()).registerSelectedDevice();
            mHandler.post(mRunnable);
        });

        return rootView;
    }

    public ProgressBar getProgressBar(){
        return mProgressBar;
    }

    public void showGlowAndLogo(){
        mGlow.animate().alpha(1.0f).start();
        mWatchFace.animate().alpha(1.0f).start();
    }

    public void setCurrentProgress(final int progress){
        mProgressBar.setProgress(progress);
    }

    public void setRegisterText(final int text){
        if( mRegisterText != null){
            mRegisterText.setText(text);
        }
    }

    @Override
    public int onBackPressed(){
        // Back only acts while the error dialog is showing: it hides the dialog and restarts
        // registration.
        if(mCustomDialog != null && mCustomDialog.isShowing()){
            hideErrorModal();
            retry();
        }
        return -1;
    }

    private void retry(){
        // Restores the state the first attempt had: looping, no pending success, empty bar,
        // "registering" text.
        mIsSuccess = false;
        mKeepRunning = true;
        setCurrentProgress( 0 );
        setRegisterText( R.string.reg_registering );
        mHandler.post( mRunnable );
        ((HardwareCheckActivity)getActivity()).registerSelectedDevice();
    }

    protected void hideErrorModal(){
        // Nulled after hiding so the `isShowing` check in `onBackPressed` fails until a new dialog
        // is assigned.
        mCustomDialog.hideImmediate();
        mCustomDialog = null;
    }

    private boolean mIsSuccess = false;
    private boolean mKeepRunning = false;
    /**
     * Ticks every 10 ms, one progress unit per tick.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if( mKeepRunning ){
                int currentProgress = getProgressBar().getProgress();
                int maxProgress = getProgressBar().getMax();
                currentProgress = currentProgress + 1;
                // Wraps around instead of stopping, e.g. with a max of 100 the value goes from 100
                // to 0 and one sweep takes about a second.
                if( currentProgress > maxProgress ){
                    currentProgress = 0;
                }
                setCurrentProgress( currentProgress);
                mHandler.postDelayed(this, 10L);
            }else{
                // Removes any copy still queued so the loop stops cleanly before the optional
                // success step.
                mHandler.removeCallbacks(this);
                if(mIsSuccess){
                    finishAnimationAndNext();
                }
            }
        }
    };
}
