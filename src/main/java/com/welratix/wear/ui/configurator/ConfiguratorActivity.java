/*
 * Runs a phone-side editor for a watch-face design made of stacked layers: dial, metal, lume,
 * highlights, date wheel and ambient. The user picks a layer from a toolbar and swipes a single
 * ViewPager through that layer's options, while the other layers show as static fragments so the
 * whole face stays visible. The pager is reinserted into the layer stack at the slot of the
 * selected layer. mChoice keeps the chosen page per level, and mWatch receives the matching
 * configuration value. Done saves the design to the watch through DesignSaver on a task thread;
 * the reply arrives as a Wearable message or a channel close event and ends in a save popup or an
 * error dialog. Every exit goes through close(), which sets the activity result and then either
 * hands off to ConfiguratorTransitionController for an animated exit or finishes directly.
 */
package com.welratix.wear.ui.configurator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.SimpleAnimatorListener;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.bus.EventBus;
import com.welratix.wear.ui.bus.NewBespokeCreatedLocallyEvent;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceValues;
import com.welratix.wear.ui.configurator.hardware.HardwareRenderer;
import com.welratix.wear.ui.navigation.NavigationOptionsActivity;
import com.welratix.wear.ui.views.CarouselPageIndicator;
import com.welratix.wear.ui.views.ViewUtils;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the touch listener of the level buttons, the click listener of close and done, the
 * page-change listener of the one pager, the receiver of bespoke messages from the watch and the
 * callback target of the exit transition controller.
 */
public class ConfiguratorActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener,
        ViewPager.OnPageChangeListener,
        MessageApi.MessageListener, ConfiguratorTransitionController.ITransition {

    /**
     * Used only to build the two result actions below, so they share the package-style prefix of
     * the create and edit actions.
     */
    private static final String PREFIX = "com.welratix.wear.ui.configurator.";

    /**
     * onCreate builds mWatch only for ACTION_CREATE, from EXTRA_WATCH_TYPE, or for ACTION_EDIT,
     * from the JSON in EXTRA_WATCH_ITEM.
     */
    public static final String ACTION_CREATE = "com.welratix.wear.ui.configurator.create";
    public static final String ACTION_EDIT = "com.welratix.wear.ui.configurator.edit";
    /**
     * close puts one of these two actions into the RESULT_OK intent once the watch confirms the
     * save; isEdit decides which one.
     */
    public static final String ACTION_ITEM_EDITED = PREFIX + "item_edited";
    public static final String ACTION_ITEM_CREATED = PREFIX + "item_created";

    /**
     * A value above 0 makes isEdit true, so edit behaviour depends on this extra rather than on
     * the intent action.
     */
    public static final String EXTRA_THEME_ID = "theme_id";
    public static final String EXTRA_WATCH_TYPE = "watch_type";
    public static final String EXTRA_WATCH_ITEM = "watch_item";

    /**
     * Matches no level in setLayersVisibility, so every static holder except the ambient
     * background is shown; setLevel uses it while a level button is held.
     */
    private static final int ALL_VISIBLE_LEVEL = -1;
    /**
     * How long the "design saved" popup stays up before the close callback runs.
     */
    private static final long DIALOG_RESULT_DELAY = 1500; // ms
    /**
     * How long an error popup stays up before dismissForce removes it.
     */
    private static final long ERROR_DIALOG_DELAY = 3000; // ms
    /**
     * Indexed by level value, not by button: touching the metal button (level 1) drops the other
     * layers to alpha 0.25, lume (2) to 0.1 and dial (0) to 0, which hides them completely. Level
     * 6 reads index 6.
     */
    private static final float[] MIN_FADE_PER_LEVEL = {
        0f,    // DIAL
        0.25f, // METAL
        0.1f,  // LUMI
        0.25f, // HIGHLIGHTS
        0.25f, // DATE WHEEL
        0f,
        0.25f  // LUMI AMBIENT
    };

    /**
     * Static, so a page margin measured once is reused by later instances in the same process; 0
     * means it has not been measured yet.
     */
    private static int sViewPagerMargins = 0;
    /**
     * Holds the pager position chosen on each level, indexed by level value 0 to 6. On the dial
     * level with a custom background the position is shifted by one relative to the config, see
     * getConfigForPosition.
     */
    private int[] mChoice = {0, 0, 0, 0, 0, 0, 0, 0}; // default position for all

    /**
     * Current level; the values used are 0 to 4 and 6, and it indexes mChoice and
     * MIN_FADE_PER_LEVEL.
     */
    private int mLevel = 0;
    private Watch mWatch;
    private HorizontalScrollView mScrollView;
    private ConfiguratorPager mViewPager;
    private PagerAdapterFactory mPagerAdapterFactory;
    private View mToolbarLayout;
    private View mLayerButton0;
    private View mLayerButton1;
    private View mLayerButton2;
    private View mLayerButton3;
    private View mLayerButton4;
    private View mLayerButton6;
    /**
     * The toolbar button currently marked selected, swapped by setViewsForLayer.
     */
    private View mSelectedLayerButton;
    private int mThemeId;

    private CustomDialog mExitDialog;
    private DesignSaver mDesignSaver;
    private WatchFaceController mWatchFaceController;
    /**
     * Set only when the watch sends the theme message; it selects RESULT_OK, the save popup and
     * the exit transition in close.
     */
    private boolean mDesignSaved;
    /**
     * Set only by onExitTransitionReady; close checks it so the animated exit and the fallback
     * path do not both finish the activity.
     */
    private boolean mExitTransitionStarted;
    /**
     * Reset at the start of every save; once an error has been shown, further disconnect events of
     * the same save are ignored.
     */
    private boolean mDesignError;

    private CustomDialog mNameDialog;
    private ViewGroup mHolderRoot;

    private ImageView mDialBase;
    private FrameLayout mDialFragmentHolder;
    private CompanionConfiguratorFragment mDialFragment;
    private FrameLayout mDateWheelFragmentHolder;
    private CompanionConfiguratorFragment mDateWheelFragment;
    private FrameLayout mMetalFragmentHolder;
    private CompanionConfiguratorFragment mMetalFragment;
    private FrameLayout mLumiFragmentHolder;
    private CompanionConfiguratorFragment mLumiFragment;
    private FrameLayout mHighlightsFragmentHolder;
    private CompanionConfiguratorFragment mHighlightsFragment;
    private FrameLayout mLumiAmbientBackgroundFragmentHolder;
    private CompanionConfiguratorStaticFragment mLumiAmbientBackgroundFragment;
    private FrameLayout mLumiAmbientFragmentHolder;
    private CompanionConfiguratorFragment mLumiAmbientFragment;

    private CarouselPageIndicator mPageIndicator;
    private View mOverlayView;
    private NestedScrollView mBottomSheet;
    private View mOverlayBottomView;

    private AnimatorSet mLayerChangeAnimation;
    private int mLayerChangeAnimDuration;
    private int mLayerChangeAnimDelay;
    /**
     * One listener instance is added to each new touch-up AnimatorSet, so a cancelled fade always
     * jumps to its end values.
     */
    private TouchUpAnimationListener mTouchUpAnimationListener = new TouchUpAnimationListener();
    /**
     * The level button that received ACTION_DOWN, or null when no finger is down; events from any
     * other view are ignored meanwhile.
     */
    private View mTouchedView;

    private TextView mBottomSheetTitle;

    private RelativeLayout mHardwarePreviewClickableArea;
    private Bitmap mHardwareBm;
    private ImageView mHardwareWatchImage;
    private RelativeLayout mHardwarePreviewFragmentHolder;
    /**
     * Toggled by single taps and cleared by the close button; it also decides whether pager
     * swiping is enabled.
     */
    private boolean mBooleanHardwarePreviewMode = false;

    private View mCarouselLayout;
    private View mRootView;

    private ConfiguratorTransitionController mTransitionController;
    /**
     * Becomes true after the first user page change or level switch and is never cleared; from
     * then on back shows the exit dialog instead of closing.
     */
    private boolean mShouldShowModal = false;
    /**
     * Set at the end of setInitialState so the initial setCurrentItem does not count as a user
     * change.
     */
    private boolean mFinishedInit = false;
    /**
     * Dial config stored on the watch while a custom background exists, or -1; page 0 of the dial
     * level maps back to it.
     */
    private int mCustomBackgroundDialChoice = -1;
    /**
     * Initial dial pager position, which differs from the stored config when the custom background
     * slot occupies page 0.
     */
    private int mDialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an action there is no watch to build, so the caller receives RESULT_CANCELED and
        // the rest of setup is skipped.
        if(getIntent().getAction() == null){
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.activity_configurator);
        // Portrait is locked only below API 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        switch (getIntent().getAction()) {
            case ACTION_CREATE:
                // The watch type extra is cast directly; its model class name picks the Watch
                // implementation.
                mWatch = ConfigWatchFactory.getWatch(this,
                        ((WatchType) getIntent().getSerializableExtra(EXTRA_WATCH_TYPE)).getModelClassName());
                if (WatchType.GMT.equals(mWatch.getWatchType())) {
                    // if we create a GMT watch, the default timezone is London
                    mWatch.getUserData().setTimeZone("Europe/London");
                }
                break;
            case ACTION_EDIT:
                mWatch = Watch.getFromJson(getIntent().getStringExtra(EXTRA_WATCH_ITEM));
                // The stored configuration has one entry per level; arraycopy needs at least
                // mChoice.length (8) values or it throws.
                int[] values = mWatch.getOrInitConfiguration();
                System.arraycopy(values, 0, mChoice, 0, mChoice.length);
                // User dial : if there is a custom bg set on the watch, a slot is opened for the user choice
                if (mWatch.getUserData().hasCustomBackground()) {
                    // Example: stored dial config 2 with a custom background. If the background is
                    // active the pager starts on page 0, and getConfigForPosition(0, 0) returns
                    // the saved 2; if inactive it starts on page 3, because page 0 is taken by the
                    // custom slot and 3 - 1 = 2.
                    mCustomBackgroundDialChoice = mChoice[0];
                    mDialPosition = (mWatch.getUserData().isCustomBackgroundActive()) ? 0 : mChoice[0] + 1;
                } else {
                    // Without a custom background, page positions and dial configs are the same
                    // numbers.
                    mDialPosition = mChoice[0];
                }
                break;
        }
        // Defaults to 0, which makes isEdit false.
        mThemeId = getIntent().getIntExtra(EXTRA_THEME_ID, 0);

        mWatchFaceController = WatchFaceController.getInstance(this);
        // Makes onMessageReceived receive the bespoke messages (theme saved, design error) of the
        // selected device's node.
        Wearable.MessageApi.addListener(mWatchFaceController.getGoogleApiClient(), this,
                WearableUtils.makeUri(mWatchFaceController.getDevice().getNodeId(), "/com.welratix.wear/bespoke/"), 1);

        mRootView = findViewById(R.id.main_content);
        // Full alpha for the background drawable; the root view's own alpha is handled separately
        // by the entry transition.
        mRootView.getBackground().setAlpha(255);
        mToolbarLayout = findViewById(R.id.buttons_container);

        // Wire up the level buttons.
        mScrollView = findViewById(R.id.horizontal_scroll);

        // Level buttons use touch rather than click so that pressing selects the level and fades
        // the other layers, and releasing restores them.
        mLayerButton0 = mScrollView.findViewById(R.id.level_0);
        mLayerButton0.setOnTouchListener(this);

        mLayerButton1 = mScrollView.findViewById(R.id.level_1);
        mLayerButton1.setOnTouchListener(this);

        mLayerButton2 = mScrollView.findViewById(R.id.level_2);
        mLayerButton2.setOnTouchListener(this);

        mLayerButton3 = mScrollView.findViewById(R.id.level_3);
        mLayerButton3.setOnTouchListener(this);

        mLayerButton4 = mScrollView.findViewById(R.id.level_4);
        mLayerButton4.setOnTouchListener(this);

        mLayerButton6 = mScrollView.findViewById(R.id.level_6);
        mLayerButton6.setOnTouchListener(this);
        // The date wheel button (id level_6, level 4) is shown only for HEUER_01 watches.
        mLayerButton6.setVisibility(mWatch.getWatchType() == WatchType.HEUER_01
                ? View.VISIBLE : View.GONE);

        findViewById(R.id.button_close).setOnClickListener(this);
        findViewById(R.id.done_text).setOnClickListener(this);

        mHolderRoot = findViewById(R.id.layer_holder);

        // The static dial base exists only for HEUER_01; elsewhere mDialBase stays null and every
        // later use checks for that.
        if (mWatch.getWatchType() == WatchType.HEUER_01) {
            mDialBase = findViewById(R.id.ivStaticBackground);
            mDialBase.setVisibility(View.VISIBLE);
        }

        // The pager is built in code and is not in the layout yet; setLayersForLevel inserts it
        // into mHolderRoot.
        mViewPager = new ConfiguratorPager(this);
        mViewPager.setId(R.id.configurator_pager);
        mViewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
        // Up to two pages on each side of the current page stay created.
        mViewPager.setOffscreenPageLimit(2);

        // One detector serves both the pager and the hardware preview area, so a confirmed single
        // tap on either toggles the preview.
        final GestureDetector mGestureDetector = new GestureDetector(this, new TapGestureListener());

        // Returning false leaves swiping to the pager; the detector only watches for taps.
        mViewPager.setOnTouchListener((view, motionEvent) -> {
            mGestureDetector.onTouchEvent(motionEvent);
            return false;
        });

        mPagerAdapterFactory = new PagerAdapterFactory(this, mWatch);
        // The dial adapter is used first because the editor always opens on level 0.
        mViewPager.setAdapter(mPagerAdapterFactory.getAdapterForLevel(mLevel));

        mDialFragmentHolder = findViewById(R.id.dial_fragment_holder);
        mDateWheelFragmentHolder = findViewById(R.id.date_wheel_fragment_holder);
        mMetalFragmentHolder = findViewById(R.id.metal_fragment_holder);
        mLumiFragmentHolder = findViewById(R.id.lumi_fragment_holder);
        mHighlightsFragmentHolder = findViewById(R.id.highlights_fragment_holder);
        mLumiAmbientBackgroundFragmentHolder = findViewById(R.id.lumi_ambient_background_fragment_holder);
        mLumiAmbientFragmentHolder = findViewById(R.id.lumi_ambient_fragment_holder);

        mHardwareWatchImage = findViewById(R.id.hardware_watch_image);
        mHardwarePreviewFragmentHolder = findViewById(R.id.hardware_preview_background);
        mHardwarePreviewFragmentHolder.setVisibility(View.INVISIBLE);
        mHardwarePreviewClickableArea = findViewById(R.id.hardware_preview_clickable_area);
        mHardwarePreviewClickableArea.setVisibility(View.INVISIBLE);
        // Returning true makes the overlay consume all touches while the preview is shown, so only
        // taps reach the detector.
        mHardwarePreviewClickableArea.setOnTouchListener((view, motionEvent) -> {
            mGestureDetector.onTouchEvent(motionEvent);
            return true;
        });

        mCarouselLayout = findViewById(R.id.carouselLayout);

        mPageIndicator = findViewById(R.id.page_indicator);
        // Sized from the dial adapter; setLevel updates it when the adapter changes.
        mPageIndicator.setNumberOfPages(mViewPager.getAdapter().getCount());

        mOverlayView = findViewById(R.id.overlay);

        mBottomSheet = findViewById(R.id.bottom_sheet);
        mBottomSheet.setNestedScrollingEnabled(false);
        mBottomSheet.setFocusable(false);

        mOverlayBottomView = findViewById(R.id.overlay_bottom);

        mBottomSheetTitle = mBottomSheet.findViewById(R.id.bottom_sheet_title);

        Resources res = getResources();
        // Duration and start delay of the touch-up fade in fadeLayers.
        mLayerChangeAnimDuration = res.getInteger(R.integer.configurator_layer_changes_animation_duration);
        mLayerChangeAnimDelay = res.getInteger(R.integer.configurator_layer_changes_animation_delay);

        // The controller is shared; finish clears its activity reference again.
        mTransitionController = ConfiguratorTransitionController.getInstance();
        mTransitionController.setActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs on every layout pass until the page indicator has a positive Y, then hides the
        // overlay once and unregisters itself.
        mBottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mPageIndicator.getY() > 0) {
                    int viewPosition[] = new int[2];
                    mPageIndicator.getLocationOnScreen(viewPosition);
                    mOverlayView.setAlpha(0);
                    mBottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Registered before setInitialState, so the initial setCurrentItem can reach
        // onPageSelected while mFinishedInit is still false.
        mViewPager.addOnPageChangeListener(this);

        /*
         * Position the dial layer, select the dial button in the toolbar,
         * and set the title in the bottom panel.
         */
        setInitialState();
    }

    @Override
    public void finish() {
        // Dismisses any progress or result popup before the activity goes away.
        getPopUpManager().dismiss(this, true);
        if (null != mTransitionController) {
            mTransitionController.setActivity(null);
        }
        // A save may still be listening to channel events; unsubscribeChannel does nothing when it
        // is not subscribed.
        if (null != mDesignSaver) {
            mDesignSaver.unsubscribeChannel();
        }
        // The preview bitmap is recycled only if it was loaded and not already recycled.
        if (null != mHardwareBm && !mHardwareBm.isRecycled()) {
            mHardwareBm.recycle();
        }
        // Removes the message listener added in onCreate; the null checks cover an early finish
        // before the controller exists.
        if (null != mWatchFaceController && null != mWatchFaceController.getGoogleApiClient()) {
            Wearable.MessageApi.removeListener(mWatchFaceController.getGoogleApiClient(), this);
        }
        super.finish();
    }

    /**
     * There are three possible behaviors when the back button is pressed:
     * 1) If the name dialog is showing, hide it.
     *
     * 2) If the name dialog isn't showing, but we've been modifying the watch, we call {@link
     * #onClosePressed()}, which displays the exit modal.
     *
     * 3) Otherwise, call {@link #close()}, to exit the configurator.
     */
    @Override
    public void onBackPressed() {
        // Check if the name dialog is showing so we can dismiss it.
        if (mNameDialog != null && mNameDialog.isShowing()) {
            hideNameDialog(true);
        } else if (mShouldShowModal) {
            onClosePressed();
        } else {
            close();
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // A message on the theme path confirms the save, so the result becomes RESULT_OK and close
        // runs the saved branch.
        if (messageEvent.getPath().equals("/com.welratix.wear/bespoke/theme")) {
            mDesignSaved = true;
            close();
        } else if (messageEvent.getPath().equals("/com.welratix.wear/bespoke/design_error")) {
            // The bytes from messageEvent.getData() are read as decimal text. Anything else makes
            // parseInt throw NumberFormatException.
            onChannelError(Integer.parseInt(new String(messageEvent.getData())));
        }
    }

    /*
     * Called whenever a new page is in the ViewPager.
     */
    @Override
    public void onPageSelected(int position) {
        // Converts the page into the value stored on the watch. Example: dial level with a custom
        // background, page 4 gives config 3.
        int config = getConfigForPosition(position, mLevel);
        // Update the watch configuration.
        if (mWatch.getUserData().hasCustomBackground() && mLevel == 0) {
            // The custom background counts as active only while dial page 0 is selected.
            mWatch.getUserData().setCustomBackgroundActive(position == 0);
        }
        mWatch.setConfiguration(mLevel, config);
        // mChoice keeps the page, not the config, so returning to this level restores the same
        // page.
        mChoice[mLevel] = position; // Update the choice for this level.
        // Page changes made during setup do not count as edits.
        if (mFinishedInit) {
            mShouldShowModal = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the paging indicator.
        mPageIndicator.setPageAndPercentage(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dial pages are not outlined here; on other levels outlines are hidden while dragging or
        // settling and restored when the pager is idle.
        if (mLevel != 0) {
            setOutlineForItems(state != ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.button_close:
                onBackPressed();
                break;
            case R.id.done_text:
                onDonePressed();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = androidx.core.view.MotionEventCompat.getActionMasked(motionEvent);

        // Only the first touched button is followed until its ACTION_UP or ACTION_CANCEL clears
        // mTouchedView.
        if (null != mTouchedView && mTouchedView != view) {
            // When the user is holding a finger on one view, and another finger is detected, we ignore any action but the move and up events of the original view
            Logger.d("onTouch: NO MULTITOUCH ALLOWED");
            return false;
        }

        // Consuming DOWN and UP keeps the rest of the gesture on this view; MOVE falls through to
        // the activity's onTouchEvent.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                onTouchUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                // nothing to do for now
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    private void prepareExitDialog() {
        // Rebuilt on every show; the top button leaves the editor without saving and the bottom
        // button or an outside tap returns to editing.
        mExitDialog = new CustomDialog.CustomDialogBuilder()
                .setTitle(getString(R.string.wf_configurator_exit_dlg_title))
                .setContent(getString(R.string.wf_configurator_exit_dlg_message))
                .setTopButtonText(getString(R.string.register_fail_modal_exit))
                .setBottomButtonText(getString(R.string.wf_configurator_exit_dlg_continue))
                .setContainer((ViewGroup) mRootView)
                .setContext(this)
                .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {
                    @Override
                    public void onTopButtonClicked(String input) {
                        hideExitDialog(false);
                        close();
                    }

                    @Override
                    public void onBottomButtonClicked(String input) {
                        hideExitDialog(false);
                    }

                    @Override
                    public void onOutsideClicked(String input) {
                        hideExitDialog(false);
                    }
                })
                .build();
    }

    /**
     * Shows the exit dialog.
     */
    private void showExitDialog() {
        // Make sure mExitDialog and mNameDialog are both not visible
        if (mExitDialog != null) {
            mExitDialog.hideImmediate();
        }
        if (mNameDialog != null) {
            mNameDialog.hideImmediate();
        }
        // Recreate the dialog
        prepareExitDialog();
        // Show the dialog
        mExitDialog.show();
    }

    /**
     * Hides the exit dialog and sets it to null.
     *
     * @param immediately true will hide the dialog immediately, false with an animation
     */
    private void hideExitDialog(boolean immediately) {
        if (mExitDialog != null) {
            if (immediately) {
                mExitDialog.hideImmediate();
            } else {
                mExitDialog.hide();
            }
            // Clearing the reference makes later isShowing checks skip it, and the next show
            // builds a new dialog.
            mExitDialog = null;
        }
    }

    /**
     * Reached from back only once mShouldShowModal is true. An open dialog is closed first, then
     * the hardware preview is left, and only otherwise the exit dialog appears.
     */
    private void onClosePressed() {

        if (mNameDialog != null && mNameDialog.isShowing()) {
            hideNameDialog(true);
            return;
        }

        if (mExitDialog != null && mExitDialog.isShowing()) {
            hideExitDialog(true);
            return;
        }

        // Hardware preview has custom behavior for the close button
        if (mBooleanHardwarePreviewMode) {
            // Mirrors the tap toggle: the preview ends and swiping is enabled again.
            mBooleanHardwarePreviewMode = false;
            stopHardwarePreview();
            mViewPager.setSwipeEnabled(true);
        } else {
            showExitDialog();
        }
    }

    private void prepareNameDialog() {
        // The creation date is reset each time the dialog is built, and the same date is passed to
        // onCustomNameDone as the last-worn date.
        mWatch.getUserData().setDateCreated(new Date());
        mNameDialog = new CustomDialog.CustomDialogBuilder()
                .setTitle(getString(R.string.title_name_design))
                .setTopButtonText(getString(R.string.hardware_configurator_done))
                .setContainer((ViewGroup) mRootView)
                .setContext(this)
                .useEditText(mWatch.getUserData().getDisplayName())
                .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {
                    @Override
                    public void onTopButtonClicked(String input) {
                        hideNameDialog(false);
                        // Only update the display name when it changed.
                        if (!TextUtils.equals(input, mWatch.getUserData().getDisplayName())) {
                            mWatch.getUserData().setDisplayName(input);
                        }
                        onCustomNameDone(mWatch.getUserData().getDateCreated());
                    }

                    @Override
                    public void onBottomButtonClicked(String input) {
                        hideNameDialog(false);
                    }

                    @Override
                    public void onOutsideClicked(String input) {
                        hideNameDialog(false);
                    }
                })
                .build();
    }

    /**
     * Shows the name dialog.
     */
    private void showNameDialog() {
        // Make sure mExitDialog and mNameDialog are both not visible
        if (mExitDialog != null) {
            mExitDialog.hideImmediate();
        }
        if (mNameDialog != null) {
            mNameDialog.hideImmediate();
        }
        // Recreate the dialog
        prepareNameDialog();
        // Show the dialog
        mNameDialog.show();
    }

    /**
     * Hides the name dialog.
     *
     * @param immediately true will hide the dialog immediately, false with an animation
     */
    private void hideNameDialog(boolean immediately) {
        if (mNameDialog != null) {
            if (immediately) {
                mNameDialog.hideImmediate();
            } else {
                mNameDialog.hide();
            }
            mNameDialog = null;
        }
    }

    /**
     * Creating a design asks for a name first; editing saves directly with the current time as
     * last-worn date.
     */
    public void onDonePressed() {
        if (!isEdit()) {
            showNameDialog();
        } else {
            onCustomNameDone(new Date());
        }
    }

    public void onCustomNameDone(Date date) {
        /*
         * If it's creation, check that the user hasn't reached
         * the maximum number of designs
         */
        if (isEdit() || !maximumBespokeDesignsReached()) {
            // The progress dialog stays up until a success or error popup replaces it.
            getPopUpManager().showIndeterminateProgressDialog(this, getString(R.string.saving_design_on_watch));
            // The event is posted for both creation and edit.
            EventBus.get().post(new NewBespokeCreatedLocallyEvent());
            // A new saver per attempt; the field is kept so finish can unsubscribe its channel
            // listener.
            mDesignSaver = new DesignSaver(date);
            // The saver is passed both as the task and as the listener whose onPostExecute reports
            // a failed result.
            RunOn.taskThread(mDesignSaver, mDesignSaver);
        } else {
            // The user has reached the designs creation limit, inform them of it
            onLimitReached();
        }
    }

    private void onLimitReached() {
        getPopUpManager().showIconTitleAndMessageDialog(this, R.drawable.ic_error, getString(R.string.title_save_design_error), getString(R.string.error_max_design_reached));

        // The limit popup removes itself after ERROR_DIALOG_DELAY (3000 ms) and the editor stays
        // open.
        RunOn.mainThreadDelayed(this::dismissForce, ERROR_DIALOG_DELAY);
    }

    private void onTouchDown(View view) {
        // Remembered so onTouch can reject touches on other buttons until this finger lifts.
        mTouchedView = view;
        // While animating, we disable any of the viewpagers from scrolling no matter the choice of levels
        mViewPager.setSwipeEnabled(false);
        if (null != view) {
            switch (view.getId()) {
                case R.id.level_0:
                    setLevel(0);
                    break;
                case R.id.level_1:
                    setLevel(1);
                    break;
                case R.id.level_2:
                    setLevel(2);
                    break;
                case R.id.level_3:
                    setLevel(3);
                    break;
                // Button level_4 selects level 6 and level_6 selects level 4, matching the buttons
                // that setViewsForLayer marks for those levels.
                case R.id.level_4:
                    setLevel(6);
                    break;
                case R.id.level_6:
                    setLevel(4);
                    break;
            }
        }
        // Runs after setLevel so the fade reads the new mLevel and dims the layers other than the
        // chosen one.
        animateTouchDown();
    }

    private void onTouchUp() {
        // Restores alpha before swiping is enabled again, and resets mTouchedView so the next
        // touch can start on any button.
        animateTouchUp();
        // Re-enable swiping once the finger is lifted
        mViewPager.setSwipeEnabled(true);
        mTouchedView = null;
    }

    private void onChannelError(int closeCode) {
        String errorMessage;
        // Code 140 picks the transfer error text and 150 the disconnected text; any other value,
        // such as a nonzero saveResult or a number parsed from a design_error message, shows the
        // generic save error.
        switch (closeCode) {
            case 140:
                errorMessage = getString(R.string.error_transferring_design);
                break;
            case 150:
                errorMessage = getString(R.string.error_saving_design_disconnected);
                break;
            default:
                errorMessage = getString(R.string.error_saving_design);
                break;
        }

        getPopUpManager().showIconTitleAndMessageDialog(this, R.drawable.ic_error, getString(R.string.title_save_design_error), errorMessage);
        // The error popup closes itself after three seconds and leaves the editor open, so the
        // user can retry.
        RunOn.mainThreadDelayed(this::dismissForce, ERROR_DIALOG_DELAY);
    }

    public Watch getWatch() {
        return mWatch;
    }

    private boolean isEdit() {
        // Edit mode means an existing theme id was passed in; 0 or a negative value means
        // creation.
        return mThemeId > 0;
    }

    /**
     * The holder of the given level is hidden because the pager stands in for it. Example: level 2
     * hides only the lume holder; level 6 hides all five colour layers and the dial base and shows
     * the ambient background instead. The ambient fragment holder itself is not touched here.
     */
    private void setLayersVisibility(int level) {

        if (null != mDialBase) {
            mDialBase.setVisibility(6 == level ? View.INVISIBLE : View.VISIBLE);
        }

        // Dial layer
        mDialFragmentHolder.setVisibility(0 != level && 6 != level
                ? View.VISIBLE : View.INVISIBLE);
        // Date Wheel layer
        mDateWheelFragmentHolder.setVisibility(4 != level && 6 != level
                ? View.VISIBLE : View.INVISIBLE);
        // Metal layer
        mMetalFragmentHolder.setVisibility(1 != level && 6 != level
                ? View.VISIBLE : View.INVISIBLE);
        // Lume layer
        mLumiFragmentHolder.setVisibility(2 != level && 6 != level
                ? View.VISIBLE : View.INVISIBLE);
        // Highlights layer
        mHighlightsFragmentHolder.setVisibility(3 != level && 6 != level
                ? View.VISIBLE : View.INVISIBLE);
        // Ambient background layer
        mLumiAmbientBackgroundFragmentHolder.setVisibility(6 == level ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Order matters: the dial button and layer slot are set up before the layer fragments are
     * committed and the pager is moved to the chosen page.
     */
    private void setInitialState() {
        // Set the initial view states for dial mode.
        setViewsForLayer(0);
        // Puts the pager into the dial slot and hides the static dial holder.
        setLayersForLevel(0);
        mBottomSheetTitle.setText(R.string.dial);

        // Populate the layer fragments
        populateLayers();
        // Show the default position on the screen.
        mViewPager.setCurrentItem(mDialPosition);
        // Update our choices data.
        mChoice[0] = mDialPosition;

        // Hides the content before any fragment draws, so the controller's entry animation can
        // reveal it.
        setViewsForEntryTransition();

        // Uses the cached margin or waits for the first layout to measure it.
        setViewPagerMargins();
        // Only from now on do page changes mark the design as modified.
        mFinishedInit = true;
    }

    private void setViewsForEntryTransition() {
        // The root view stays at alpha 0 and input stays disabled until showEntryTransition's
        // animation ends.
        if (mTransitionController.supportEntryTransition()) {
            // use alpha to hide the content of your screen (root view for instance)
            mRootView.setAlpha(0f);
            mToolbarLayout.setEnabled(false);
            mScrollView.setEnabled(false);
            mViewPager.setEnabled(false);
        }
    }

    /**
     * A completed fragment has been drawn
     *
     * @param fragment which has been drawn
     */
    public void onViewPagerFragmentDrawn(CompanionConfiguratorFragment fragment) {
        // Report the watch face position to the transition controller
        if (mTransitionController.needConfiguratorPosition()) {
            // Only the y coordinate of the fragment's watch-face position is passed to the
            // controller.
            Point point = fragment.getAbsWFPosition();
            mTransitionController.setConfiguratorPosition(point.y);
        }

        // Launch the entry transition
        if (mTransitionController.supportEntryTransition()) {
            // The listener starts the fade-in of this activity once the controller's animation has
            // finished.
            mTransitionController.notifyEntryTransition(new EntryTransitionListener());
        }
    }

    /**
     * Posts to the main thread because the controller's animator callback may come from elsewhere;
     * the fade-in then starts from there.
     */
    private class EntryTransitionListener extends SimpleAnimatorListener {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ConfiguratorActivity activity = ConfiguratorActivity.this;
            RunOn.mainThread(() -> runEntryTransition(activity));
        }

        private void runEntryTransition(ConfiguratorActivity activity) {
            activity.showEntryTransition();
        }
    }

    /**
     * Applies the negative page margin, measuring it on the metal fragment at the first layout
     */
    private void setViewPagerMargins() {
        // A cached margin is applied at once; the negative value lets neighbouring pages overlap
        // the current one.
        if (sViewPagerMargins > 0) {
            mViewPager.setPageMargin(-sViewPagerMargins);
        } else {
            // The first time, the metal fragment is measured after layout, and the listener
            // unregisters itself after one pass.
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setViewPagerMargins(mMetalFragment);
                    mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void setViewPagerMargins(CompanionConfiguratorFragment fragment) {
        // Measures only while nothing is cached; if the fragment reports 0, measuring is tried
        // again on the next opening.
        if (sViewPagerMargins == 0) {
            sViewPagerMargins = fragment.getViewPagerMargins();
            mViewPager.setPageMargin(-sViewPagerMargins);
        }
    }

    /**
     * Calculate the config for a given position at a given level
     * @param position current position
     * @param level current level
     * @return config
     */
    private int getConfigForPosition(int position, int level) {
        // Example with a custom background on level 0: page 0 returns mCustomBackgroundDialChoice,
        // page 1 returns config 0, page 5 returns 4. On other levels, or without a custom
        // background, the position is returned unchanged.
        int config = position;
        // if there is a custom background on the current watch, and we are picking the background, it's a special case
        if (mWatch.getUserData().hasCustomBackground() && level == 0) {
            if (position > 0) {
                --config;
            } else {
                config = mCustomBackgroundDialChoice;
            }
        }
        return config;
    }

    /**
     * Returns the fragment holder of the given level.
     */
    protected View getLayerForLevel(int level) {

        // Levels outside 0 to 4 and 6 return null; setLayersForLevel then gets -1 from
        // indexOfChild and the pager is appended at the end.
        switch (level) {
            case 6:
                return mLumiAmbientFragmentHolder;
            case 0:
                return mDialFragmentHolder;
            case 1:
                return mMetalFragmentHolder;
            case 2:
                return mLumiFragmentHolder;
            case 3:
                return mHighlightsFragmentHolder;
            case 4:
                return mDateWheelFragmentHolder;
        }
        return null;
    }

    public void setLevel(int newLevel) {
        // Selecting the current level again does nothing.
        if (newLevel != mLevel) {
            setOutlineForItems(false);

            FragmentSmartStatePagerAdapter currentAdapter = (FragmentSmartStatePagerAdapter) mViewPager.getAdapter();
            // mChoice holds a page number, which is also the key used to look up the registered
            // fragment.
            int chosenConfig = mChoice[mLevel];
            // special case for custom background : If the custom background is active and we are on the dial layer, get the config on slot 0
            if (mLevel == 0 && mWatch.getUserData().isCustomBackgroundActive()) {
                chosenConfig = 0;
            }
            // If the selected page fragment is not registered yet, the switch is ignored and the
            // old level stays.
            CompanionConfiguratorFragment currentFragment = (CompanionConfiguratorFragment) currentAdapter.getRegisteredFragment(chosenConfig);
            if (null != currentFragment) {
                // The old level's static fragment is redrawn with the chosen option before the
                // pager leaves that slot, so the face keeps the selection.
                updateLayerBitmaps(currentFragment.getWatch(), currentFragment.getLevel(), currentFragment.getConfig());

                mLevel = newLevel;
                setViewsForLayer(mLevel);
                // All static layers are shown while the button is held, and the pager moves under
                // the new level's holder; animateTouchUp later hides that holder.
                setLayersForLevel(ALL_VISIBLE_LEVEL, mLevel);
                // Adapters are cached per level by the factory, so earlier pages and fragments can
                // be reused.
                mViewPager.setAdapter(mPagerAdapterFactory.getAdapterForLevel(mLevel));

                mPageIndicator.setNumberOfPages(mViewPager.getAdapter().getCount(), true);

                // Restores the page last chosen on this level, with smooth scrolling.
                mViewPager.setCurrentItem(mChoice[mLevel], true);
                // Switching levels counts as an edit even when no option changed.
                mShouldShowModal = true;
            }
        }
    }

    private void showEntryTransition() {

        // A hardware layer is used during the fade, and the old layer type is restored when it
        // ends.
        int previousRootViewLayerType = mRootView.getLayerType();
        mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The listener below re-enables the toolbar, scroll view and pager that
        // setViewsForEntryTransition disabled.
        Animator hideRootViewAnimator = ViewUtils.changeViewAlpha(mRootView, 1f, 0);
        hideRootViewAnimator.setDuration(mTransitionController.getDuration());
        hideRootViewAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRootView.setLayerType(previousRootViewLayerType, null);
                mToolbarLayout.setEnabled(true);
                mScrollView.setEnabled(true);
                mViewPager.setEnabled(true);
            }
        });

        hideRootViewAnimator.start();
    }

    /**
     * Shared exit path for back, the exit dialog and the watch's save confirmation.
     */
    private void close() {
        if (mDesignSaved) {
            // The result intent carries only an action, edited or created, chosen by isEdit.
            setResult(RESULT_OK, new Intent(isEdit() ? ACTION_ITEM_EDITED :
                    ACTION_ITEM_CREATED));
        } else {
            setResult(RESULT_CANCELED);
        }

        // Hides the toolbar, indicator, bottom sheet and neighbouring pages, so only the current
        // face remains for the transition.
        hideViewsBeforeTransition();
        // A cancelled creation never gets the animated exit, only a saved design or an edit does.
        boolean showTransition = mTransitionController.supportExitTransition() && (isEdit() || mDesignSaved);
        if (showTransition) {
            // Report the watch face position of the metal layer to the transition controller
            if (mTransitionController.needConfiguratorPosition() && mMetalFragment != null) {
                Point point = mMetalFragment.getAbsWFPosition();
                if (null != point) {
                    mTransitionController.setConfiguratorPosition(point.y);
                }
            }
            // Start the exit transition
            mTransitionController.notifyExitTransition(mDesignSaved);
            // A deferred transition has not reached onExitTransitionReady; close here instead.
            if (mExitTransitionStarted) {
                return;
            }
        }
        // Fallback when no transition runs: a saved design finishes with a fade, an edit just
        // finishes, and a cancelled creation reopens the navigation screen.
        showSavePopupAndClose(() -> {
            if (mDesignSaved) {
                Logger.w("close: Could not start the back transition");
                finish();
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
            } else if (isEdit()) {
                finish();
            } else {
                closeConfiguratorOnBack();
            }
        });
    }

    private void closeConfiguratorOnBack() {
        Logger.d("close: Recreating NavigationOptionsActivity");

        // The string in extra_back_options becomes the action, and the same key is then set to
        // true as a boolean.
        Intent currentIntent = new Intent(this, NavigationOptionsActivity.class);
        currentIntent.setAction(getIntent().getStringExtra("extra_back_options"));
        currentIntent.putExtra("extra_back_options", true);
        // The from_navigation flag is copied only when the caller supplied it; true is the
        // default.
        if (getIntent().hasExtra("com.welratix.wear.ui.navigation.from_navigation")) {
            currentIntent.putExtra("com.welratix.wear.ui.navigation.from_navigation",
                    getIntent().getBooleanExtra("com.welratix.wear.ui.navigation.from_navigation", true));
        }
        // FLAG_ACTIVITY_FORWARD_RESULT makes the navigation activity answer this activity's
        // caller, so the result set in close is passed on.
        currentIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(currentIntent, ActivityOptions.makeCustomAnimation(this, R.anim.fade_in_fragment, R.anim.fade_out_activity).toBundle());
        finish();
    }

    private void showSavePopupAndClose(Runnable callbackEvent) {
        Logger.d("showSavePopupAndClose");
        // On success the confirmation popup is shown, and RunOn is given the dismissal, the
        // callback and DIALOG_RESULT_DELAY (1500 ms).
        if (mDesignSaved) {
            getPopUpManager().showIconTitleAndMessageDialog(this, R.drawable.ic_confirmation, getString(R.string.title_design_saved), "");

            //Display popup for some time and close it
            RunOn.mainThreadDelayed(() -> {
                Logger.d("showSavePopupAndClose: close popup and finish");
                dismissForce();
            }, callbackEvent::run, DIALOG_RESULT_DELAY);
        } else {
            // Without a save any popup is dismissed at once and the callback is posted to the main
            // thread.
            dismissForce();
            RunOn.mainThread(callbackEvent);
        }
    }

    /**
     * Public so the transition controller side can also hide the editing controls before an
     * animation.
     */
    public void hideViewsBeforeTransition() {
        mToolbarLayout.setVisibility(View.INVISIBLE);
        mPageIndicator.setVisibility(View.INVISIBLE);
        mBottomSheet.setVisibility(View.INVISIBLE);
        hideShowPagerPreviousNextItems(View.INVISIBLE);
    }

    /**
     * Example: on page 0 only page 1 is changed; on the last page only the previous page is.
     * Unregistered fragments or ones without a view are skipped.
     */
    private void hideShowPagerPreviousNextItems(int visibility) {
        int currentPosition = mViewPager.getCurrentItem();
        int previousPosition = currentPosition - 1;
        int nextPosition = currentPosition + 1;
        FragmentSmartStatePagerAdapter pagerAdapter = (FragmentSmartStatePagerAdapter) mViewPager.getAdapter();
        if (0 <= previousPosition) {
            CompanionConfiguratorFragment previousFragment =
                    (CompanionConfiguratorFragment) pagerAdapter
                            .getRegisteredFragment(previousPosition);
            if (null != previousFragment && null != previousFragment.getView()) {
                previousFragment.getView().setVisibility(visibility);
            }
        }
        if (nextPosition < pagerAdapter.getCount()) {
            CompanionConfiguratorFragment nextFragment =
                    (CompanionConfiguratorFragment) pagerAdapter
                            .getRegisteredFragment(nextPosition);
            if (null != nextFragment && null != nextFragment.getView()) {
                nextFragment.getView().setVisibility(visibility);
            }
        }
    }

    /**
     * Applies the same visibility rule as hideShowPagerPreviousNextItems, but to outlines:
     * neighbours get setOutline(false, hide) and the current page setOutline(true, hide).
     */
    private void setOutlineForItems(boolean hide) {
        int currentPosition = mViewPager.getCurrentItem();
        int previousPosition = currentPosition - 1;
        int nextPosition = currentPosition + 1;
        FragmentSmartStatePagerAdapter pagerAdapter = (FragmentSmartStatePagerAdapter) mViewPager.getAdapter();
        if (0 <= previousPosition) {
            CompanionConfiguratorFragment previousFragment =
                    (CompanionConfiguratorFragment) pagerAdapter
                            .getRegisteredFragment(previousPosition);
            if (null != previousFragment && null != previousFragment.getView()) {
                previousFragment.setOutline(false, hide);
            }
        }
        if (nextPosition < pagerAdapter.getCount()) {
            CompanionConfiguratorFragment nextFragment =
                    (CompanionConfiguratorFragment) pagerAdapter
                            .getRegisteredFragment(nextPosition);
            if (null != nextFragment && null != nextFragment.getView()) {
                nextFragment.setOutline(false, hide);
            }
        }
        CompanionConfiguratorFragment currentFragment =
                (CompanionConfiguratorFragment) pagerAdapter
                        .getRegisteredFragment(currentPosition);
        if (null != currentFragment && null != currentFragment.getView()) {
            currentFragment.setOutline(true, hide);
        }
    }

    @Override
    public void onExitTransitionReady(Animator.AnimatorListener transitionListener) {
        // Marks that this path owns the save popup and finish, so close returns without its
        // fallback.
        mExitTransitionStarted = true;
        // Show the save popup, then fade out the root view and finish
        showSavePopupAndClose(() -> {
            // Input is disabled first, so nothing can change during the fade-out.
            mToolbarLayout.setEnabled(false);
            mScrollView.setEnabled(false);
            mViewPager.setEnabled(false);

            // Captured before switching to a hardware layer, so the end listener can restore it.
            final int previousRootViewLayerType = mRootView.getLayerType();
            mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            Animator hideRootViewAnimator = ViewUtils.changeViewAlpha(mRootView, 0f, 0);
            hideRootViewAnimator.setDuration(mTransitionController.getDuration());
            // The controller's listener runs alongside the fade-out; the second listener finishes
            // the activity when the fade ends.
            hideRootViewAnimator.addListener(transitionListener);
            hideRootViewAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRootView.setLayerType(previousRootViewLayerType, null);
                    finish();
                    // No window animation is added because the fade-out has already hidden the
                    // content.
                    overridePendingTransition(0, 0);
                }
            });

            hideRootViewAnimator.start();
        });
    }

    /**
     * Switches to the hardware preview, showing the watch face on the hardware image
     */
    private void hardwarePreview() {

        // Preview views fade in from 0.25 to 1 over 200 ms while the editing controls are hidden.
        mHardwarePreviewFragmentHolder.setVisibility(View.VISIBLE);
        mHardwareWatchImage.setVisibility(View.VISIBLE);
        mHardwarePreviewClickableArea.setVisibility(View.VISIBLE);
        ObjectAnimator watchAnim = ObjectAnimator.ofFloat(mHardwareWatchImage, "alpha", 0.25f, 1f);
        watchAnim.setDuration(200);
        watchAnim.start();
        ObjectAnimator mHardwarePreviewFragmentHolderAnim = ObjectAnimator.ofFloat(mHardwarePreviewFragmentHolder, "alpha", 0.25f, 1f);
        mHardwarePreviewFragmentHolderAnim.setDuration(200);
        mHardwarePreviewFragmentHolderAnim.start();

        ((ConfiguratorPagerAdapter) mViewPager.getAdapter()).hideCurrentOutline();

        mScrollView.setVisibility(View.INVISIBLE);
        mOverlayBottomView.setVisibility(View.INVISIBLE);
        mBottomSheet.setVisibility(View.INVISIBLE);
        mPageIndicator.setVisibility(View.INVISIBLE);
        mToolbarLayout.setVisibility(View.INVISIBLE);
        hideShowPagerPreviousNextItems(View.INVISIBLE);

        // Once the bitmap is loaded, later previews reuse the image already in the view and skip
        // loading and scaling.
        if (mHardwareBm != null) {
            return;
        }

        // The hardware image matches the device currently selected in the auth manager.
        Device device = getAuthManager().selectedDevice();
        // load the hardware asset of the selected device
        HardwareRenderer.getAssetForView(device, "Menu", (hardwareBg, hardwareBgId) -> {
            // The renderer returns either a bitmap or a resource id; a null bitmap falls back to
            // decoding the resource, and invokeConfiguratorPreview is told which case occurred.
            mHardwareBm = hardwareBg != null ? hardwareBg :
                    BitmapFactory.decodeResource(getResources(), hardwareBgId);
            HardwareDeviceValues deviceValues = new HardwareDeviceValues(device.getWatchDevice())
                    .invokeConfiguratorPreview(hardwareBg == null);
            float androidHeight = deviceValues.getHardWareBaseHeight();
            float deviceWfSize = deviceValues.getWfSize();
            int deltaX = deviceValues.getWfMidPoint().x;
            int deltaY = deviceValues.getWfMidPoint().y;

            // Scale between the app's dial drawable and the watch-face size of the device in
            // hardware units.
            float androidImageHardwareRatio = ((float) mDialFragment.mWatchFace.getDrawable().
                    getIntrinsicWidth()) / deviceWfSize;

            //Resize the bitmap to fit the ratio
            float hardwareImageHardwareRatio = androidHeight / mHardwareBm.getHeight();
            int newWidth = (int) (mHardwareBm.getWidth() * androidImageHardwareRatio * hardwareImageHardwareRatio);
            int newHeight = (int) (mHardwareBm.getHeight() * androidImageHardwareRatio * hardwareImageHardwareRatio);

            try {
                // A preview stored for this device is used as is; otherwise the scaled bitmap is
                // built and stored on a task thread for later openings.
                Bitmap cachedPreview = HardwareRenderer.getConfiguratorPreview(device);
                if (cachedPreview == null) {
                    mHardwareBm = Bitmap.createScaledBitmap(mHardwareBm, newWidth, newHeight, false);
                    RunOn.taskThread(() -> HardwareRenderer.storeConfiguratorPreview(mHardwareBm, device));
                } else {
                    mHardwareBm = cachedPreview;
                }

                // offset the image so that the watch face midpoint lines up with the configurator watch
                int xOffset = (mHardwareBm.getWidth() / 2) - (Math.round(deltaX * androidImageHardwareRatio));
                // Shifts the image so the device's face midpoint sits at the view's origin.
                // Example: 1200 px width, midpoint x 250 and ratio 2 give 600 - 500 = 100 px left,
                // and y is computed the same way from the height.
                int yOffset = (mHardwareBm.getHeight() / 2) - (Math.round(androidImageHardwareRatio * deltaY));

                //set the padding of the image view, this is the critical thing to center the hardware preview
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mHardwareWatchImage.getLayoutParams();
                marginLayoutParams.bottomMargin = 0;
                marginLayoutParams.leftMargin = xOffset;
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.topMargin = yOffset;
                // The offsets are applied as padding of the image view; the margin fields only
                // carry the values.
                mHardwareWatchImage.setPadding(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                mHardwareWatchImage.requestLayout();

                mHardwareWatchImage.setImageDrawable(new BitmapDrawable(getResources(), mHardwareBm));
            } catch (OutOfMemoryError e) {
                Logger.e(e.getMessage(), e.getCause());
            }
        });
    }

    /**
     * Reverses hardwarePreview: the preview views are hidden, the controls fade in from 0.25 over
     * 200 ms, and neighbours and the outline come back.
     */
    private void stopHardwarePreview() {
        mHardwarePreviewFragmentHolder.setVisibility(View.INVISIBLE);
        mHardwareWatchImage.setVisibility(View.INVISIBLE);
        mHardwarePreviewClickableArea.setVisibility(View.INVISIBLE);

        // fade in everything
        mScrollView.setVisibility(View.VISIBLE);
        mCarouselLayout.setVisibility(View.VISIBLE);
        mOverlayBottomView.setVisibility(View.VISIBLE);
        mBottomSheet.setVisibility(View.VISIBLE);
        mPageIndicator.setVisibility(View.VISIBLE);
        mToolbarLayout.setVisibility(View.VISIBLE);

        ObjectAnimator scrollViewAnim = ObjectAnimator.ofFloat(mScrollView, "alpha", 0.25f, 1f);
        scrollViewAnim.setDuration(200);
        scrollViewAnim.start();

        ObjectAnimator carouselAnim = ObjectAnimator.ofFloat(mCarouselLayout, "alpha", 1f, 1f);
        carouselAnim.setDuration(200);
        carouselAnim.start();

        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(mOverlayBottomView, "alpha", 0.25f, 1f);
        bottomAnim.setDuration(200);
        bottomAnim.start();

        ObjectAnimator scrollViewBottomAnim = ObjectAnimator.ofFloat(mBottomSheet, "alpha", 0.25f, 1f);
        scrollViewBottomAnim.setDuration(200);
        scrollViewBottomAnim.start();

        ObjectAnimator mPageIndicatorBottomAnim = ObjectAnimator.ofFloat(mPageIndicator, "alpha", 0.25f, 1f);
        mPageIndicatorBottomAnim.setDuration(200);
        mPageIndicatorBottomAnim.start();

        ObjectAnimator mToolbarLayoutBottomAnim = ObjectAnimator.ofFloat(mToolbarLayout, "alpha", 0.25f, 1f);
        mToolbarLayoutBottomAnim.setDuration(200);
        mToolbarLayoutBottomAnim.start();
        hideShowPagerPreviousNextItems(View.VISIBLE);

        ((ConfiguratorPagerAdapter) mViewPager.getAdapter()).showCurrentOutline();
    }

    /**
     * Marks the toolbar button of the level and sets the bottom sheet title; a level outside the
     * switch deselects and reselects the same button, so nothing changes.
     */
    private void setViewsForLayer(int level) {

        // Unselect the old button.
        if (null != mSelectedLayerButton) {
            mSelectedLayerButton.setSelected(false);
        }

        // Select the new button.
        switch (level) {
            case 0:
                mSelectedLayerButton = mLayerButton0;
                mBottomSheetTitle.setText(R.string.dial);
                break;
            case 1:
                mSelectedLayerButton = mLayerButton1;
                mBottomSheetTitle.setText(R.string.metal);
                break;
            case 2:
                mSelectedLayerButton = mLayerButton2;
                mBottomSheetTitle.setText(R.string.luminescence);
                break;
            case 3:
                mSelectedLayerButton = mLayerButton3;
                mBottomSheetTitle.setText(R.string.highlights);
                break;
            // Level 4 (date wheel) belongs to the level_6 button and level 6 (ambient) to the
            // level_4 button, the same pairing as in onTouchDown.
            case 4:
                mSelectedLayerButton = mLayerButton6;
                mBottomSheetTitle.setText(R.string.date_wheel);
                break;
            case 6:
                mSelectedLayerButton = mLayerButton4;
                mBottomSheetTitle.setText(R.string.ambient);
                break;
        }


        if (null != mSelectedLayerButton) {
            mSelectedLayerButton.setSelected(true);
        }
    }

    /**
     * Does a quick animation to show which layer is in selection mode. This should be
     * done when the user puts their finger on a level button.
     */
    private void animateTouchDown() {
        // From full alpha, fade the views to their minimum alpha.
        fadeLayers(true);
    }

    /**
     * Animate back to full alpha for all layers.
     */
    private void animateTouchUp() {
        // From the minimum alpha, fade the views to their full alpha.
        fadeLayers(false);
        // Also restore the layer visibility for the current level.
        setLayersForLevel(mLevel);
    }

    /**
     * Ending a cancelled set jumps all its animators to alpha 1, so the immediate fade in
     * fadeLayers starts from a known state.
     */
    private class TouchUpAnimationListener extends SimpleAnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
            Logger.d("animateTouchDown.onAnimationCancel");
            // end the animation by explicitly reverting to a full-alpha state.
            super.onAnimationCancel(animation);
            // end() on a cancelled set applies its end values, so no view is left at a partial
            // alpha.
            animation.end();
        }
    }

    /**
     * Returns the list of views that will be animated based on the provided level.
     */
    protected List<View> getAnimatedViews(int level) {
        // Lists the layers dimmed while a level button is held, that is, all static layers except
        // the level's own.
        List<View> views = new ArrayList<View>();

        switch (level) {
            // For ambient only the dial base and ambient background are dimmed; an empty list for
            // other levels means nothing fades.
            case 6:
                if (null != mDialBase) {
                    views.add(mDialBase);
                }
                views.add(mLumiAmbientBackgroundFragmentHolder);
                break;
            // The dial base is not dimmed on the dial level.
            case 0:
                views.add(mDateWheelFragmentHolder);
                views.add(mMetalFragmentHolder);
                views.add(mLumiFragmentHolder);
                views.add(mHighlightsFragmentHolder);
                break;
            case 1:
                if (null != mDialBase) {
                    views.add(mDialBase);
                }
                views.add(mDateWheelFragmentHolder);
                views.add(mDialFragmentHolder);
                views.add(mLumiFragmentHolder);
                views.add(mHighlightsFragmentHolder);
                break;
            case 2:
                if (null != mDialBase) {
                    views.add(mDialBase);
                }
                views.add(mDateWheelFragmentHolder);
                views.add(mDialFragmentHolder);
                views.add(mMetalFragmentHolder);
                views.add(mHighlightsFragmentHolder);
                break;
            case 3:
                if (null != mDialBase) {
                    views.add(mDialBase);
                }
                views.add(mDateWheelFragmentHolder);
                views.add(mDialFragmentHolder);
                views.add(mMetalFragmentHolder);
                views.add(mLumiFragmentHolder);
                break;
            case 4:
                if (null != mDialBase) {
                    views.add(mDialBase);
                }
                views.add(mDialFragmentHolder);
                views.add(mMetalFragmentHolder);
                views.add(mLumiFragmentHolder);
                views.add(mHighlightsFragmentHolder);
                break;
            default:
                break;
        }
        return views;
    }

    /**
     * true dims at once to MIN_FADE_PER_LEVEL of the current level; false animates back to 1 with
     * the configured duration and delay.
     */
    private void fadeLayers(boolean fadeIn) {
        // Fade the views of the current level, either instantly to their minimum alpha
        // or animated back to full alpha.
        AnimatorSet.Builder builder = null;

        for (View view : getAnimatedViews(mLevel)) {
            // Keep the alpha level a certain amount of intensity.
            float alpha = (fadeIn) ? MIN_FADE_PER_LEVEL[mLevel] : 1;
            if (!fadeIn) {
                // If we're springing back to an opaque layer fade, animate the change.
                ObjectAnimator opacityAnim = ObjectAnimator.ofFloat(view, "alpha", alpha);
                if (builder == null) {
                    // If this is the first view, create the animation set
                    mLayerChangeAnimation = new AnimatorSet();
                    // The first animator starts a new set and the others are joined with with(),
                    // so all views fade back together.
                    builder = mLayerChangeAnimation.play(opacityAnim);
                } else {
                    // Otherwise, add another animation to the chain
                    builder.with(opacityAnim);
                }
            } else {
                // A fade-back still running is cancelled once before the first immediate change;
                // its listener forces it to the end, and setAlpha then overwrites the value.
                if (null != mLayerChangeAnimation) {
                    mLayerChangeAnimation.cancel();
                    mLayerChangeAnimation = null;
                }
                // Otherwise, change the opacity and don't animate it either
                view.setAlpha(alpha);
            }
        }

        // Only a set built in this call can be started here, because the fade-down branch clears
        // the field.
        if (!fadeIn && null != mLayerChangeAnimation) {
            // If we changed the opacity, run the animation and propagate our listener to
            // monitor the changes.
            mLayerChangeAnimation
                    .setDuration(mLayerChangeAnimDuration)
                    .setStartDelay(mLayerChangeAnimDelay);
            mLayerChangeAnimation.addListener(mTouchUpAnimationListener);
            mLayerChangeAnimation.start();
        }
    }

    /**
     * Uses one level both for which holder to hide and where to place the pager.
     */
    protected void setLayersForLevel(int level) {
        setLayersForLevel(level, level);
    }

    /**
     * The two levels differ only during a button press, when all layers stay visible while the
     * pager already sits at the new level's slot.
     */
    protected void setLayersForLevel(int visibilityLevel, int referenceLevel) {
        // Set the visibility for the selected layer.
        setLayersVisibility(visibilityLevel);

        /*
         * Re-insert the viewpager just before the layer
         * of the reference level.
         */

        mHolderRoot.removeView(mViewPager);
        View layer = getLayerForLevel(referenceLevel);

        // Views are drawn in child order, so inserting at the holder's index places the pager just
        // below that layer and above all earlier ones.
        int layerPosition = mHolderRoot.indexOfChild(layer);
        mHolderRoot.addView(mViewPager, layerPosition);

        // Outside the dial level, outlines are shown again after the pager has been moved.
        if (0 != referenceLevel) {
            setOutlineForItems(false);
        }
    }

    /**
     * Creates the static fragment of one layer from the choice stored for that level and commits
     * it into the given holder.
     */
    private CompanionConfiguratorFragment drawFragmentInHolder(int targetLayoutId, int level, boolean fadeIn) {
        // mChoice holds pages, so on the dial level the value is converted to a config below.
        int config = mChoice[level];
        boolean isPreviewMode = false;
        // if we are on dial level, we need to translate the absolute choice into a config value
        if (level == 0) {
            // Slot 0 of the dial level holds the custom background, if there is one
            if (mLevel == level && config == 0 && mWatch.getUserData().hasCustomBackground()) {
                // The custom background preview applies only when the dial level is active, page 0
                // is chosen and a custom background exists.
                isPreviewMode = true;
            }
            config = getConfigForPosition(config, level);
        }
        CompanionConfiguratorFragment fragment = CompanionConfiguratorFragment.newInstance(level, config,
                mWatch.getClass().getName(), false, isPreviewMode, fadeIn);
        // commit() is asynchronous, so the fragment's view exists only after the transaction runs.
        getSupportFragmentManager().beginTransaction().replace(targetLayoutId, fragment).commit();
        return fragment;
    }

    /**
     * Each layer is created once, and only if its holder exists in the layout; setLevel later
     * updates the fragments with reset.
     */
    private void populateLayers() {
        // Dial layer
        if (null == mDialFragment && null != mHolderRoot.findViewById(R.id.dial_fragment_holder)) {
            // Only the dial fragment is created with fade-in enabled.
            mDialFragment = drawFragmentInHolder(R.id.dial_fragment_holder, 0, true);
        }

        // Date Wheel
        if (null == mDateWheelFragment && null != mHolderRoot.findViewById(R.id.date_wheel_fragment_holder)) {
            mDateWheelFragment = drawFragmentInHolder(R.id.date_wheel_fragment_holder, 4, false);
        }

        // Metal layer
        if (null == mMetalFragment && null != mHolderRoot.findViewById(R.id.metal_fragment_holder)) {
            mMetalFragment = drawFragmentInHolder(R.id.metal_fragment_holder, 1, false);
        }

        // Lume layer
        if (null == mLumiFragment && null != mHolderRoot.findViewById(R.id.lumi_fragment_holder)) {
            mLumiFragment = drawFragmentInHolder(R.id.lumi_fragment_holder, 2, false);
        }

        // Highlights layer
        if (null == mHighlightsFragment && null != mHolderRoot.findViewById(R.id.highlights_fragment_holder)) {
            mHighlightsFragment = drawFragmentInHolder(R.id.highlights_fragment_holder, 3, false);
        }

        // Ambient layers (level 6)
        if (null == mLumiAmbientBackgroundFragment && null != mHolderRoot.findViewById(R.id.lumi_ambient_background_fragment_holder)) {
            // The ambient background is a static fragment built from the watch class alone,
            // without a level or config.
            mLumiAmbientBackgroundFragment = CompanionConfiguratorStaticFragment.newInstance(mWatch.getClass().getName());
            getSupportFragmentManager().beginTransaction().replace(R.id.lumi_ambient_background_fragment_holder, mLumiAmbientBackgroundFragment).commit();
        }

        if (null == mLumiAmbientFragment && null != mHolderRoot.findViewById(R.id.lumi_ambient_fragment_holder)) {
            mLumiAmbientFragment = drawFragmentInHolder(R.id.lumi_ambient_fragment_holder, 6, false);
        }
    }

    /**
     * Routes the chosen config to the static fragment of that level; a missing fragment or an
     * unknown level is ignored.
     */
    private void updateLayerBitmaps(Watch watch, int level, int config) {

        switch (level) {
            case 6:
                if (mLumiAmbientFragment != null) {
                    mLumiAmbientFragment.reset(watch, config);
                }
                break;
            case 0:
                if (null != mDialFragment) {
                    mDialFragment.reset(watch, config);
                }
                break;
            case 1:
                if (null != mMetalFragment) {
                    mMetalFragment.reset(watch, config);
                }
                break;
            case 2:
                if (null != mLumiFragment) {
                    mLumiFragment.reset(watch, config);
                }
                break;
            case 3:
                if (null != mHighlightsFragment) {
                    mHighlightsFragment.reset(watch, config);
                }
                break;
            case 4:
                if (null != mDateWheelFragment) {
                    mDateWheelFragment.reset(watch, config);
                }
                break;
        }
    }

    /**
     * Installed on both the pager and the preview overlay; only the confirmed single tap does
     * anything.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true consumes the double tap, so its taps do not count as single taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap leaves or enters the hardware preview, and swiping is
            // disabled while the preview is shown.
            if (mBooleanHardwarePreviewMode) {
                mBooleanHardwarePreviewMode = false;
                stopHardwarePreview();
                mViewPager.setSwipeEnabled(true);
            } else {
                mBooleanHardwarePreviewMode = true;
                hardwarePreview();
                mViewPager.setSwipeEnabled(false);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    }

    /**
     * Saves the design on the watch and listens to the channel events
     */
    private class DesignSaver implements ChannelApi.ChannelListener, RunOn.TaskListener, Runnable {

        /**
         * Tracks the channel listener registration so subscribe and unsubscribe can each be called
         * repeatedly.
         */
        private boolean subscribed;
        /**
         * Return value of saveBespokeDesign; 0 means no error, anything else is shown through
         * onChannelError.
         */
        private int saveResult;
        /**
         * Written as last-worn date onto the watch data at the start of the save.
         */
        private Date lastWornDate;

        private DesignSaver(Date date) {
            lastWornDate = date;
        }

        @Override
        public void run() {
            // The error flag is reset so a new attempt can report a disconnect again.
            mDesignError = false;
            mWatch.getUserData().setDateLastWorn(lastWornDate);
            // Subscribes before saving so channel close events during the transfer are not missed.
            subscribeChannel();
            // Runs on the task thread; the result is only read later in onPostExecute.
            saveResult = mWatchFaceController.saveBespokeDesign(mWatch, mThemeId);
        }

        // Listen to the channel events
        private void subscribeChannel() {
            if (!subscribed) {
                Wearable.ChannelApi.addListener(mWatchFaceController.getGoogleApiClient(), this);
                subscribed = true;
            }
        }

        /**
         * Called from finish; does nothing if the saver never subscribed.
         */
        private void unsubscribeChannel() {
            if (subscribed) {
                Wearable.ChannelApi.removeListener(mWatchFaceController.getGoogleApiClient(), this);
                subscribed = false;
            }
        }

        @Override
        public void onPostExecute() {
            // A failed save reports its own code; success waits for the theme message from the
            // watch.
            if (saveResult != 0) {
                onChannelError(saveResult);
            }
        }

        @Override
        public void onChannelOpened(Channel channel) {
            Logger.d("onChannelOpened " + channel.getPath());
        }

        @Override
        public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
            Logger.d("onChannelClosed " + channel.getPath() + " " + closeReasonName(closeReason));
            // Both a full close and an output close go through the same disconnect check.
            handleChannelClose(closeReason);
        }

        @Override
        public void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
            // Input close is only logged and never ends the save.
            Logger.d("onInputClosed " + channel.getPath() + " " + closeReasonName(closeReason));
        }

        @Override
        public void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
            Logger.d("onOutputClosed " + channel.getPath() + " " + closeReasonName(closeReason));
            handleChannelClose(closeReason);
        }

        private void handleChannelClose(int closeReason) {
            // If the channel got disconnected and we never got the reply
            // saying that the design was saved, and we haven't already displayed an
            // error, display an error
            if (closeReason == 1 && !mDesignSaved && !mDesignError) {
                // Only reason 1, named CLOSE_REASON_DISCONNECTED below, counts; the flag keeps the
                // second close event of the same channel from showing a second error.
                mDesignError = true;
                onChannelError(140);
            }
        }

        /**
         * Maps close reasons to readable names for the log only.
         */
        private String closeReasonName(int closeReason) {
            switch (closeReason) {
                case 0:
                    return "CLOSE_REASON_NORMAL";
                case 1:
                    return "CLOSE_REASON_DISCONNECTED";
                case 2:
                    return "CLOSE_REASON_REMOTE_CLOSE";
                case 3:
                    return "CLOSE_REASON_LOCAL_CLOSE";
                default:
                    return "unknown";
            }
        }
    }

    /**
     * Lazily builds one adapter per level and keeps it for the activity's lifetime, so switching
     * back reuses the same adapter.
     */
    private static class PagerAdapterFactory {
        private ConfiguratorPagerAdapter dialAdapter;
        private ConfiguratorPagerAdapter metalAdapter;
        private ConfiguratorPagerAdapter lumiAdapter;
        private ConfiguratorPagerAdapter highlightsAdapter;
        private ConfiguratorPagerAdapter dateWheelAdapter;
        private ConfiguratorPagerAdapter ambientAdapter;
        private ConfiguratorActivity activity;
        private Watch watch;

        protected PagerAdapterFactory(ConfiguratorActivity activity, Watch watch) {
            this.activity = activity;
            this.watch = watch;
        }

        /**
         * Levels 0 to 4 and 6 are supported; any other level returns null.
         */
        ConfiguratorPagerAdapter getAdapterForLevel(int level) {
            ConfiguratorPagerAdapter adapter = null;

            switch (level) {
                case 0:
                    if (dialAdapter == null) {
                        dialAdapter = new ConfiguratorPagerAdapter(activity, watch, level);
                    }
                    adapter = dialAdapter;
                    break;
                case 1:
                    if (metalAdapter == null) {
                        metalAdapter = new ConfiguratorPagerAdapter(activity, watch, level);
                    }

                    adapter = metalAdapter;
                    break;
                case 2:
                    if (lumiAdapter == null) {
                        lumiAdapter = new ConfiguratorPagerAdapter(activity, watch, level);
                    }
                    adapter = lumiAdapter;
                    break;
                case 3:
                    if (highlightsAdapter == null) {
                        highlightsAdapter = new ConfiguratorPagerAdapter(activity, watch, level);
                    }
                    adapter = highlightsAdapter;
                    break;
                case 4:
                    if (dateWheelAdapter == null) {
                        dateWheelAdapter = new ConfiguratorPagerAdapter(activity, watch, level);
                    }
                    adapter = dateWheelAdapter;
                    break;
                case 6:
                    if (ambientAdapter == null) {
                        ambientAdapter = new ConfiguratorPagerAdapter(activity, watch, level);
                    }
                    adapter = ambientAdapter;
                    break;
            }
            return adapter;
        }
    }

    /**
     * Supplies the option pages of one level and remembers the page currently in front for the
     * hardware preview's outline handling.
     */
    private static class ConfiguratorPagerAdapter extends FragmentSmartStatePagerAdapter {
        private ConfiguratorActivity activity;
        private Watch watch;
        private int level;
        private boolean outlineWasShown = false;
        private CompanionConfiguratorFragment primaryFragment;

        public ConfiguratorPagerAdapter(ConfiguratorActivity activity, Watch watch, int level) {
            super(activity.getSupportFragmentManager());
            this.activity = activity;
            this.watch = watch;
            this.level = level;
        }

        @Override
        public int getCount() {
            // The page count comes from the watch's number of options for the level, or 0 without
            // a watch.
            return null != watch ? watch.getOptionsForLevel(this.level) : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are converted to configs the same way as in onPageSelected, so the page
            // fragments match the values stored on the watch.
            int config = activity.getConfigForPosition(position, level);
            // assign the config to the correct wheel
            CompanionConfiguratorFragment item = CompanionConfiguratorFragment
                    .newInstance(level, config, watch.getClass().getName(), true, level == 0 && position == 0 && watch.getUserData().hasCustomBackground());
            // Page 0 of the dial level is created in preview mode when a custom background exists.
            return item;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Stores the fragment in front so the outline can be hidden and restored around the
            // hardware preview.
            if (primaryFragment != object) {
                primaryFragment = (CompanionConfiguratorFragment) object;
            }
        }

        public void hideCurrentOutline() {
            if (primaryFragment != null && primaryFragment.isOutlineShown()) {
                primaryFragment.hideOutline();
                // Remembers that an outline was hidden, so showCurrentOutline does not show one
                // that was never there.
                outlineWasShown = true;
            }
        }

        public void showCurrentOutline() {
            if (primaryFragment != null && outlineWasShown) {
                primaryFragment.showOutline();
            }
        }
    }


    /**
     * A pager whose swiping can be switched off while other touch events still pass through.
     */
    private class ConfiguratorPager extends ViewPager {
        private boolean swipeEnabled = true;

        public ConfiguratorPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Only ACTION_MOVE is blocked while swiping is disabled, so taps and lifts still reach
            // ViewPager and the gesture detector.
            if (!swipeEnabled && motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return false;
            }
            return super.onTouchEvent(motionEvent);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            if (!swipeEnabled && motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return false;
            }
            return super.onInterceptTouchEvent(motionEvent);
        }

        /**
         * Turned off while a level button is held or the hardware preview is shown.
         */
        public void setSwipeEnabled(boolean enabled) {
            swipeEnabled = enabled;
        }

    }

}
