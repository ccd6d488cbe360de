/*
 * Drives the watch face collection screen: it sets up the app bar, welcome text, navigation drawer
 * and add-design button, then starts a watch update check. When no update message is shown, a soft
 * authentication runs, and on success it shows a syncing dialog and installs a
 * WatchFaceCollectionsFragment if the container is empty. Subclasses call onDependentsLoadComplete
 * to close that dialog after a delay and reveal the add button, and they implement
 * onShowNavigationOptions. A local auth-refresh broadcast either re-evaluates the add button or
 * re-authenticates without redrawing. Several callbacks cast mFragment to
 * WatchFaceCollectionsFragment, so they rely on that fragment being in the container.
 */
package com.welratix.wear.ui.navigation;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.wearable.view.SimpleAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.services.updates.UpgradeUtils;
import com.welratix.wear.services.upgrade.MessageDisplayer;
import com.welratix.wear.ui.MessagingPopup;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.bus.EventBus;
import com.welratix.wear.ui.fragments.BackPressHandler;
import com.welratix.wear.ui.fragments.watchface.WatchFaceCollectionsFragment;
import com.welratix.wear.ui.views.CollectionViewBehaviour;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.utils.ImageUtils;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseNavigationActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult: this one passes the result to the fragment's
     * onNewDesignOrRuleAdded, and CHOOSE_CREATOR_REQUEST makes it show its cards again.
     */
    public static final int ADD_OPTIONS_REQUEST = 1450;
    public static final int CHOOSE_CREATOR_REQUEST = 1550;
    /**
     * Milliseconds between onDependentsLoadComplete and the dismissForce call that closes the
     * syncing dialog.
     */
    private static final long DISMISS_DELAY = 2000;
    protected ImageView mAddOptionsView;
    /**
     * Reused by every hit test in onClickInWatchFaceCollectionsFragment, so a click allocates no
     * new Rect.
     */
    protected Rect mButtonHitRect = new Rect();
    /**
     * Only cleared in onPause, not disposed, so the same container can take new subscriptions
     * after the activity resumes.
     */
    protected CompositeDisposable _disposables = new CompositeDisposable();
    /**
     * Set in onCreate from whatever the container holds, and replaced by setContentFragment;
     * onActivityResult and showMenuItem cast it without checking its type.
     */
    protected Fragment mFragment;
    protected TextViewPlus mNewWatchfaces;
    protected TextViewPlus mMessageCta;
    /**
     * Null until constructRecentWornMessage runs, which is what recentWatchMessageInitialised
     * reports.
     */
    protected String recentWatchMessage;
    private LinearLayout mWelcomeLayout;
    private TextView mCollectionWelcome;
    private DrawerLayout mDrawerLayout;
    private AppBarLayout mAppBarLayout;
    private CollectionViewBehaviour mToolbarBehaviour;
    private WatchFaceController mWatchFaceController;
    private CollectionViewBehaviour mWelcomeTextBehaviour;
    /**
     * Both animators are final and null, so every fadeView call in this class receives null for
     * its animator argument.
     */
    private final Animator mWelcomeLayoutAnimator = null;
    private final Animator mToolbarLayoutAnimator = null;
    /**
     * With the device-refresh category it only re-evaluates the add button for the current
     * foreground state. Without it, it re-authenticates with hasDialog false, so success does not
     * redraw the collection.
     */
    private final BroadcastReceiver mAuthRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.welratix.wear.ACTION_REFRESH_AUTH".equals(intent.getAction())) {
                if (intent.hasCategory("com.welratix.wear.DEVICE_REFRESH_CATEGORY")) {
                    showAddDesignButton(mIsForeground);
                } else {
                    authHelper(false).authenticate();
                }
            }
        }
    };
    /**
     * Scratch array that getLocationOnScreen fills with the CTA's x and y for each hit test.
     */
    int[] messageCtaLocation = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation);
        // Can be non-null when the fragment manager has restored a fragment, and drawCollection
        // then skips adding another one.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        EventBus.get().register(this);

        mWatchFaceController = WatchFaceController.getInstance(this);

        PreferencesUtil.setHasCompletedOnboarding();

        // Decodes and saves the blank image on a task thread so the bitmap work stays off the main
        // thread.
        RunOn.taskThread(() -> {
            Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.blank400x400);
            ImageUtils.saveBlankBitmapToLocalFolder(BaseNavigationActivity.this, img);
        });

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // The app bar starts fully transparent and is only made visible through fadeView.
        mAppBarLayout.setAlpha(0);
        final View burger = mAppBarLayout.findViewById(R.id.burger);
        burger.setOnClickListener(v -> toggleNavDrawer());
        mWelcomeLayout = (LinearLayout) findViewById(R.id.welcome_layout);
        mWelcomeLayout.setAlpha(0);
        // The disabled state marks the welcome layout as not yet shown, and updateViewWithText
        // uses it as a one-time guard.
        mWelcomeLayout.setEnabled(false);
        mCollectionWelcome = (TextView) findViewById(R.id.collection_welcome_text);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNewWatchfaces = (TextViewPlus) findViewById(R.id.iv_new);
        mMessageCta = (TextViewPlus) findViewById(R.id.messageCta);
        mAddOptionsView = (ImageView) mAppBarLayout.findViewById(R.id.add_design);
        // Stays hidden until showAddDesignButton finds the activity in the foreground with a
        // selected device.
        mAddOptionsView.setVisibility(View.INVISIBLE);
        mAddOptionsView.setOnClickListener(v -> showNavigationOptionsActivity());

        // Paired with the unregister in onDestroy; both must stay in matching lifecycle callbacks.
        // The filter takes the device-refresh category too, or OnBoardingUtils' refresh never arrives.
        IntentFilter authRefreshFilter = new IntentFilter("com.welratix.wear.ACTION_REFRESH_AUTH");
        authRefreshFilter.addCategory("com.welratix.wear.DEVICE_REFRESH_CATEGORY");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mAuthRefreshReceiver,
                authRefreshFilter);

        // The update type from the check goes to notifyDeviceUpdate, which either shows an update
        // dialog or goes straight to authentication.
        UpgradeUtils.checkForWatchUpdates(type -> notifyDeviceUpdate(type), getAuthManager());

        addStatusBarTopMarginsToView(mAppBarLayout);
        addStatusBarTopMarginsToView(findViewById(R.id.left_drawer));
    }

    /**
     * On success the collection is drawn only when hasDialog is true. Error codes above 70 open
     * the hardware check and codes below 70 open the onboarding carousel, so 71 leads to the
     * hardware check, 69 to the carousel, and exactly 70 to neither.
     */
    private AuthenticationManager.AuthRequestBuilder authHelper(boolean hasDialog) {
        return getAuthManager().with(BaseNavigationActivity.this)
                .onSuccess((user, device) -> {
                    if (hasDialog) {
                        drawCollection();
                    }
                })
                .onError(errorCode -> {
                    if (errorCode > 70) {
                        launchHardwareCheckActivity();
                    } else if (errorCode < 70) {
                        OnBoardingUtils.launchCarousel(BaseNavigationActivity.this);
                    }
                });
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void toggleNavDrawerUnLock(boolean isUnlocked) {
        // Unlocked lets the drawer be swiped open, while LOCKED_CLOSED keeps it shut against
        // gestures.
        int lockMode = isUnlocked ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        mDrawerLayout.setDrawerLockMode(lockMode);
    }

    private void toggleNavDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
        overridePendingTransition(R.anim.slide_in_menu_open, R.anim.slide_out_menu_open);
    }

    @Override
    protected void onPause() {
        // Clearing before super.onPause cancels this screen's subscriptions while the activity is
        // still fully set up.
        _disposables.clear();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
        // instance state has been saved, which is likely by onDestroy.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        EventBus.get().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAuthRefreshReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 100 and CHOOSE_CREATOR_REQUEST share one branch that ignores resultCode. Any
        // matched case throws ClassCastException if mFragment is not a
        // WatchFaceCollectionsFragment.
        switch (requestCode) {
            case ADD_OPTIONS_REQUEST:
                ((WatchFaceCollectionsFragment) mFragment).onNewDesignOrRuleAdded(resultCode, data);
                break;
            case CHOOSE_CREATOR_REQUEST:
            case 100:
                ((WatchFaceCollectionsFragment) mFragment).showCards();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first refusal only while it is attached, and a true return consumes
        // the press.
        if (mFragment instanceof BackPressHandler && mFragment.isAdded() && !mFragment.isDetached()) {
            if (((BackPressHandler) mFragment).onBackPress()) {
                return;
            }
        }
        super.onBackPressed();
        // finish runs after super.onBackPressed, so the activity closes even when super did not
        // finish it.
        finish();
    }

    /**
     * Both views get the false flag with the value 300, while the other callers here pass true or
     * 0.
     */
    public void onCollectionBrowsed() {
        fadeView(mAppBarLayout, mToolbarLayoutAnimator, mToolbarBehaviour, false, 300);
        fadeView(mWelcomeLayout, mWelcomeLayoutAnimator, mWelcomeTextBehaviour, false, 300);
    }

    public void onCollectionSelected() {
        // The behaviours come from setters that may not have been called yet, hence the null
        // checks.
        if (mToolbarBehaviour != null) mToolbarBehaviour.setEnabled(true);
        if (mWelcomeTextBehaviour != null) mWelcomeTextBehaviour.setEnabled(true);
    }

    private void drawCollection() {
        showSyncingCollectionMessage();
        // The syncing dialog is shown on every successful authentication, but a fragment is only
        // added when the container is empty, so re-authentication never stacks fragments.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            setContentFragment(WatchFaceCollectionsFragment.newInstance());
        }
    }

    public void updateWelcomeText() {
        constructRecentWornMessage();
    }

    /**
     * Uses the active collection's display name, plus its selected theme unless the type is
     * ORBITAL. For example, theme "Night" and name "Classic" fill the most-recently-worn template,
     * while no collection at all gives the browse message.
     */
    private void constructRecentWornMessage() {
        WatchFaceCollection lastPlayed = mWatchFaceController.getActiveCollection();
        String name = null;
        String theme = null;
        if (lastPlayed != null) {
            name = lastPlayed.getCollectionDisplayName();
        }
        if (lastPlayed != null && lastPlayed.type != WatchFaceCollection.CollectionType.ORBITAL) {
            theme = lastPlayed.getSelectedThemeName();
        }
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(theme)) {
            // A missing theme becomes an empty string, and the whitespace collapse then turns the
            // double space it leaves into a single space.
            recentWatchMessage = getString(R.string.most_recently_worn_message, theme == null ? "" : theme, name).replaceAll("\\s+", " ");
        } else {
            recentWatchMessage = getString(R.string.browse_your_collection_message);
        }
    }

    public void setWelcomeTextBehaviour(CollectionViewBehaviour behaviour) {
        this.mWelcomeTextBehaviour = behaviour;
    }

    public void setToolbarBehaviour(CollectionViewBehaviour behaviour) {
        this.mToolbarBehaviour = behaviour;
    }

    public void onBespokeSelected() {
        fadeView(mAppBarLayout, mToolbarLayoutAnimator, mToolbarBehaviour, true, 0);
        fadeView(mWelcomeLayout, mWelcomeLayoutAnimator, mWelcomeTextBehaviour, true, 0);
    }

    /**
     * Both views fade first, and the action runs only when the fragment's card-hiding animation
     * ends.
     */
    public void showMenuItem(Runnable action) {
        fadeView(mAppBarLayout, mToolbarLayoutAnimator, mToolbarBehaviour, true, 0);
        fadeView(mWelcomeLayout, mWelcomeLayoutAnimator, mWelcomeTextBehaviour, true, 0);
        ((WatchFaceCollectionsFragment) mFragment).hideCardsAndPerformAction(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                action.run();
            }
        });
    }

    private void showSyncingCollectionMessage() {
        getPopUpManager().showIndeterminateProgressDialog(this, getString(R.string.synchronising_watchface_collection));
    }

    public void showNavigationOptionsActivity() {
        fadeView(mAppBarLayout, mToolbarLayoutAnimator, mToolbarBehaviour, true, 0);
        fadeView(mWelcomeLayout, mWelcomeLayoutAnimator, mWelcomeTextBehaviour, true, 0);
        // Subclass hook that runs right after the toolbar and welcome fades are started.
        onShowNavigationOptions();
    }


    public Intent getNavigationOptionsActivityIntent() {
        // The select_watch action is what distinguishes this intent for NavigationOptionsActivity.
        return new Intent(this, NavigationOptionsActivity.class).setAction("com.welratix.wear.ui.navigation.select_watch");
    }


    public void setRecentWatchWelcomeText() {
        updateViewWithText(recentWatchMessage);
    }

    public void updateViewWithText(String text) {
        mCollectionWelcome.setText(text);
        // Only the first call resets alpha to 0, enables the layout and fades both views. Later
        // calls change only the text.
        if (!mWelcomeLayout.isEnabled()) {
            mWelcomeLayout.setAlpha(0);
            mWelcomeLayout.setEnabled(true);
            fadeView(mAppBarLayout, mToolbarLayoutAnimator, mToolbarBehaviour, false, 0);
            fadeView(mWelcomeLayout, mWelcomeLayoutAnimator, mWelcomeTextBehaviour, false, 0);
        }
    }

    protected void onDependentsLoadComplete() {
        // The dialog close is only scheduled, while the add button is shown at once, so the button
        // can appear before the dialog goes.
        closeSyncMessageWithDelay();
        showAddDesignButton(true);
    }

    private void closeSyncMessageWithDelay() {
        RunOn.mainThreadDelayed(this::dismissForce, DISMISS_DELAY);
    }

    private void setContentFragment(Fragment fragment) {
        mFragment = fragment;
        // mFragment is assigned before the commit so later callbacks see the new fragment, and a
        // plain commit throws if the state is already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public LinearLayout getWelcomeLayout() {
        return mWelcomeLayout;
    }

    private void notifyDeviceUpdate(int type) {
        // MessageDisplayer decides through the callback whether an update dialog is shown or
        // authentication proceeds directly.
        MessageDisplayer.handleDisplay(type,
                new MessageDisplayer.Callback() {
                    @Override
                    public void onDisplayMessage(boolean isMandatory, int type) {
                        displayUpdateMessage(isMandatory, type);
                    }

                    @Override
                    public void onNoDisplayMessage(int type) {
                        authHelper(true).soft().authenticate();
                    }
                });
    }

    /**
     * Mandatory updates get no secondary button, and their first-time action finishes the activity
     * after 500 ms. Optional updates get a "later" button and a first-time action that both
     * soft-authenticate after 500 ms, and type 3 swaps in a specific message. Either way, Done
     * restarts the app and finishes this activity after 500 ms.
     */
    private void displayUpdateMessage(final boolean isMandatory, int type) {

        String message = isMandatory ? getString(R.string.update_your_watch_generic) : getString(R.string.update_your_watch_optional_generic);
        MessagingPopup.CallToAction secondaryCallToAction = null;
        Runnable onFirstTime = null;
        if (isMandatory) {
            onFirstTime = () -> RunOn.mainThreadDelayed(() -> finish(), 500);
        } else {
            MessagingPopup.CallToAction cta = new MessagingPopup.CallToAction(getString(R.string.later_cta), () -> RunOn.mainThreadDelayed(() -> authHelper(true).soft().authenticate(), 500), true);
            secondaryCallToAction = cta;

            if (type == 3) {
                message = getString(R.string.update_your_watch_from_aw_E_optional);
            }

            Runnable onRefresh = () -> RunOn.mainThreadDelayed(() -> authHelper(true).soft().authenticate(), 500);
            onFirstTime = onRefresh;
        }
        Runnable onDone = () -> RunOn.mainThreadDelayed(() -> {
            BaseActivity.doRestart(BaseNavigationActivity.this.getBaseContext());
            BaseNavigationActivity.this.finish();
        }, 500);
        MessagingPopup.CallToAction primaryCallToAction = new MessagingPopup.CallToAction(getString(R.string.update_done), onDone, true);

        getPopUpManager().showUpdateMessageDialog(this, message, primaryCallToAction, secondaryCallToAction, onFirstTime);
    }

    public void showAddDesignButton(boolean isForeground) {
        Device device = getAuthManager().selectedDevice();
        // Both conditions must hold: a foreground call with no selected device still hides the
        // button.
        mAddOptionsView.setVisibility(isForeground && device != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The CTA's on-screen bounds are compared with x and y as screen coordinates. For example, a
     * location of (20, 300) with size 100×40 gives the rect (20, 300, 120, 340), and a click at
     * (50, 320) triggers callOnClick.
     */
    public void onClickInWatchFaceCollectionsFragment(float x, float y) {
        if (mMessageCta.getVisibility() == View.VISIBLE) {
            mMessageCta.getLocationOnScreen(messageCtaLocation);
            mButtonHitRect.set(messageCtaLocation[0], messageCtaLocation[1], messageCtaLocation[0] + mMessageCta.getWidth(), messageCtaLocation[1] + mMessageCta.getHeight());
            // Rect.contains treats the right and bottom edges as exclusive, and the float
            // coordinates are truncated to int.
            if (mButtonHitRect.contains((int) x, (int) y)) mMessageCta.callOnClick();
        }
    }

    protected boolean recentWatchMessageInitialised() {
        return recentWatchMessage != null;
    }

    /**
     * Called from showNavigationOptionsActivity after the toolbar and welcome fades start, whether
     * from the add button or a direct call.
     */
    protected abstract void onShowNavigationOptions();

}
