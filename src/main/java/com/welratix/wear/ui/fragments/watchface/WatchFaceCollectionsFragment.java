/*
 * Runs the watch-face collections screen. It inflates a card layout, connects an adapter to it,
 * and shows a single reusable child collection fragment in a container when a card is picked.
 * Collection changes arrive as broadcasts (load, reload, update, close), which the inner receiver
 * passes to handlers. Those handlers reload or refresh the adapter and then update the host
 * activity's welcome text and add-design button. While the view exists, the fragment attaches
 * scroll behaviours to the activity's app bar and welcome layout. The receiver lives from
 * onCreateView to onDestroyView, and the event bus registration from onCreate to onDestroy.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.otto.Subscribe;
import com.welratix.wear.R;
import com.welratix.wear.ui.bus.EventBus;
import com.welratix.wear.ui.bus.NewBespokeCreatedLocallyEvent;
import com.welratix.wear.ui.bus.StartCollectionLoad;
import com.welratix.wear.ui.fragments.BackPressHandler;
import com.welratix.wear.ui.fragments.BaseFragment;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.views.CollectionCardAppBarBehaviour;
import com.welratix.wear.ui.views.CollectionCardLayout;
import com.welratix.wear.ui.views.CollectionCardWelcomeTextBehaviour;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.watchfaces.CollectionConstants.WatchFaceEvent;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

import io.reactivex.disposables.CompositeDisposable;

public class WatchFaceCollectionsFragment extends BaseFragment
        implements BackPressHandler, CollectionCardLayout.LayoutObserver {

    /**
     * One-shot flag set in onUpdate when a bespoke design is added after the companion
     * configurator flow while no collection is open. onCollectionReloaded consumes it to select
     * the bespoke card once the adapter has reloaded.
     */
    private boolean mOpenBespokeCollectionForConfigurator;
    /**
     * Set by the locally-created-bespoke bus event and cleared in onNewDesignOrRuleAdded. It gates
     * the auto-open in onUpdate and is passed to the child fragment as its
     * "reveal_for_configurator" argument.
     */
    private boolean mFromCompanionConfigurator;

    private ViewGroup mCollectionContainer;
    private ImageView mSwipeIndicator;
    /**
     * Created once per view and reused: each selection gives it a new collection and arguments and
     * replaces it into the container, and closeCollection removes it.
     */
    private WatchFaceCollectionFragment mCollectionFragment;
    private WatchFaceCollectionsAdapter mCollectionsAdapter;
    /**
     * Collection currently open in the child fragment, or null while browsing cards. onUpdate
     * compares incoming events against it to choose between an in-place refresh and a full load.
     */
    private WatchFaceCollection mSelectedCollection;
    private CollectionCardLayout mCollectionCardLayout;

    private ActionReceiver mReceiver;
    /**
     * Keeps registration and unregistration paired, because Context.unregisterReceiver throws for
     * a receiver that is not registered.
     */
    private boolean mIsRegistered;

    private WatchFaceController mWatchFaceController;

    private NavigationActivity mNavigationActivity;

    /**
     * Holds the subscription started by onReload. It is cleared in onPause, so a reload result
     * that has not yet arrived is dropped once the fragment pauses.
     */
    private final CompositeDisposable _disposables = new CompositeDisposable();

    private CollectionCardAppBarBehaviour mToolbarBehaviour;
    private CollectionCardWelcomeTextBehaviour mWelcomeTextBehaviour;

    @Override
    public String getTitle() {
        return "";
    }

    public static WatchFaceCollectionsFragment newInstance() {
        WatchFaceCollectionsFragment watchFaceCollectionsFragment = new WatchFaceCollectionsFragment();
        return watchFaceCollectionsFragment;
    }

    /**
     * Only records the flag. The automatic opening of the bespoke collection happens later, in
     * onUpdate, when the matching ADD event arrives.
     */
    @Subscribe
    public void onNewBespokeCreatedLocally(NewBespokeCreatedLocallyEvent event) {
        mFromCompanionConfigurator = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the host is a NavigationActivity. The controller is fetched once and
        // kept across later attachments.
        if (mBaseActivity != null) {
            mNavigationActivity = (NavigationActivity) mBaseActivity;

            if (mWatchFaceController == null)
                mWatchFaceController = WatchFaceController.getInstance(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_cards, container, false);

        mCollectionCardLayout = (CollectionCardLayout) view.findViewById(R.id.collection_cards);
        mCollectionCardLayout.setCollectionSelectedListener(this);
        mCollectionContainer = view.findViewById(R.id.collection);
        mSwipeIndicator = view.findViewById(R.id.collection_cards_swipe_indicator);
        mCollectionCardLayout.setSwipeIndicator(mSwipeIndicator);

        // A new adapter is built with every view, so the card data is rebuilt after each
        // onCreateView.
        mCollectionsAdapter = new WatchFaceCollectionsAdapter(getActivity(), getGoogleApiClient());
        mCollectionCardLayout.setCollectionsAdapter(mCollectionsAdapter);

        mCollectionFragment = WatchFaceCollectionFragment.newInstance();

        mReceiver = new ActionReceiver();
        // Registering here rather than in onCreate means broadcasts are handled only while the
        // card views exist.
        registerReceiver();

        // Posted after registerReceiver, so any broadcast sent in response can already be
        // received.
        EventBus.get().post(new StartCollectionLoad());

        // These behaviour objects are attached to the activity's layouts in onActivityCreated and
        // detached again in onDestroyView.
        mToolbarBehaviour = new CollectionCardAppBarBehaviour();
        mWelcomeTextBehaviour = new CollectionCardWelcomeTextBehaviour();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on mNavigationActivity from onAttach and on the behaviours created in
        // onCreateView, which runs earlier.
        AppBarLayout appBarLayout = mNavigationActivity.getAppBarLayout();
        ViewGroup welcomeContainer = mNavigationActivity.getWelcomeLayout();

        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(mToolbarBehaviour);
        ((CoordinatorLayout.LayoutParams) welcomeContainer.getLayoutParams()).setBehavior(mWelcomeTextBehaviour);

        mNavigationActivity.setWelcomeTextBehaviour(mWelcomeTextBehaviour);
        mNavigationActivity.setToolbarBehaviour(mToolbarBehaviour);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than only the view's, so the
        // bespoke-created event is caught even while no view exists.
        EventBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationActivity) mBaseActivity).showAddDesignButton(true);
    }

    @Override
    public void onPause() {
        _disposables.clear();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterReceiver();

        // After the reset, both behaviours are detached from the activity's layouts so they stop
        // reacting once this view is gone.
        mToolbarBehaviour.reset();

        AppBarLayout appBarLayout = ((NavigationActivity) mBaseActivity).getAppBarLayout();
        ViewGroup welcomeLayout = ((NavigationActivity) mBaseActivity).getWelcomeLayout();

        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(null);
        ((CoordinatorLayout.LayoutParams) welcomeLayout.getLayoutParams()).setBehavior(null);
    }

    @Override
    public boolean onBackPress() {
        // While the child collection fragment is showing, it handles back first; if it declines,
        // the collection is closed, and either way the press counts as consumed. Otherwise the
        // card layout decides.
        if (mCollectionFragment.isAdded() && !mCollectionFragment.isDetached()) {
            if (!mCollectionFragment.onBackPress())
                closeCollection();
            return true;
        } else {
            return mCollectionCardLayout.onBackPressed();
        }
    }

    /**
     * Asks the controller to reload the collections, then reloads and notifies the adapter when
     * they arrive. The welcome text is updated only if the fragment is still attached, because the
     * callback can arrive later.
     */
    private void onReload() {
        _disposables.add(mWatchFaceController.loadCollections().subscribe(collections -> {

            mCollectionsAdapter.load();

            if (isAdded() && !isRemoving() && !isDetached()) {
                updateWelcomeText();
            }

            mCollectionsAdapter.notifyDataSetChanged();
        }));
    }

    /**
     * The adapter reloads immediately, but the welcome text is refreshed 1500 ms later, with a
     * check that the fragment was not removed or detached in between.
     */
    private void onLoad() {
        mCollectionsAdapter.load();

        RunOn.mainThreadDelayed(() -> {
            if (isAdded() && !isRemoving() && !isDetached()) {
                updateWelcomeText();
            }
        }, 1500);
    }

    /**
     * Handles an update broadcast. A null event is ignored, and events not listed in the switch
     * return before the welcome text and button are touched.
     */
    private void onUpdate(WatchFaceEvent event, CollectionType collection, int themeId) {

        Logger.d("onUpdate(event: %s, type: %s, themeId: %s)", event, collection, themeId);

        if (event == null)
            return;

        switch (event) {
            case UPDATE_BESPOKE_WATCH_FACE:
                // Needs a real theme id; the extra defaults to -1. The cached entry for the
                // bespoke's watch is dropped only while cards are being browsed, not while a
                // collection is open.
                if (themeId > 0) {
                    BespokeItem bespoke = (BespokeItem) mWatchFaceController.getThemeItemForCollection(collection, themeId);
                    if (bespoke != null) {
                        if (mSelectedCollection == null) {
                            WatchFaceCollectionsAdapter.removeCacheEntry(bespoke.getWatch());
                        }
                    }
                }
                mCollectionsAdapter.refresh();
                break;
            case ADD_BESPOKE_WATCH_FACE:
                // If the open collection is the changed one, its current version is fetched and
                // the cards are refreshed in place. The next branch handles the configurator case,
                // and anything else gets a full load.
                if (mSelectedCollection != null && collection == mSelectedCollection.type) {
                    mSelectedCollection = mWatchFaceController.findCollectionForType(mSelectedCollection.type);
                    mCollectionsAdapter.refresh();
                } else if (!mCollectionFragment.isAdded() && mFromCompanionConfigurator && (collection == CollectionType.BESPOKE ||
                        collection == CollectionType.BESPOKE_NEW)) {
                    // The flag plus a full load lets onCollectionReloaded open the bespoke
                    // collection after the adapter has finished loading.
                    mOpenBespokeCollectionForConfigurator = true;
                    mCollectionsAdapter.load();
                } else {
                    mCollectionsAdapter.load();
                }
                break;
            case DELETE_BESPOKE_WATCH_FACE:
                if (mSelectedCollection != null && mSelectedCollection.type == collection) {
                    // Re-fetches the open collection. If the controller has no collection of this
                    // type any more, the result is null and a full load rebuilds the cards.
                    mSelectedCollection = mWatchFaceController.findCollectionForType(mSelectedCollection.type);

                    if (mSelectedCollection != null) {
                        mCollectionsAdapter.refresh();
                    } else {
                        mCollectionsAdapter.load();
                    }
                } else {
                    mCollectionsAdapter.load();
                }
                break;
            case SELECT_WATCH_FACE:
            case SELECT_WATCH_FACE_THEME:
                mCollectionsAdapter.refresh();
                break;
            case UPDATE_ORBITAL:
                mCollectionsAdapter.refresh();
                break;
            default:
                return;
        }
        // Reached by every handled event; the default branch returns before this point.
        updateWelcomeText();
        updateAddDesignButton();
    }

    public void onShowNavigationOptions(Animator.AnimatorListener animationListener) {
        hideCardsAndPerformAction(animationListener);
    }

    /**
     * The listener is handed to the card layout's hide animation, while the swipe indicator fades
     * out separately.
     */
    public void hideCardsAndPerformAction(Animator.AnimatorListener animationListener) {
        mCollectionCardLayout.hideViews(animationListener);
        hideSwipe();
    }

    public void hideSwipe() {
        mSwipeIndicator.animate().alpha(0).start();
    }

    public void showSwipe() {
        mSwipeIndicator.animate().alpha(1).start();
    }

    public void showCards() {
        showSwipe();
        mNavigationActivity.onCollectionBrowsed();
        mCollectionCardLayout.browseCollection();
    }

    /**
     * Handles the configurator's result and always clears the companion flag. A successful
     * item_created result opens the bespoke collection unless a collection fragment is already
     * added; any other result returns to card browsing.
     */
    public void onNewDesignOrRuleAdded(int resultCode, Intent data) {
        showSwipe();
        mFromCompanionConfigurator = false;
        if (resultCode == Activity.RESULT_OK && data != null
                && "com.welratix.wear.ui.configurator.item_created".equals(data.getAction())) {
            if (mCollectionFragment == null || !mCollectionFragment.isAdded()) {
                onCollectionSelected(mCollectionsAdapter.getBespokeCollection());
            }
        } else {
            mNavigationActivity.onCollectionBrowsed();
            mCollectionCardLayout.browseCollection();
        }
    }

    @Override
    public void onClickOutsideCards(float x, float y) {
        mNavigationActivity.onClickInWatchFaceCollectionsFragment(x, y);
    }

    @Override
    public void onBespokePreSelected() {
        hideSwipe();
        mNavigationActivity.onBespokeSelected();
    }

    /**
     * The swipe indicator is hidden and the arguments are rebuilt on every selection, so the
     * reveal flag matches its current value before the child fragment is placed in the container.
     */
    @Override
    public void onCollectionSelected(WatchFaceCollection collection) {
        mSwipeIndicator.setVisibility(View.GONE);
        mNavigationActivity.onCollectionSelected();

        mSelectedCollection = collection;
        mCollectionFragment.setCollection(collection);
        Bundle args = new Bundle();
        args.putBoolean("reveal_for_configurator",
                mFromCompanionConfigurator);
        mCollectionFragment.setArguments(args);

        mCollectionContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.collection, mCollectionFragment).setCustomAnimations(0, 0).commit();
    }

    @Override
    public void onCollectionReloaded() {
        // Consumed once, so later reloads do not select the bespoke card again.
        if (mOpenBespokeCollectionForConfigurator) {
            mOpenBespokeCollectionForConfigurator = false;

            mCollectionCardLayout.selectBespokeCollection(true);
        }
    }

    void hideSelectedCard() {
        mCollectionCardLayout.hideSelectedView();
    }

    void hideBottomCards() {
        mCollectionCardLayout.hideBottomViews();
    }

    void selectBespokeCollection() {
        // Set before the card layout selects the card, so update events arriving meanwhile are
        // compared against the bespoke collection.
        mSelectedCollection = mWatchFaceController.findCollectionForType(CollectionType.BESPOKE);

        mCollectionCardLayout.selectBespokeCollection(false);
    }

    /**
     * The swipe indicator reappears at 0.4 alpha straight away. Removal runs on the main thread
     * and is skipped if the fragment is no longer attached.
     */
    void closeCollection() {
        mSwipeIndicator.setVisibility(View.VISIBLE);
        mSwipeIndicator.setAlpha(0.4f);

        RunOn.mainThread(() -> {
            mSelectedCollection = null;

            if (isAdded() && !isRemoving() && !isDetached()) {
                // commitAllowingStateLoss keeps the commit from throwing if the fragment's state
                // has already been saved when this runs.
                getChildFragmentManager().beginTransaction()
                        .remove(mCollectionFragment).commitAllowingStateLoss();

                mCollectionCardLayout.browseCollection();

                // Clears views still animating out, so the container can be hidden without
                // leftover disappearing children.
                mCollectionContainer.clearDisappearingChildren();
                mCollectionContainer.setVisibility(View.GONE);
            }
        });
    }

    private void registerReceiver() {
        if (!mIsRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welratix.wear.load");
            filter.addAction("com.welratix.wear.reload");
            filter.addAction("com.welratix.wear.update");
            filter.addAction("com.welratix.wear.close");

            filter.setPriority(0);

            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            getContext().registerReceiver(mReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
            mIsRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (mIsRegistered) {
            getContext().unregisterReceiver(mReceiver);
            mIsRegistered = false;
        }
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // Intents without an action are ignored.
            if (action != null) {
                switch (action) {
                    case "com.welratix.wear.load":
                        onLoad();
                        break;
                    case "com.welratix.wear.reload":
                        onReload();
                        break;
                    case "com.welratix.wear.update":
                        // Missing extras give null here. onUpdate ignores a null event, and a null
                        // collection type simply matches none of the collection checks.
                        final WatchFaceEvent event = (WatchFaceEvent)
                                intent.getSerializableExtra("extra.event");

                        final CollectionType collection = (CollectionType)
                                intent.getSerializableExtra("extra.collection_type");

                        // The -1 default makes onUpdate skip the per-theme cache removal.
                        final int themeId = intent.getIntExtra(
                                "extra.theme_id",
                                -1);

                        onUpdate(event, collection, themeId);
                        break;
                    case "com.welratix.wear.close":
                        onBackPress();
                    default:
                        // do nothing
                }
            }
        }
    }

    /**
     * Shows the button unconditionally after each handled update.
     */
    private void updateAddDesignButton() {
        mNavigationActivity.showAddDesignButton(true);
    }

    private void updateWelcomeText() {
        mNavigationActivity.updateWelcomeText();
    }
}
