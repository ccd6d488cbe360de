/*
 * Drives the onboarding hardware check. It shows a loading screen and checks for a companion app
 * update, then looks up a paired watch through the authentication manager. Each numeric status it
 * gets back decides which fragment fills the holder container. Status 130 leads to authentication
 * and then to the caller activity or the navigation screen. Other statuses lead to the
 * disconnected, no-watch, chooser, linking or register screens. The mIsDoingLookup and
 * mLookForPairedDevicesOnResume flags keep at most one lookup running and carry a pending lookup
 * across pause and resume, while the hosted fragments call back into the package-private show and
 * authenticate methods.
 */
package com.welratix.wear.ui.onboarding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Wearable;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.constants.EditionHelperKt;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.services.authentication.api.auth.User;
import com.welratix.wear.services.updates.StoreUtils;
import com.welratix.wear.services.updates.UpgradeUtils;
import com.welratix.wear.ui.MessagingPopup;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.PlayStoreUtils;
import com.welratix.wear.utils.RunOn;

public class HardwareCheckActivity extends BaseActivity {

    /**
     * Boolean intent extra read in onCreate into mFromCarousel; when it is true, leaving through a
     * back press relaunches the carousel.
     */
    public static final String EXTRA_FROM_CAROUSEL = "from_carousel";

    public RelativeLayout mRootLayout;

    private ImageView mBack;
    /**
     * True while a device lookup is in flight, so lookForPairedDevices refuses to start another;
     * chosenOneConnected, noTagDevice and onPause reset it.
     */
    private boolean mIsDoingLookup = false;
    private RegisterFragment mRegisterFragment;
    /**
     * Reset by showRegister, so back presses from the register screen no longer reopen the
     * carousel.
     */
    private boolean mFromCarousel = false;
    private CustomDialog mAuthFailureDialog;
    private CustomDialog mNoNetworkDialog;
    private boolean mIsShowingBack = false;
    /**
     * Set when onPause cut a lookup short or a capability change arrived outside the foreground;
     * onResume then runs the lookup, and lookForPairedDevices clears the flag.
     */
    private boolean mLookForPairedDevicesOnResume;
    /**
     * Cleared rather than disposed in onPause, so the same container accepts new subscriptions on
     * the next onResume.
     */
    private final CompositeDisposable _disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hardware_check);
        mRootLayout = findViewById(R.id.root);

        // back arrow
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(view -> onBackArrowClicked());

        mFromCarousel = getIntent().getBooleanExtra(EXTRA_FROM_CAROUSEL, false);
        // Users who already finished onboarding get LoadingFragment and others get
        // ConciergeLoadingFragment; the first device lookup is not started here but from the
        // update check callback below.
        showLoading(PreferencesUtil.hasCompletedOnboarding());

        //check for companion update!
        UpgradeUtils.checkForCompanionUpdates(result -> showCompanionUpgradePopup(result));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so capability events are registered only between
        // resume and pause.
        Wearable.getCapabilityClient(this).addListener(this, "TAG_DEVICE_CAPABILITY");

        // Restarts a lookup that onPause interrupted or that a background capability change
        // requested.
        if (mLookForPairedDevicesOnResume) {
            lookForPairedDevices();
        }

        // react to the option picked in the watch chooser
        if (EditionHelperKt.getEDITION() == Edition.ROW) {
            // This subscription is cleared in onPause and rebuilt on every resume, so chooser
            // selections are only acted on while the activity is resumed.
            _disposables.add(
                    WatchChooserFragment.selectedOptionObservable()
                            .map(option -> {
                                // The flag is stored before lookForPairedDevices runs on the main
                                // thread, so noTagDevice will not send the user back to the
                                // linking screen after this option.
                                if (option == WatchOption.CONNECTED_MODULAR) {
                                    PreferencesUtil.setHasConnectedModular();
                                }
                                return option;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    option -> {
                                        switch (option) {
                                            case CONNECTED_MODULAR:
                                                lookForPairedDevices();
                                                break;
                                            case NOT_CLIENT:
                                                showDownloadAppScreen(false);
                                                break;
                                            case NEW_CONNECTED:
                                                showDownloadAppScreen(true);
                                                break;
                                            // Any other option leaves the current screen
                                            // unchanged.
                                            default:
                                                break;
                                        }
                                    },
                                    error -> Logger.w("throwable::", error)));
        }
    }

    /**
     * NOT_CLIENT shows the download screen with false and NEW_CONNECTED with true; the value is
     * passed straight to DownloadAppFragment.
     */
    private void showDownloadAppScreen(boolean isNewConnected) {
        showBackButton();

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.holder, DownloadAppFragment.newInstance(isNewConnected))
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Wearable.getCapabilityClient(this).removeListener(this);
        // Clearing the disposables drops the in-flight lookup, so its status callback never fires;
        // the flag is therefore reset here and the lookup is rescheduled for onResume.
        _disposables.clear();
        if (mIsDoingLookup) {
            mIsDoingLookup = false;
            mLookForPairedDevicesOnResume = true;
        }
    }

    /**
     * Events are ignored when no node advertises the capability or while the register screen is
     * showing, so a fresh lookup does not interrupt registration.
     */
    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // This function is called whenever TAG_DEVICE_CAPABILITY is advertised by the
        // companion device.
        if ("TAG_DEVICE_CAPABILITY".equals(capabilityInfo.getName())
                && !capabilityInfo.getNodes().isEmpty() && !(getHolder() instanceof RegisterFragment)) {
            Logger.d("We received reconnection event from Android Wear -> Refresh devices!");

            if (mIsForeground) {
                // Let's start over and check if device is paired.
                lookForPairedDevices();
            } else {
                mLookForPairedDevicesOnResume = true;
            }
        }
    }

    public ViewGroup getRoot() {
        return mRootLayout;
    }

    /**
     * Status ranges are checked in order. Below 50 or exactly 69 returns to the carousel, and 60
     * or 140 opens registration for the selected device. Any other value below 130 goes through
     * noTagDevice, and remaining values from 130 up leave the screen as it is. For example, status
     * 75 reaches noTagDevice, which shows the disconnected screen unless the linking screen
     * applies.
     */
    private void onAuthFailure(int status) {
        dismissNow();

        if (status < 50) {
            OnBoardingUtils.launchCarousel(this);
        } else if (status == 69) {
            OnBoardingUtils.launchCarousel(this);
        } else if (status == 60 || status == 140) {
            showRegister(getAuthManager().selectedDevice());
        } else if (status < 130) {
            noTagDevice(status);
        }
    }

    /**
     * The resume flag is cleared first, so a call made while a lookup is already running still
     * satisfies any pending request.
     */
    void lookForPairedDevices() {
        mLookForPairedDevicesOnResume = false;
        if (mIsDoingLookup) {
            return;
        }

        mIsDoingLookup = true;
        _disposables.add(
                getAuthManager()
                        .lookupForDevice()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                status -> {
                                    // Status 130 counts as a connected device; every other status
                                    // goes through noTagDevice to pick a screen.
                                    if (status == 130) {
                                        chosenOneConnected();
                                    } else {
                                        noTagDevice(status);
                                    }
                                }));
    }

    /**
     * The holder is read before dismissNow, so the check below still sees the screen that was
     * showing when the lookup succeeded.
     */
    private void chosenOneConnected() {
        mIsDoingLookup = false;

        final Fragment holder = getHolder();
        dismissNow();

        // The reconnected confirmation appears only when the user was on one of these waiting
        // screens, not during the first loading screen.
        if (holder instanceof WatchDisconnectedFragment
                || holder instanceof PairingHelpFragment
                || holder instanceof NoWatchFragment) {

            // stop trying to reconnect before a dismiss
            if (holder instanceof WatchDisconnectedFragment) {
                ((WatchDisconnectedFragment) holder).stopTryingToReconnect();
            }

            getPopUpManager()
                    .showIconTitleAndMessageDialog(
                            this,
                            R.drawable.ic_confirmation,
                            getString(R.string.disconnected_fragment_popup_reconnected_title),
                            getString(R.string.disconnected_fragment_popup_reconnected_message));

            // close the confirmation popup after 2sec
            // this Activity, which shows the popup will close in case of success as well.
            getPopUpManager().dismissDelayed(this, 2000, true);
        }

        // Watch data is requested asynchronously, and authentication proceeds without waiting for
        // it.
        AuthenticationManager.getInstance(this).requestWatchDataAsync();

        // Same as authenticate2(false): no device registration, only authentication followed by
        // openNextScreen.
        welcomeUser();
    }


    private void noTagDevice(int status) {
        mIsDoingLookup = false;

        // The lookup result can arrive late, so fragment transactions are skipped once the
        // activity is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // In the ROW edition the linking screen is shown whatever the status until the connected
        // modular flag is stored. Otherwise, statuses up to 111 show the disconnected or no-watch
        // screen, 120 shows the watch chooser, and any other status leaves the current screen. For
        // example, status 120 with the modular flag set opens ChooseWatchFragment.
        if (EditionHelperKt.getEDITION() == Edition.ROW && !PreferencesUtil.hasConnectedModular()) {
            showLinkingScreen();
        } else if (status <= 111) {
            showDisconnected(PreferencesUtil.hasCompletedOnboarding());
        } else if (status == 120) {
            showWatchChooser(PreferencesUtil.hasCompletedOnboarding());
        }
    }

    private void showLinkingScreen() {
        showBackButton();

        // The replace is skipped when the chooser is already displayed, so repeated failed lookups
        // do not restart it.
        if (!(getHolder() instanceof WatchChooserFragment)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.holder, WatchChooserFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The choice is stored on the auth manager before authenticating, so the success callback and
     * registerSelectedDevice work on this device.
     */
    void chooseDevice2(Device device, boolean isNewUser) {
        getAuthManager().chooseDevice(device);
        if (isNewUser) {
            authenticate2(true);
        } else {
            welcomeUser();
        }
    }

    private void welcomeUser() {
        authenticate2(false);
    }

    void authenticate2(boolean isNewUser) {
        // Unless a LoadingFragment already fills the holder, the screen is replaced, and
        // showLoading(false) picks the ConciergeLoadingFragment variant.
        if (!(getHolder() instanceof LoadingFragment)) {
            showLoading(false);
        }
        // On success, a new user's device is registered before openNextScreen; on error, the
        // integer status goes to onAuthFailure.
        getAuthManager()
                .with(this)
                .onSuccess(
                        (User user, Device device) -> {
                            if (isNewUser) {
                                registerSelectedDevice();
                            }
                            openNextScreen();
                        })
                .onError(this::onAuthFailure)
                .authenticate();
    }

    private void onBackArrowClicked() {
        OnBoardingUtils.launchCarousel(this);
    }

    void showBackButton() {
        // The button stays disabled during the fade, and setAlphaOnBarButton ignores it while
        // disabled, so scroll-driven alpha cannot fight the animation.
        mBack.setEnabled(false);
        mBack.animate().alpha(1f).withEndAction(() -> mBack.setEnabled(true)).start();
        mIsShowingBack = true;
        // Clickability changes at once, before the fade ends.
        mBack.setClickable(true);
    }

    void hideBackButton() {
        mBack.setEnabled(false);
        mBack.animate().alpha(0f).withEndAction(() -> mBack.setEnabled(true)).start();
        mIsShowingBack = false;
        mBack.setClickable(false);
    }

    /**
     * While the button is enabled, the given alpha is applied only if the button is meant to be
     * showing. Clickability then follows whether the current alpha is exactly zero: alpha 0 makes
     * it unclickable, while 0.01 keeps it clickable.
     */
    public void setAlphaOnBarButton(float alpha) {
        if ((mBack != null) && mBack.isEnabled()) {
            if (mIsShowingBack) {
                mBack.setAlpha(alpha);
            }

            mBack.setClickable(Float.compare(mBack.getAlpha(), 0f) != 0);
        }
    }

    /**
     * Results 0, -1 and -2 go straight on to the device lookup. Result 1 is an optional update
     * whose later button and dismissal also continue the lookup. Any other value is a required
     * update whose exit button and dismissal finish the activity. In both update cases the primary
     * button opens the store listing.
     */
    private void showCompanionUpgradePopup(int result) {
        switch (result) {
            case 0:
            case -2:
            case -1:
                //continue!
                lookForPairedDevices();
                break;
            default:
                //we have an available update...
                final boolean isOptionalUpdate = result == 1;

                String titleString = getString(
                        isOptionalUpdate ?
                                R.string.update_your_companion_optional :
                                R.string.update_your_companion);

                final MessagingPopup.CallToAction primary =
                        new MessagingPopup.CallToAction(getString(R.string.update_now_cta),
                                this::launchTagCompanionOnStore,
                                false);

                final MessagingPopup.CallToAction secondary =
                        new MessagingPopup.CallToAction(getString(isOptionalUpdate ?
                                R.string.later_cta :
                                R.string.exit_cta), isOptionalUpdate ? this::lookForPairedDevices : this::finish, true);

                // Dismissing behaves like the secondary button, so dismissing a required-update
                // popup also finishes the activity.
                Runnable dismissRunnable = isOptionalUpdate ? this::lookForPairedDevices : this::finish;

                getPopUpManager()
                        .showUpdateMessageDialog(this,
                                titleString,
                                primary,
                                secondary,
                                dismissRunnable);
        }
    }

    private void launchTagCompanionOnStore() {
        // The China edition asks StoreUtils for an ordered store list and falls back to the
        // default priority stores and the China URI resource when told to use defaults; ROW and
        // any other edition open the Play Store listing.
        switch (OnBoardingUtils.predictDeviceEdition()) {
            case CHINA: {
                StoreUtils.getForStoreUpdates("tag", (storeURLs, appPriorityURL, useDefault) -> {
                    if (!useDefault) {
                        PlayStoreUtils.launchStoreListingsOrdered(this,
                                "com.welratix.wear",
                                storeURLs,
                                appPriorityURL);
                    } else {
                        PlayStoreUtils.launchStoreListingsOrdered(this,
                                "com.welratix.wear",
                                PlayStoreUtils.getDefaultPriorityStores(),
                                getString(R.string.connected_app_uri_china));
                    }
                });
                break;
            }
            case ROW:
                //default fallthrough
            default: {
                PlayStoreUtils.launchPlayStoreListing(this,
                        "com.welratix.wear");
                break;
            }
        }
    }

    private void showLoading(boolean isRegister) {
        OnboardingFragment fragment = isRegister
                ? LoadingFragment.newInstance()
                : ConciergeLoadingFragment.newInstance();
        // The back button is hidden even when the activity is finishing and no fragment is swapped
        // in.
        hideBackButton();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.holder, fragment)
                .commit();
    }

    void showPairingHelp() {
        showBackButton();
        PairingHelpFragment fragment = PairingHelpFragment.newInstance();
        // add extra
        Bundle extra = new Bundle();
        // The edition travels as its enum ordinal, so the receiving fragment depends on the
        // declaration order of Edition.
        extra.putInt("ARG_EDITION", OnBoardingUtils.predictDeviceEdition().ordinal());
        launchFragmentWithArgs(fragment, extra);
    }

    private void launchFragmentWithArgs(Fragment fragment, Bundle args) {
        // Null args leave the fragment's existing arguments untouched, which is what
        // showDiscoverTag passes.
        if (args != null) {
            fragment.setArguments(args);
        }
        // Unlike the other screen swaps, this commit is allowed after state has been saved, so the
        // change can be lost if the activity is later restored.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.holder, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * When lostConnection is true, WatchDisconnectedFragment is shown with the back button hidden;
     * when false, NoWatchFragment is shown with it visible. If either screen already fills the
     * holder nothing changes, even when the other variant is asked for.
     */
    private void showDisconnected(boolean lostConnection) {
        if (!(getHolder() instanceof WatchDisconnectedFragment)
                && !(getHolder() instanceof NoWatchFragment)) {
            OnboardingFragment fragment = lostConnection
                    ? WatchDisconnectedFragment.newInstance()
                    : NoWatchFragment.newInstance();
            if (lostConnection) {
                hideBackButton();
            } else {
                showBackButton();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.holder, fragment)
                    .commit();
        }
    }

    /**
     * Unlike showDisconnected, this always replaces the holder, even when a chooser is already
     * shown.
     */
    private void showWatchChooser(boolean lostConnection) {
        dismissNow();

        showBackButton();

        ChooseWatchFragment fragment = ChooseWatchFragment.newInstance(lostConnection);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.holder, fragment)
                .commit();
    }

    void showDiscoverTag() {
        showBackButton();
        launchFragmentWithArgs(DiscoverTagFragment.newInstance(), null);
    }

    private void showRegister(Device device) {
        // Registration is reached from an auth failure, so back presses after this point no longer
        // relaunch the carousel.
        mFromCarousel = false;
        // Posting with zero delay defers the swap until the current main-thread work, such as the
        // auth error callback, has returned.
        RunOn.mainThreadDelayed(
                () -> {
                    hideBackButton();
                    // The reference is kept so registerSelectedDevice can tell this fragment that
                    // registration finished.
                    mRegisterFragment = RegisterFragment.newInstance(device.getHardwareVersion());
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.holder, mRegisterFragment)
                            .commit();
                },
                0);
    }

    void openNextScreen() {
        // When a popup is up, the switch waits 250 ms so the popup's dismissal can play before
        // this activity goes away.
        int popupDelay = getPopUpManager().isShowing() ? 250 : 0;
        getPopUpManager().dismiss(this, true);

        RunOn.mainThreadDelayed(
                () -> {
                    Intent i = new Intent();

                    ComponentName caller = getIntent().hasExtra("CALLER_EXTRA")
                            ? getIntent().getParcelableExtra("CALLER_EXTRA")
                            : null;

                    // The caller component is honoured only when it belongs to this app's own
                    // package; a caller from another package, or none, falls back to
                    // NavigationActivity.
                    if (caller != null && getPackageName().equals(caller.getPackageName())) {
                        i.setComponent(caller);

                        if (getIntent().hasExtra("CALLER_EXTRA_EXTRAS")) {
                            Bundle extras =
                                    getIntent().getBundleExtra("CALLER_EXTRA_EXTRAS");
                            if (extras != null) {
                                i.putExtras(extras);
                            }
                        }
                    } else {
                        //fallback to the navigation screen when no caller was given
                        i.setClass(this, NavigationActivity.class);
                    }
                    startActivity(i);
                    // Zero animations make the switch instant, and finish removes this activity so
                    // back does not return to it.
                    overridePendingTransition(0, 0);
                    finish();
                },
                popupDelay);
    }

    /**
     * Requires a selected device on the auth manager. The device is stored both by serial number
     * and as the chosen one, and then the register screen, if it was created, is told registration
     * is complete.
     */
    void registerSelectedDevice() {
        Logger.d("registerDevice");
        PreferencesUtil.registerDevice(getAuthManager().selectedDevice().getSerialNumber());

        PreferencesUtil.setChosenOne(getAuthManager().selectedDevice());
        if (mRegisterFragment != null) {
            mRegisterFragment.onRegisterComplete();
        }
    }

    /**
     * Returns whatever fragment fills the holder container, or null before any transaction has
     * committed.
     */
    private Fragment getHolder() {
        return getSupportFragmentManager().findFragmentById(R.id.holder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any popup still open is closed when returning from another activity.
        dismissNow();
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed");
        // An open auth-failure or no-network dialog absorbs the back press and is closed instead.
        if (mAuthFailureDialog != null && mAuthFailureDialog.isShowing()) {
            hideAuthDialog();
            return;
        } else if (mNoNetworkDialog != null && mNoNetworkDialog.isShowing()) {
            hideNetworkDialog();
            return;
        }

        final Fragment holder = getHolder();

        // Holders that are not OnboardingFragment instances, and statuses other than 0 and 1,
        // ignore the back press.
        if (holder instanceof OnboardingFragment) {
            int status = ((OnboardingFragment) holder).onBackPressed();
            if (status == 0) {
                // None of these fragment swaps use the back stack, so the default handling ends
                // this activity; the carousel is then relaunched if the user came from it.
                super.onBackPressed();
                if (mFromCarousel) {
                    OnBoardingUtils.launchCarousel(this);
                }
            } else if (status == 1) {
                // Status 1 means the fragment moved its sliding layout back to the top. The same
                // exit then runs after SlidingContainer's animation duration, with the carousel
                // launched before the default handling.
                RunOn.mainThreadDelayed(
                        () -> {
                            if (mFromCarousel) {
                                OnBoardingUtils.launchCarousel(this);
                            }
                            super.onBackPressed();
                        },
                        SlidingContainer.getAnimationDuration());
            }
        }
    }

    private void hideAuthDialog() {
        mAuthFailureDialog.hide();
        // Nulling the field means the next back press is no longer intercepted by this dialog.
        mAuthFailureDialog = null;
    }

    private void hideNetworkDialog() {
        if (mNoNetworkDialog != null) {
            mNoNetworkDialog.hide();
            mNoNetworkDialog = null;
        }
    }
}
