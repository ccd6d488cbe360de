/*
 * Shows one watch-face collection as a sleeve card that slides up to reveal a pager of theme
 * pages, and drives the animations to and from the design and orbital configurator activities.
 * onCreate registers with the event bus and the transition controller. onCreateView either uses
 * the collection given through setCollection or restores it from its saved type. A one-shot
 * pre-draw listener then starts the configurator or reveals the card, and touch callbacks from
 * SleeveTouchListener drag the card until a cover animation ends in closeCollection on the parent
 * fragment. Update broadcasts replace mCollection and rebuild the pager through updateViews.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.wearable.view.SimpleAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.ui.DialogUtils;
import com.welratix.wear.ui.bus.CollectionRemoved;
import com.welratix.wear.ui.bus.EventBus;
import com.welratix.wear.ui.configurator.ConfiguratorActivity;
import com.welratix.wear.ui.configurator.ConfiguratorTransitionController;
import com.welratix.wear.ui.fragments.BackPressHandler;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.orbital.OrbitalConfiguratorActivity;
import com.welratix.wear.ui.views.CardViewPager;
import com.welratix.wear.ui.views.CarouselPageIndicator;
import com.welratix.wear.ui.views.HardwareAcceleratedAnimatorListener;
import com.welratix.wear.ui.views.SleeveTouchListener;
import com.welratix.wear.ui.views.ViewUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.PackageUtils;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.RussianUtils;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.CollectionConstants;
import com.welratix.wear.watchfaces.CollectionConstants.WatchFaceEvent;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

import java.util.Collections;
import java.util.Locale;

/**
 * Acts as three things at once. As the pager listener it tracks the shown theme. As the back
 * handler it covers the card. As the sleeve notifier it receives drag and swipe callbacks from
 * SleeveTouchListener.
 */
public class WatchFaceCollectionFragment extends Fragment implements ViewPager.OnPageChangeListener, BackPressHandler, SleeveTouchListener.SleeveTouchNotifier {

    private CardViewPager mPager;
    private WatchFaceSettingsAdapter mWatchFaceSettingsAdapter;
    private CarouselPageIndicator mPageIndicator;
    private UpdateReceiver mReceiver;
    /**
     * Guards registerReceiver and unregisterReceiver so the receiver is registered at most once
     * per view.
     */
    private boolean mIsRegistered;
    /**
     * Set only for BESPOKE_NEW collections in onCreateView. It makes the first pre-draw start the
     * configurator instead of revealing the card.
     */
    private boolean mStartingConfigurator;
    /**
     * Read from ARG_REVEAL_FOR_CONFIGURATOR. When true, the card jumps straight to its revealed
     * position with no animation.
     */
    private boolean mLaunchedForConfiguratorTransition;
    /**
     * The reveal or fade animator that is running, if any. Listeners clear it when it ends, the
     * cover methods cancel it, and isCardUp reads it.
     */
    private Animator mUpAnimator;
    private static final String ARG_COLLECTION = "collection";

    private WatchFaceCollection mCollection;
    /**
     * True from onCardRevealed until closeCollection. setStaticViews and isCardUp read it.
     */
    private boolean mIsShowingCard;

    public static final String ARG_REVEAL_FOR_CONFIGURATOR = "reveal_for_configurator";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int CREATE_DESIGN_REQUEST = 1024;
    public static final int EDIT_DESIGN_REQUEST = 1025;
    public static final int EDIT_ORBITAL_REQUEST = 1026;


    private View mSleeveView;
    private FrameLayout mSleeveWrapperView;
    private ImageView mWatchFaceImage;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mDescriptionView;
    /**
     * Base reveal and cover duration in milliseconds. The cover paths scale it by the swipe
     * completion ratio.
     */
    private int mRevealCardAnimationDuration;
    private SleeveTouchListener mSleeveTouchListener;
    /**
     * Vertical targets that initializeTouchListener computes from laid-out sizes. The wrapper goes
     * up by -mSleeveWrapperViewTranslationY and the inner sleeve by mSleeveViewTranslationY.
     */
    private float mSleeveViewTranslationY;
    private float mSleeveWrapperViewTranslationY;
    /**
     * The pager's resting offset while the card is covered, equal to a dimension plus the status
     * bar height.
     */
    private float mPagerViewTranslationY;
    private int mWatchFaceImageSize;
    private int mSleeveTopArea;
    /**
     * Set once the user scrolls or interacts, so no further bounce hint is started.
     */
    private boolean mDoNotRelaunch;



    /**
     * Theme shown on the current page. It is null until a page is selected and is reset when the
     * shown page is deleted.
     */
    private ThemeItem themeItem;
    /**
     * Kept by updateSelectedTheme so getFocusPosition can tell whether the user is looking at the
     * theme that was selected before the latest change.
     */
    private ThemeItem selectedTheme = null;
    private ThemeItem previousSelectedTheme = null;
    /**
     * Theme id carried by the last update. It is -1 for adds and is compared with themeItem in
     * isCurrent.
     */
    private int mUpdatedViewThemeId;
    /**
     * Pending update kind consumed by updateViews, which resets it to NONE.
     */
    private CollectionConstants.WatchFaceEvent mViewUpdateEvent = CollectionConstants.WatchFaceEvent.NONE;


    private ConfiguratorTransitionController mTransitionController;
    private SleeveEntryTransition mEntryTransition;
    private EntryObserver mEntryTransitionObserver;
    /**
     * Set when the exit transition cannot be applied yet. The pre-draw helper then retries on
     * later frames.
     */
    private boolean mAwaitingConfiguratorTransition;
    private ExitTransitionPreDrawListener mExitTransitionHelper;
    private SleeveExitTransition mExitTransition;
    private ExitObserver mExitTransitionObserver;

    private DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator(2.f);
    private LinearInterpolator mLinearInterpolator = new LinearInterpolator();
    /**
     * Cap on hint bounces over all launches. The count is kept in preferences and checked in
     * onCardRevealed.
     */
    private static final int MAX_BOUNCE_ANIMATION_COUNT = 2;
    private static final String TRANSLATION_Y = "translationY";
    private static final String ALPHA = "alpha";
    private ValueAnimator mBounceAnimator;


    /**
     * Listener for the upward reveal. At the start it hides the parent's bottom cards and turns
     * off clipping on the wrapper. When it completes, it enables touch and paging through
     * onCardRevealed.
     */
    private class RevealCardListener extends HardwareAcceleratedAnimatorListener {

        RevealCardListener() {
            super(getView());
        }

        @Override
        public void onAnimationStart(Animator animator) {
            getParent().hideBottomCards();
            ViewUtils.setClipStatus(getActivity(), mSleeveWrapperView, false);
        }

        @Override
        public void onAnimationComplete(Animator animator) {
            onCardRevealed();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Clearing the reference makes isCardUp stop treating the reveal as in progress.
            mUpAnimator = null;
        }
    }

    /**
     * Attached to the pager fade-out in showConfiguratorStart. When the fade ends normally, it
     * opens the navigation options screen for CREATE_DESIGN_REQUEST.
     */
    private class ConfiguratorRevealListener extends SimpleAnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            getParent().hideBottomCards();
            ViewUtils.setClipStatus(getActivity(), mSleeveWrapperView, false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mUpAnimator = null;
            // A fade-out cancelled by closing the sleeve launches nothing.
            if (!wasCanceled()) {
                launchNavigationOptions();
            }
        }

        private void launchNavigationOptions() {
            // The exit observer is registered again before launching, so the controller holds it
            // while the started activity is open.
            mTransitionController.registerExitTransitionObserver(mExitTransitionObserver);
            NavigationActivity activity = (NavigationActivity) getActivity();
            Intent intent = activity.getNavigationOptionsActivityIntent();
            ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            startActivityForResult(intent, CREATE_DESIGN_REQUEST, options.toBundle());
        }
    }

    /**
     * Shared by both cover animations. At the start it detaches the drag listener so a touch
     * cannot fight the close, and it hides the indicator. When it completes, it tears the
     * collection down.
     */
    private class CloseCollectionListener extends HardwareAcceleratedAnimatorListener {

        protected CloseCollectionListener() {
            super(getView());
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mSleeveWrapperView.setOnTouchListener(null);
            mPageIndicator.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationComplete(Animator animation) {
            super.onAnimationComplete(animation);
            ViewUtils.setClipStatus(getActivity(), mSleeveWrapperView, false);
            closeCollection();
        }
    }

    /**
     * Receives the app's ordered update broadcasts. The event, collection type and theme id are
     * read from extras, and the id defaults to -1 when absent.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WatchFaceEvent event = (WatchFaceEvent) intent.getSerializableExtra("extra.event");
            CollectionType type = (CollectionType) intent.getSerializableExtra("extra.collection_type");
            int id = intent.getIntExtra("extra.theme_id", -1);
            handleEvent(event, type, id);
        }

        private void handleEvent(WatchFaceEvent event,
                                 CollectionType collectionType,
                                 int id) {

            WatchFaceController controller = WatchFaceController.getInstance(getActivity());
            // A broadcast missing either extra is ignored.
            if (event == null || collectionType == null) {
                return;
            }
            // Refreshes the selected and previous themes before any event, so focus decisions
            // compare against the state just before this change.
            updateSelectedTheme(mCollection);
            switch (event) {
                // Reloads only when the updated type matches the shown collection.
                case UPDATE_BESPOKE_WATCH_FACE:
                    if (mCollection != null && mCollection.type == collectionType) {
                        loadBespokeCollection(controller);
                    }
                    break;
                case ADD_BESPOKE_WATCH_FACE:
                    if (mCollection != null) {
                        handleBespokeAdd(controller, collectionType);
                    }
                    break;
                case DELETE_BESPOKE_WATCH_FACE:
                    if (mCollection != null) {
                        handleBespokeDelete(controller, collectionType, id);
                    }
                    break;
                // Re-broadcasts a SELECT_WATCH_FACE_THEME event on the same action. This receiver
                // gets it too, but that event falls to the default branch.
                case WORN_BESPOKE_WATCH_FACE:
                    if (mCollection != null) {
                        sendSelectThemeBroadcast();
                    }
                    break;
                default:
                    break;
            }
        }

        private void sendSelectThemeBroadcast() {
            Intent intent = new Intent("com.welratix.wear.update");
            intent.putExtra("extra.event", CollectionConstants.WatchFaceEvent.SELECT_WATCH_FACE_THEME);
            getContext().sendOrderedBroadcast(intent, null /* receiverPermission*/);
        }

        /**
         * Acts only while a bespoke-type collection is shown. A BESPOKE deletion reloads the
         * collection and animates removal of the page with that id. A deletion of any other type
         * closes the sleeve instead.
         */
        private void handleBespokeDelete(WatchFaceController controller, CollectionType collectionType, int id) {
            if (mCollection.type == CollectionType.BESPOKE || mCollection.type == CollectionType.BESPOKE_NEW) {
                if (collectionType == CollectionType.BESPOKE) {
                    WatchFaceCollection collection = controller.findCollectionForType(mCollection.type);
                    updateCollection(collection, CollectionConstants.WatchFaceEvent.DELETE_BESPOKE_WATCH_FACE, id);
                } else {
                    closeCollection();
                }
            }
        }

        /**
         * Reloads the shown bespoke collection as an add. If the added face came from the
         * BESPOKE_NEW type, the parent switches to the bespoke collection and the card opens
         * directly.
         */
        private void handleBespokeAdd(WatchFaceController controller,
                                      CollectionType collectionType) {
            if (mCollection.type == CollectionType.BESPOKE || mCollection.type == CollectionType.BESPOKE_NEW) {
                updateCollectionAndEvent(controller.findCollectionForType(mCollection.type), CollectionConstants.WatchFaceEvent.ADD_BESPOKE_WATCH_FACE);
                if (collectionType == CollectionType.BESPOKE_NEW) {
                    showConfiguratorAfterCreate();
                }
            }
        }

        /**
         * Always loads the BESPOKE collection, whatever type was shown before. Views refresh only
         * while the fragment is attached; otherwise the event stays pending.
         */
        private void loadBespokeCollection(WatchFaceController controller) {
            mCollection = controller.findCollectionForType(CollectionType.BESPOKE);
            mViewUpdateEvent = CollectionConstants.WatchFaceEvent.UPDATE_BESPOKE_WATCH_FACE;

            if (isAdded() && !isRemoving()) {
                updateViews();
            }
        }

        private void showConfiguratorAfterCreate() {
            getParent().selectBespokeCollection();
            loadBespokeCollection(WatchFaceController.getInstance(getActivity()));
            revealCardForConfigurator();
        }
    }

    void updateCollectionAndEvent(WatchFaceCollection collection, WatchFaceEvent event) {
        updateCollection(collection, event, -1);
    }

    /**
     * Stores the new collection, event and id before refreshing. If the fragment is detached, the
     * state is kept for a later updateViews call.
     */
    private void updateCollection(WatchFaceCollection collection,
                                  WatchFaceEvent event,
                                  int id) {
        mCollection = collection;
        mViewUpdateEvent = event;
        mUpdatedViewThemeId = id;
        if (isAdded() && !isRemoving()) {
            updateViews();
        }
    }


    public static WatchFaceCollectionFragment newInstance() {
        return new WatchFaceCollectionFragment();
    }

    /**
     * Closes when the removed path begins with the collection's watch-face config path, which
     * covers the path itself and anything beneath it.
     */
    @Subscribe
    public void onCollectionDelete(CollectionRemoved removed) {
        if (removed.getPath().startsWith(mCollection.watchFace.getConfigPath())) {
            closeCollection();
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the bus registration in onCreate.
        EventBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.get().register(this);
        // The receiver, transition objects and observers are created once per fragment instance,
        // so they outlive view recreation. The exit observer is registered right away.
        mReceiver = new UpdateReceiver();
        mTransitionController = ConfiguratorTransitionController.getInstance();
        mEntryTransition = new SleeveEntryTransition();
        mEntryTransitionObserver = new EntryObserver();
        mExitTransition = new SleeveExitTransition();
        mExitTransitionObserver = new ExitObserver();
        mExitTransitionHelper = new ExitTransitionPreDrawListener();
        mTransitionController.registerExitTransitionObserver(mExitTransitionObserver);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View myFragmentView = inflater.inflate(R.layout.fragment_collection_card_pager, container, false);
        // When the fragment is recreated without setCollection, the collection is looked up again
        // from the saved type.
        if (mCollection == null && savedInstanceState != null) {
            CollectionType type = (CollectionType) savedInstanceState.getSerializable(ARG_COLLECTION);
            WatchFaceController controller = WatchFaceController.getInstance(getContext());
            if (controller != null) {
                mCollection = controller.findCollectionForType(type);
            }
        }
        Bundle args = getArguments();
        mLaunchedForConfiguratorTransition = args != null && args.getBoolean(ARG_REVEAL_FOR_CONFIGURATOR, false);
        // Registered per view and unregistered in onDestroyView.
        registerReceiver();

        mPager = myFragmentView.findViewById(R.id.pager);
        // Paging stays off until onCardRevealed, so the covered card cannot be swiped.
        mPager.setEnabled(false);
        mRevealCardAnimationDuration = getResources().getInteger(R.integer.collection_layout_animation);
        mWatchFaceImageSize = getResources().getDimensionPixelSize(R.dimen.sleeve_watchface_image_size);

        mWatchFaceSettingsAdapter = new WatchFaceSettingsAdapter(getChildFragmentManager(), this);
        mPager.setAdapter(mWatchFaceSettingsAdapter);
        mPageIndicator = myFragmentView.findViewById(R.id.page_indicator);
        mPageIndicator.setVisibility(View.INVISIBLE);
        themeItem = null;
        mPager.addOnPageChangeListener(this);
        // The indicator's top margin grows by the status bar height. For example, a 16 px margin
        // with a 24 px status bar becomes 40 px.
        int pageIndicatorTopMargin = ((ViewGroup.MarginLayoutParams) mPageIndicator.getLayoutParams()).topMargin +
                PackageUtils.getStatusBarHeight(getContext());
        ((RelativeLayout.LayoutParams) mPageIndicator.getLayoutParams()).setMargins(0, pageIndicatorTopMargin, 0, 0);
        mSleeveView = myFragmentView.findViewById(R.id.watchface_sleeve);
        mSleeveWrapperView = myFragmentView.findViewById(R.id.sleeve_wrapper);
        mSleeveView.setBackgroundResource(mCollection.backgroundResId);
        mSleeveTouchListener = new SleeveTouchListener(mSleeveWrapperView, this);
        mSleeveWrapperView.setOnTouchListener(mSleeveTouchListener);
        // The pager starts pushed down to its covered offset. revealCard animates it to 0 and
        // coverSleeve returns it here.
        mPagerViewTranslationY = getResources().getDimensionPixelSize(R.dimen.collection_fragment_pager_translation);
        mSleeveTopArea = getResources().getDimensionPixelSize(R.dimen.collection_fragment_sleeve_top_area);
        int statusBarHeight = PackageUtils.getStatusBarHeight(getActivity());
        mPagerViewTranslationY += statusBarHeight;
        mPager.setTranslationY(mPagerViewTranslationY);
        mWatchFaceImage = myFragmentView.findViewById(R.id.watch_image);
        int textColor = ContextCompat.getColor(getActivity(), WatchFaceCollection.getCollectionColorText(mCollection));
        mTitleView = mSleeveView.findViewById(R.id.sleeve_title);
        mTitleView.setTextColor(textColor);
        mSubtitleView = mSleeveView.findViewById(R.id.sleeve_subtitle);
        mSubtitleView.setTextColor(textColor);
        mDescriptionView = mSleeveView.findViewById(R.id.sleeve_description);
        mDescriptionView.setTextColor(textColor);
        // For BESPOKE_NEW, tapping the image also starts the configurator, in addition to the
        // automatic start on the first pre-draw.
        if (mCollection.type == CollectionType.BESPOKE_NEW) {
            mWatchFaceImage.setOnClickListener(view1 -> showConfiguratorStart());
            mStartingConfigurator = true;
        } else {
            mStartingConfigurator = false;
        }
        mDoNotRelaunch = false;
        return myFragmentView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CREATE_DESIGN_REQUEST:
            case EDIT_DESIGN_REQUEST:
                RunOn.mainThreadDelayed(() -> getParent().showSwipe(), getResources().getInteger(R.integer.configurator_transition_duration));
                if (requestCode == CREATE_DESIGN_REQUEST && resultCode != Activity.RESULT_OK) {
                    coverZeroStateSleeve();
                } else if ((mPager != null) && (mPager.getAlpha() != 1)) {
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mPager, ALPHA, new float[]{1});
                    fadeIn.setDuration(mTransitionController.getDuration());
                    fadeIn.start();
                }
                break;
            case EDIT_ORBITAL_REQUEST:
                Logger.d("onActivityResult(EDIT_ORBITAL_REQUEST)");
                RunOn.mainThreadDelayed(() -> getParent().showSwipe(), getResources().getInteger(R.integer.configurator_transition_duration));
                if ((mPager != null) && (mPager.getAlpha() != 1)) {
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mPager, ALPHA, new float[]{1});
                    fadeIn.setDuration(mTransitionController.getDuration());
                    fadeIn.start();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once, after layout, so the heights used by initializeTouchListener are real.
        // Returning false cancels this frame's draw, so the first visible frame already follows
        // the start of the animation. An empty theme list leaves the card covered.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver vto = view.getViewTreeObserver();
                vto.removeOnPreDrawListener(this);
                if (isAdded() && !isRemoving() && !isDetached()) {
                    if (mStartingConfigurator) {
                        showConfiguratorStart();
                    } else if (mCollection.themeItems != null && !mCollection.themeItems.isEmpty()) {
                        getParent().hideSelectedCard();
                        if (!mLaunchedForConfiguratorTransition) {
                            revealCard();
                        } else {
                            revealCardForConfigurator();
                        }
                    }
                }
                return false;
            }
        });
        // Binds data before that first pre-draw happens.
        setViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the type is saved. onCreateView looks the collection up again from the controller.
        outState.putSerializable(ARG_COLLECTION, mCollection.type);
    }

    @Override
    public void onDestroyView() {
        // Stops view animations, the receiver and both transitions, and unregisters the entry
        // observer. The exit observer stays registered from onCreate. View fields are nulled so
        // delayed callbacks that check for null do nothing.
        mSleeveWrapperView.animate().cancel();
        if (mBounceAnimator != null) {
            mBounceAnimator.cancel();
            mBounceAnimator = null;
        }
        unregisterReceiver();
        mExitTransition.remove();
        mEntryTransition.remove();
        mTransitionController.unregisterEntryTransitionObserver(mEntryTransitionObserver);
        mPager = null;
        mPageIndicator = null;
        mSleeveView = null;
        mSleeveWrapperView = null;
        super.onDestroyView();
    }


    @Override
    public boolean onBackPress() {
        WatchFaceSettingsFragment currentFragment = mWatchFaceSettingsAdapter.getCurrentFragment();
        // If the current fragment needs to consume the back press, just let it do that
        if (currentFragment != null && currentFragment.onBackPress()) {
            return true;
        }
        if (isCardUp()) {
            coverSleeve();
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        themeItem = mWatchFaceSettingsAdapter.getThemeItem(position);

    }

    @Override
    public void onPageScrolled(int position,
                               float offset,
                               int offsetPx) {
        // Any page scroll stops the hint bounce and blocks its follow-up.
        if (mBounceAnimator != null) {
            mDoNotRelaunch = true;
            mBounceAnimator.cancel();
        }
        if (mPageIndicator != null) {
            mPageIndicator.setPageAndPercentage(position, offset);
        }
        // Fills themeItem even if onPageSelected never fired for the initial page.
        if (themeItem == null) {
            onPageSelected(position);
        }

    }

    /**
     * On a fresh instance this must be called before the view is created, since onCreateView reads
     * the collection.
     */
    public void setCollection(WatchFaceCollection collection) {
        mCollection = collection;
    }

    private WatchFaceCollectionsFragment getParent() {
        return (WatchFaceCollectionsFragment) getParentFragment();
    }

    /**
     * Theme items are sorted by their natural order unless the collection is an ambassador event
     * partner. The list is sorted in place.
     */
    private void setViews() {
        if (!mCollection.isAmbassadorEventPartner()) {
          Collections.sort(mCollection.themeItems);
        }
        updateSelectedTheme(mCollection);
        mWatchFaceSettingsAdapter.setWatchFaceCollection(mCollection);
        setStaticViews();
    }

    /**
     * Shifts the selection history. For example, starting with both values null, a selection of A
     * gives previous A and selected A. A change to B gives previous A and selected B. B again
     * gives previous B and selected B, and further B calls change nothing.
     */
    private void updateSelectedTheme(WatchFaceCollection collection) {

        ThemeItem newSelectedTheme = collection.getSelectedTheme();
        if (newSelectedTheme == null) {
            previousSelectedTheme = selectedTheme;
            selectedTheme = null;
            return;
        }
        // Case: null -> X
        if (previousSelectedTheme == null) {
            previousSelectedTheme = newSelectedTheme;
            selectedTheme = newSelectedTheme;
            return;
        }
        // Case: X -> X
        if (newSelectedTheme.equals(selectedTheme) && previousSelectedTheme.equals(selectedTheme)) {
            return;
        }
        previousSelectedTheme = selectedTheme;
        selectedTheme = newSelectedTheme;
    }

    /**
     * Load-data events rebind everything at once. A NONE event, or missing pager or collection,
     * just clears the event. Otherwise the focus is computed first, the deleted page animates out
     * if it is on screen, and 200 ms later the adapter is rebound and the pager moves to the focus
     * position.
     */
    private void updateViews() {
        if (mViewUpdateEvent.isLoadWfData()) {
            setViews();
            return;
        }
        if (mViewUpdateEvent.isNone() || !isDataPresent()) {
            mViewUpdateEvent = CollectionConstants.WatchFaceEvent.NONE;
            return;
        }
        // Computed before themeItem is cleared below, because getFocusPosition needs the current
        // item.
        final int focusPosition = getFocusPosition(mViewUpdateEvent);
        if (mViewUpdateEvent.isDelete() && isCurrent()) {
            mWatchFaceSettingsAdapter.getCurrentFragment().runRemoveAnim();
            // Clearing themeItem makes isCurrent false from here on.
            themeItem = null;
        }
        RunOn.mainThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded() && !isRemoving()) {
                                            mWatchFaceSettingsAdapter.setWatchFaceCollection(mCollection);
                                            // Setting the adapter again rebuilds the pages from
                                            // the new collection.
                                            mPager.setAdapter(mWatchFaceSettingsAdapter);
                                            setStaticViews();
                                            mPager.setCurrentItem(focusPosition);
                                            themeItem = mWatchFaceSettingsAdapter.getThemeItem(focusPosition);
                                            if (mViewUpdateEvent.isDelete()&& isCurrent()) {
                                                int layoutAnim = isLast() ?
                                                        R.anim.slide_right_pager : R.anim.slide_left_pager;
                                                mPager.startAnimation(AnimationUtils.loadAnimation(getContext(), layoutAnim));
                                            }
                                        }
                                    }
                                }
                , 200);
        mViewUpdateEvent = CollectionConstants.WatchFaceEvent.NONE;
    }

    private boolean isCurrent() {
        // True when the shown page's theme has the id carried by the last update.
        return themeItem != null && themeItem.getId() == mUpdatedViewThemeId;
    }

    private boolean isLast() {
        return mPager.getCurrentItem() >= mCollection.themeItems.size();
    }

    private boolean isDataPresent() {
        return mPager != null && mCollection != null;
    }

    /**
     * After an add or delete while the previously selected theme is on screen, focus goes to page
     * 0. Otherwise focus follows the same theme item in the new list, and indexOf gives -1 if that
     * item is gone. Without pager, collection or item, the result is 0.
     */
    private int getFocusPosition(WatchFaceEvent event) {
        if (mPager != null && mCollection != null && themeItem != null) {
            if ((event.isAdd() || event.isDelete()) && isFocusedOnSelected()) {
                return 0;
            } else {
                return mCollection.themeItems.indexOf(themeItem);
            }
        }
        return 0;
    }

    /**
     * Compares the theme on the current page with previousSelectedTheme.
     */
    private boolean isFocusedOnSelected() {
        return mWatchFaceSettingsAdapter.getThemeItem(mPager.getCurrentItem()).equals(previousSelectedTheme);
    }

    /**
     * Sets the sleeve texts and image. BESPOKE_NEW shows zero-state strings instead of a count and
     * description. The indicator is visible only while the card is shown with more than one page.
     */
    private void setStaticViews() {
        int wfCount = mCollection.themeItems.size();
        mTitleView.setText(mCollection.title);

        if (mCollection.type.equals(CollectionType.BESPOKE_NEW)) {
            mSubtitleView.setText(getString(R.string.sleeve_zero_state_subtitle));
            mDescriptionView.setText(getString(R.string.sleeve_zero_state_title));
        } else {
            mSubtitleView.setText(getWatchFaceCountString(wfCount));
            mDescriptionView.setText(mCollection.description);
        }
        WatchFaceController controller = WatchFaceController.getInstance(getContext());
        if (controller != null) {
            WatchFaceCollectionsAdapter.setWatchImage(mCollection, mWatchFaceImage, mWatchFaceImageSize, getContext(), controller);
        }
        int pageCount = mWatchFaceSettingsAdapter.getCount();
        if (mIsShowingCard && pageCount > 1) {
            mPageIndicator.setNumberOfPages(pageCount, true);
            mPageIndicator.setVisibility(View.VISIBLE);
        } else {
            mPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For the Russian language locale the count string is picked from three case strings through
     * RussianUtils. Every other language uses the plurals resource.
     */
    private String getWatchFaceCountString(int count) {
        String watchFacesCountString;
        if (Locale.getDefault().getLanguage().equals(new Locale("ru").getLanguage())) {
            watchFacesCountString = RussianUtils.getStringForNumber(count, getResources()
                    .getString(R.string.watchface_number_case1, count), getResources()
                    .getString(R.string.watchface_number_case2, count), getResources()
                    .getString(R.string.watchface_number_case3, count));
        } else {
            watchFacesCountString = getResources().getQuantityString(
                    R.plurals.watchface_number, count, count);
        }

        return watchFacesCountString;
    }

    /**
     * Priority 5 orders this receiver among the app's ordered receivers. RECEIVER_NOT_EXPORTED
     * keeps broadcasts from other apps out.
     */
    private void registerReceiver() {
        if (!mIsRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welratix.wear.update");
            filter.setPriority(5);

            getContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            mIsRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (mIsRegistered) {
            getContext().unregisterReceiver(mReceiver);
            mIsRegistered = false;
        }
    }

    private synchronized void getPositionForConfiguratorTransition() {
        // Re-attaches the pre-draw helper that reports the watch face position to the transition controller
        if (mTransitionController.needObserverPosition() || mAwaitingConfiguratorTransition) {
            // The listener is removed before it is added, so repeated calls never leave two copies
            // attached.
            mPager.getViewTreeObserver().removeOnPreDrawListener(mExitTransitionHelper);
            mPager.getViewTreeObserver().addOnPreDrawListener(mExitTransitionHelper);
        }
    }

    /**
     * If the controller has no device, the watch is asked to continue creation and a dialog is
     * shown instead. Otherwise the wrapper is parked below its own height at zero alpha, and the
     * pager fades out. The reveal listener launches the options screen when the fade ends.
     */
    private void showConfiguratorStart() {
        WatchFaceController controller = WatchFaceController.getInstance(getContext());
        if(controller.getDevice() == null) {
            displayWatchConfiguratorDialog();
            return;
        }

        getParent().hideSwipe();
        initializeTouchListener();
        mSleeveWrapperView.setOnTouchListener(null);
        mSleeveWrapperView.setTranslationY(mSleeveWrapperView.getHeight());
        mSleeveWrapperView.setAlpha(0);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mPager, ALPHA, new float[]{0});
        fadeOut.setDuration(mRevealCardAnimationDuration);
        fadeOut.addListener(new ConfiguratorRevealListener());
        mUpAnimator = fadeOut;
        fadeOut.start();
    }

    /**
     * Records the watch face's Y position if the controller wants it, and registers both
     * observers. It then launches with zero-resource animations, so the controller's transitions
     * provide the motion.
     */
    public void startConfiguratorForEdit(Watch watch,
                                         int id) {
        if (mTransitionController.needObserverPosition()) {
            setWatchFacePositionToTransition();
        }
        mTransitionController.registerEntryTransitionObserver(mEntryTransitionObserver);
        mTransitionController.registerExitTransitionObserver(mExitTransitionObserver);
        Intent intent = new Intent(getActivity(), ConfiguratorActivity.class);
        intent.setAction("com.welratix.wear.ui.configurator.edit");
        intent.putExtra("watch_item", watch.toJSON());
        intent.putExtra("theme_id", id);
        startActivityForResult(intent, EDIT_DESIGN_REQUEST, ActivityOptions.makeCustomAnimation(getActivity(), 0, 0).toBundle());
    }

    /**
     * Same launch pattern as startConfiguratorForEdit. The mesh, style and color ids go into the
     * intent, and the result comes back as EDIT_ORBITAL_REQUEST.
     */
    public void startOrbitalConfigurator(OrbitalConfiguration configuration) {
        if (mTransitionController.needObserverPosition()) {
            setWatchFacePositionToTransition();
        }
        mTransitionController.registerEntryTransitionObserver(mEntryTransitionObserver);
        mTransitionController.registerExitTransitionObserver(mExitTransitionObserver);
        Intent intent = new Intent(getActivity(), OrbitalConfiguratorActivity.class);
        intent.putExtra("mesh", configuration.getMeshId());
        intent.putExtra("style", configuration.getStyleId());
        intent.putExtra("color", configuration.getColorId());
        startActivityForResult(intent, EDIT_ORBITAL_REQUEST, ActivityOptions.makeCustomAnimation(getActivity(), 0, 0).toBundle());
    }

    /**
     * Does nothing unless hosted by a NavigationActivity. It sends a create message with no
     * payload to the selected device's node, then shows a dialog.
     */
    private void displayWatchConfiguratorDialog() {
        if (getActivity() == null || !(getActivity() instanceof NavigationActivity)) {
            return;
        }
        NavigationActivity activity = (NavigationActivity) getActivity();
        WearableUtils.sendMessage(activity.getAuthManager().getWearableClient(),
                "/com.welratix.wear/bespoke/create",
                activity.getAuthManager().selectedDevice().getNodeId(),
                null);
        DialogUtils.warningDialog(getContext(), R.string.continue_on_watch,
                R.string.create_design, -1);
    }


    /**
     * The card counts as up when it is shown, when the wrapper is away from 0, or when the up
     * animator has started or is running.
     */
    private boolean isCardUp() {
        boolean isAnimating = mSleeveWrapperView.getTranslationY() != 0;
        isAnimating |= mUpAnimator != null && (mUpAnimator.isStarted() || mUpAnimator.isRunning());
        return mIsShowingCard || isAnimating;
    }

    /**
     * Passes false to the nav drawer toggle while the card is up. It computes the travel targets,
     * then moves the pager to 0, the wrapper up and the sleeve by its offset together, with a
     * decelerating curve.
     */
    private void revealCard() {
        ((NavigationActivity) getActivity()).toggleNavDrawerUnLock(false);
        initializeTouchListener();
        mSleeveWrapperView.setOnTouchListener(null);
        ObjectAnimator translateUp = ObjectAnimator.ofFloat(mSleeveWrapperView, TRANSLATION_Y, new float[]{-mSleeveWrapperViewTranslationY});
        ObjectAnimator sleeveTranslateUp = ObjectAnimator.ofFloat(mSleeveView, TRANSLATION_Y, new float[]{mSleeveViewTranslationY});
        ObjectAnimator pagerTranslateUp = ObjectAnimator.ofFloat(mPager, TRANSLATION_Y, new float[]{0});

        AnimatorSet translationAnimatorSet = new AnimatorSet();
        translationAnimatorSet.play(pagerTranslateUp).with(translateUp).with(sleeveTranslateUp);
        translationAnimatorSet.setDuration(mRevealCardAnimationDuration);
        translationAnimatorSet.setInterpolator(mDecelerateInterpolator);
        translationAnimatorSet.addListener(new RevealCardListener());
        mUpAnimator = translationAnimatorSet;
        translationAnimatorSet.start();
    }

    /**
     * Applies the end state of revealCard instantly and finishes the reveal synchronously.
     */
    private void revealCardForConfigurator() {
        ((NavigationActivity) getActivity()).toggleNavDrawerUnLock(false);
        initializeTouchListener();
        mSleeveWrapperView.setTranslationY(-mSleeveWrapperViewTranslationY);
        mSleeveView.setTranslationY(mSleeveViewTranslationY);
        mSleeveWrapperView.setAlpha(1);
        mPager.setTranslationY(0);
        onCardRevealed();
    }

    /**
     * The null checks allow this to run after the view is gone. Paging and drag handling start
     * only now. With more than one page and fewer than two recorded bounces, a hint bounce runs
     * after 3 s.
     */
    private void onCardRevealed() {
        mIsShowingCard = true;
        if (mSleeveWrapperView != null) {
            mSleeveWrapperView.setOnTouchListener(mSleeveTouchListener);
        }
        if (mPager != null) {
            mPager.setEnabled(true);
            if (mSleeveWrapperView != null) {
                mSleeveTouchListener.setViewPager(mPager);
                mPager.setPagerTouchListener(mSleeveTouchListener);
            }

            if (mCollection != null && (mCollection.type == CollectionType.BESPOKE_NEW || mCollection.type == CollectionType.BESPOKE)) {
                // Bespoke collections keep the pre-draw helper attached for the configurator
                // transition.
                getPositionForConfiguratorTransition();
            }
            if (mWatchFaceSettingsAdapter.getCount() > 1) {
                mPageIndicator.setVisibility(View.VISIBLE);
                mPageIndicator.setNumberOfPages(mWatchFaceSettingsAdapter.getCount(), true);
                if (PreferencesUtil.getBounceCount() < MAX_BOUNCE_ANIMATION_COUNT) {
                    RunOn.mainThreadDelayed(() -> makeItBounce(false) // initial bounce goes to 200 and then returns to 0
                            , 3000);
                }
            }
        }

    }

    private void coverSleeve() {
        coverSleeve(1);
    }

    private void coverSleeve(float completionRatio) {
        coverSleeve(completionRatio, 0);
    }

    /**
     * Scales the base duration by the swipe ratio. For example, 300 ms at 0.5 gives 150 ms.
     */
    private long getDuration(float completionRatio) {
        return Math.round(mRevealCardAnimationDuration * completionRatio);
    }

    /**
     * Time for the wrapper to cover its remaining distance at the fling speed, at least 75 ms and
     * capped by the ratio-based duration. For example, at -600 px and 3000 px/s the fling time is
     * 200 ms. With a 300 ms base at 0.5 the cap is 150 ms, so 150 ms is used.
     */
    private long getDuration(float completionRatio,
                             float pxPerSecond) {
        return Math.min(Math.max(Math.round((-mSleeveWrapperView.getTranslationY() * 1000) / pxPerSecond), 75L),
                getDuration(completionRatio));
    }

    private void coverSleeve(float completionRatio,
                             float pxPerSecond) {
        ((NavigationActivity) getActivity()).toggleNavDrawerUnLock(true);
        // A running reveal is cancelled so two animators never drive the same views.
        if (mUpAnimator != null && (mUpAnimator.isStarted() || mUpAnimator.isRunning())) {
            mUpAnimator.cancel();
        }
        long animDuration;
        // A positive speed means a fling, so the velocity-based duration applies. Zero uses the
        // ratio alone.
        if (pxPerSecond > 0) {
            animDuration = getDuration(completionRatio, pxPerSecond);
        } else {
            animDuration = getDuration(completionRatio);
        }
        ObjectAnimator translateDown = ObjectAnimator.ofFloat(mSleeveWrapperView, TRANSLATION_Y, new float[]{0});
        ObjectAnimator sleeveTranslateDown = ObjectAnimator.ofFloat(mSleeveView, TRANSLATION_Y, new float[]{0});
        ObjectAnimator pagerTranslateDown = ObjectAnimator.ofFloat(mPager, TRANSLATION_Y, new float[]{mPagerViewTranslationY});

        AnimatorSet translationAnimatorSet = new AnimatorSet();
        translationAnimatorSet.play(translateDown).with(sleeveTranslateDown).with(pagerTranslateDown);
        translationAnimatorSet.setDuration(animDuration);
        translationAnimatorSet.setInterpolator(mLinearInterpolator);
        translationAnimatorSet.addListener(new CloseCollectionListener());

        translationAnimatorSet.start();
    }

    /**
     * Used when a create is abandoned. It fades the wrapper and pager back to full alpha and
     * returns the sleeve to 0, over the full base duration. The shared close listener then tears
     * the collection down.
     */
    private void coverZeroStateSleeve() {
        ((NavigationActivity) getActivity()).toggleNavDrawerUnLock(true);
        if (mUpAnimator != null && (mUpAnimator.isStarted() || mUpAnimator.isRunning())) {
            mUpAnimator.cancel();
        }

        ObjectAnimator fadeUp = ObjectAnimator.ofFloat(mSleeveWrapperView, ALPHA, new float[]{1});
        fadeUp.setInterpolator(mLinearInterpolator);
        ObjectAnimator sleeveTranslateDown = ObjectAnimator.ofFloat(mSleeveView, TRANSLATION_Y, new float[]{0});
        ObjectAnimator pagerFadeUp = ObjectAnimator.ofFloat(mPager, ALPHA, new float[]{1});

        AnimatorSet fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.playTogether(fadeUp, sleeveTranslateDown, pagerFadeUp);
        fadeAnimatorSet.setDuration(mRevealCardAnimationDuration);
        fadeAnimatorSet.addListener(new CloseCollectionListener());

        fadeAnimatorSet.start();
    }

    /**
     * Needs laid-out views. Wrapper travel is its height minus the indicator's bottom minus the
     * status bar. For example, 1000 - 120 - 24 gives 856, so the drag range is -856 to 0.
     */
    private void initializeTouchListener() {
        mSleeveWrapperViewTranslationY = mSleeveWrapperView.getHeight() - mPageIndicator.getBottom();
        mSleeveViewTranslationY = mSleeveWrapperView.getPaddingBottom() - mSleeveTopArea;
        mSleeveWrapperViewTranslationY -= PackageUtils.getStatusBarHeight(getContext());
        mSleeveTouchListener.initialize(-mSleeveWrapperViewTranslationY, 0);
    }

    @Override
    public void notifyTouchDown() {
        // Stops a swipe-up settle, so the finger takes over from where the card is.
        mSleeveWrapperView.animate().cancel();
    }

    @Override
    public void notifyPositionChange(float sleeveTranslation, float transitionRatio) {
        // The inner sleeve moves in proportion to drag progress. For example, a ratio of 0.5 with
        // a 40 px offset gives 20 px.
        float sleeveViewTranslation = transitionRatio * mSleeveViewTranslationY;
        mSleeveView.setTranslationY(sleeveViewTranslation);
        mSleeveWrapperView.setY(sleeveTranslation);
    }

    @Override
    public void notifySwipeDown(float completionRatio) {
        mSleeveWrapperView.animate().cancel();
        coverSleeve(completionRatio);
    }

    @Override
    public void notifySwipeDown(float completionRatio,
                                float pxPerSecond) {
        mSleeveWrapperView.animate().cancel();
        coverSleeve(completionRatio, pxPerSecond);
    }

    @Override
    public void notifySwipeUp(long animDuration) {
        // Clamps the settle time to 75 to 1000 ms. For example, 20 becomes 75 and 5000 becomes
        // 1000.
        animDuration = Math.min(Math.max(animDuration, 75L), 1000L);
        mSleeveView.animate().setDuration(animDuration).translationY(mSleeveViewTranslationY)
                .setInterpolator(mDecelerateInterpolator).start();
        mSleeveWrapperView.animate().setDuration(animDuration).translationY(-mSleeveWrapperViewTranslationY)
                .setInterpolator(mDecelerateInterpolator).start();
    }

    private void closeCollection() {
        mIsShowingCard = false;
        // Passing null and rebinding empties the pager before the parent closes the collection.
        mWatchFaceSettingsAdapter.setWatchFaceCollection(null);
        if (mPager != null) {
            mPager.setEnabled(false);
            mPager.setAdapter(mWatchFaceSettingsAdapter);
        }
        getParent().closeCollection();
    }

    public void interactionOccuredOnPage() {
        mDoNotRelaunch = true;
    }

    /**
     * Runs only on page 0 with more than one child, and only before any interaction. A full bounce
     * counts toward the cap and scrolls 0 to 200 px. On reaching 200 it schedules a small bounce
     * back to 0 after 250 ms. Small bounces are not counted.
     */
    private void makeItBounce(boolean smallBounce) {
        if (mPager == null || mPager.getCurrentItem() != 0 || mPager.getChildCount() <= 1) {
            return;
        } else if (!mDoNotRelaunch) {
            if (!smallBounce) {
                PreferencesUtil.addBounceCount();
            }
            int startX = smallBounce ? 200 : 0;
            int endX = smallBounce ? 0 : 200;
            mBounceAnimator = ObjectAnimator.ofInt(startX, endX);
            mBounceAnimator.setTarget(mPager);
            mBounceAnimator.setInterpolator(new DecelerateInterpolator());
            mBounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!isAdded() || isRemoving() || isDetached()) {
                        return;
                    }
                    if (mPager != null) {
                        mPager.setScrollX((Integer) animation.getAnimatedValue());
                        if (mPageIndicator != null) {
                            // The indicator fraction is the scroll over the pager width. For
                            // example, 200 px on a 1080 px pager gives about 0.185.
                            mPageIndicator.setPageAndPercentage(0, (float) (Integer) animation.getAnimatedValue() / mPager.getWidth());
                        }

                        if (!smallBounce && !mDoNotRelaunch) {
                            if ((Integer) animation.getAnimatedValue() == 200) {
                                RunOn.mainThreadDelayed(() -> makeItBounce(true), 250);
                            }
                        }

                    }
                }

            });
            mBounceAnimator.start();
        }
    }

    private void setWatchFacePositionToTransition() {
        Point watchFacePosition = mWatchFaceSettingsAdapter.getCurrentFragment().getAbsWatchFacePosition();
        // -1 is sent when the current page cannot give a position.
        int positionY = watchFacePosition != null ? watchFacePosition.y : -1;
        mTransitionController.setObserverPosition(positionY);
    }


    /**
     * Needs the listener that EntryObserver sets. The pager gets a hardware layer during the
     * animation, and its old layer type is restored afterwards. The pager moves to the
     * controller's translation, the wrapper rises further by the top area, and the sleeve returns
     * to 0.
     */
    private class SleeveEntryTransition extends ConfiguratorTransitionController.EntryTransition {

        @Override
        public void performTransition() {
            if (mAnimatorListener == null) {
                throw new IllegalStateException("You need to set an AnimatorListener at the end of the translation");
            }
            final int layerType = mPager.getLayerType();
            mPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            final float translation = mTransitionController.getTranslation();
            ObjectAnimator pagerFadeOut = ObjectAnimator.ofFloat(mPager, TRANSLATION_Y, new float[]{translation});
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(mSleeveWrapperView, TRANSLATION_Y, new float[]{-mSleeveWrapperViewTranslationY - mSleeveTopArea});
            ObjectAnimator sleeveTranslateUp = ObjectAnimator.ofFloat(mSleeveView, TRANSLATION_Y, new float[]{0});

            final AnimatorSet translationAnimatorSet = new AnimatorSet();
            translationAnimatorSet.playTogether(pagerFadeOut, translationUp, sleeveTranslateUp);
            translationAnimatorSet.setDuration(mTransitionController.getDuration());
            translationAnimatorSet.addListener(mAnimatorListener);
            translationAnimatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mPager.setLayerType(layerType, null);
                    remove();
                }
            });
            translationAnimatorSet.start();
        }
    }

    /**
     * Brings the pager back to 0 on a hardware layer. Comparing the wrapper's translation with the
     * stored value chooses between animating the pager alone and also returning the wrapper and
     * sleeve to their revealed positions.
     */
    private class SleeveExitTransition extends ConfiguratorTransitionController.ExitTransition {

        @Override
        public void performTransition() {
            final int layerType = mPager.getLayerType();
            mPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mPager, TRANSLATION_Y, new float[]{0});
            final SimpleAnimatorListener listener = new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mPager.setLayerType(layerType, null);
                    remove();
                }
            };
            if (Float.compare(mSleeveWrapperView.getTranslationY(), mSleeveWrapperViewTranslationY) == 0) {
                fadeIn.setDuration(mTransitionController.getDuration());
                fadeIn.addListener(listener);
                fadeIn.start();
            } else {
                ObjectAnimator translationDown = ObjectAnimator.ofFloat(mSleeveWrapperView, TRANSLATION_Y, new float[]{-mSleeveWrapperViewTranslationY});
                ObjectAnimator sleeveTranslateDown = ObjectAnimator.ofFloat(mSleeveView, TRANSLATION_Y, new float[]{mSleeveViewTranslationY});
                AnimatorSet translationAnimatorSet = new AnimatorSet();
                translationAnimatorSet.playTogether(fadeIn, translationDown, sleeveTranslateDown);
                translationAnimatorSet.setDuration(mTransitionController.getDuration());
                translationAnimatorSet.addListener(listener);
                translationAnimatorSet.start();
            }
        }
    }

    private class EntryObserver extends ConfiguratorTransitionController.EntryTransitionObserver {

        @Override
        public void prepareTransition(Animator.AnimatorListener listener) {
            // The listener must be set before run, because performTransition throws without one.
            mEntryTransition.setAnimatorListener(listener);
            mEntryTransition.run();
        }
    }

    private class ExitObserver extends ConfiguratorTransitionController.ExitTransitionObserver {

        @Override
        public synchronized void prepareTransition(boolean success) {
            applyExitTransition();
            if (mAwaitingConfiguratorTransition && mPager != null) {
                mPager.getViewTreeObserver().removeOnPreDrawListener(mExitTransitionHelper);
                mPager.getViewTreeObserver().addOnPreDrawListener(mExitTransitionHelper);
            }

        }

        /**
         * Defers the exit while the controller still needs the watch face position or the pager
         * has no pages. Otherwise it sets the pager to full alpha at the controller's translation,
         * hands the controller a listener, and clears the deferral.
         */
        void applyExitTransition() {
            boolean hasObserverReference = mTransitionController.needObserverPosition();
            boolean pagerReady = mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0;
            if (hasObserverReference || !pagerReady) {
                mAwaitingConfiguratorTransition = true;
            } else {
                mPager.setAlpha(1);
                mPager.setTranslationY(mTransitionController.getTranslation());
                mTransitionController.onExitTransitionPrepared(createExitListener());
                mAwaitingConfiguratorTransition = false;
            }
        }

        /**
         * Creates an Animator.AnimatorListener
         */
        private Animator.AnimatorListener createExitListener() {
            return new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the controller's exit animation finishes, the sleeve's own exit
                    // animation runs.
                    mExitTransition.run();
                }
            };
        }
    }

    private class ExitTransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            // On each frame with pages present, it reports the watch face Y if the controller
            // still wants it, and retries a deferred exit. It detaches itself once neither is
            // pending. It always returns true so drawing continues.
            boolean pagerReady = mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0;
            if (pagerReady) {
                if (mTransitionController.needObserverPosition() && mWatchFaceSettingsAdapter.getCurrentFragment() != null) {
                    final Point watchFacePosition = mWatchFaceSettingsAdapter.getCurrentFragment().getAbsWatchFacePosition();
                    if (watchFacePosition != null) {
                        mTransitionController.setObserverPosition(watchFacePosition.y);
                    }
                }
                if (mAwaitingConfiguratorTransition) {
                    mExitTransitionObserver.applyExitTransition();
                }
            }

            if (mPager != null && (mTransitionController.needObserverPosition() || mAwaitingConfiguratorTransition)) {
                return true;
            } else if (mPager != null) {
                mPager.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    }
}
