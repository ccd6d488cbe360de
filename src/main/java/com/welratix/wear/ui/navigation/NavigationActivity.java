/*
 * Home navigation screen that adds partner-watchface prompts on top of BaseNavigationActivity.
 * Each resume reruns a Firestore query for partner watchfaces, sorts the results into counts and a
 * list, and shows or hides the new-watchfaces button. updateWelcomeText then picks one message
 * from those fields by a fixed priority. Otto events start the collection load and force a text
 * refresh, and onShowNavigationOptions plays the fragment's exit animation before opening the
 * creator chooser for a result.
 */
package com.welratix.wear.ui.navigation;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.welratix.wear.R;
import com.welratix.wear.partners.model.PartnerWatch;
import com.welratix.wear.partnership.FirestoreHelper;
import com.welratix.wear.ui.bus.ActiveMessageReload;
import com.welratix.wear.ui.bus.StartCollectionLoad;
import com.welratix.wear.ui.fragments.watchface.WatchFaceCollectionsFragment;
import com.welratix.wear.ui.partnership.PartnershipWatchfacesActivity;
import com.welratix.wear.utils.CommonPreferencesUtil;
import com.welratix.wear.utils.NotificationsUtils;
import com.welratix.wear.utils.wearable.StandaloneSyncUtils;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NavigationActivity extends BaseNavigationActivity {

    /**
     * Filled by checkPartnershipWatchfaces and read by updateWelcomeText; all four are reset at
     * the start of every check, so they describe only the latest query.
     */
    private int mPartnerWatchfacesAvailableToInstall = 0;
    private List<PartnerWatch> mPartnerWatchfacesJustInstalled = new ArrayList<>();
    private int mPartnerWatchfacesAvailableToDownload = 0;
    /**
     * Counts handled emissions, failures included; the empty startWith list makes it 1 at once, so
     * a value above 1 means the query itself has answered.
     */
    private int mPartnerWatchfacesChecked = 0;

    /** The collection load, kept apart from _disposables, which onPause and each partnership check clear; released at destroy. */
    private final CompositeDisposable mLoadDisposables = new CompositeDisposable();

    /**
     * Otto handler: on success onDependentsLoadComplete runs; an error is dropped, and
     * onDependentsLoadComplete is then not called from here.
     */
    @Subscribe
    public void onDataLoadStart(StartCollectionLoad event) {
        mLoadDisposables.add(WatchFaceController.getInstance(this)
                .loadCollections()
                .subscribe(watchFaceCollections -> {
                            onDependentsLoadComplete();
                        },
                        throwable -> {
                        }));
    }

    @Subscribe
    public void onActiveMessageReload(ActiveMessageReload event) {
        updateWelcomeText();
    }

    /**
     * Disposing the load first means its success callback cannot run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mLoadDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewWatchfaces.setVisibility(View.VISIBLE);
        mNewWatchfaces.setOnClickListener(v -> PartnershipWatchfacesActivity.startWithAnimation(NavigationActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPartnershipWatchfaces();
    }

    /**
     * Priority: pending notification message, then watchfaces to install, then just-installed
     * ones, then ones to download, then the recent-watch text; if nothing matches, the text set by
     * the base call stays.
     */
    @Override
    public void updateWelcomeText() {
        super.updateWelcomeText();

        int activeMessage = NotificationsUtils.getNextActiveMessage();

        if (activeMessage != -1) {
            updateViewWithText(getString(NotificationsUtils.getNotificationMessageResId(activeMessage)));
            mMessageCta.setVisibility(View.VISIBLE);
            mMessageCta.setText(R.string.notification_message_cta);
            mMessageCta.setOnClickListener(v -> NavigationOptionsActivity.startWithWatchTypeSelection(this));
        } else {
            if (mPartnerWatchfacesAvailableToInstall > 0) {
                updateViewWithText(mPartnerWatchfacesAvailableToInstall == 1 ? getString(R.string.wf_new_watchface_available) : getString(R.string.wf_new_watchfaces_available));
                mMessageCta.setVisibility(View.VISIBLE);
                mMessageCta.setText(R.string.wf_add_watchface);
                mMessageCta.setOnClickListener(v -> PartnershipWatchfacesActivity.startWithAnimation(NavigationActivity.this));
            } else if (!mPartnerWatchfacesJustInstalled.isEmpty()) {
                // Both strings take only the first watchface's title, so with two just installed
                // the plural form names the first of them.
                updateViewWithText(mPartnerWatchfacesJustInstalled.size() == 1 ? getString(R.string.wf_just_installed, mPartnerWatchfacesJustInstalled.get(0).getTitle()) : getString(R.string.wfs_just_installed, mPartnerWatchfacesJustInstalled.get(0).getTitle()));
                mMessageCta.setVisibility(View.INVISIBLE);
            } else if (mPartnerWatchfacesAvailableToDownload > 0) {
                updateViewWithText(getString(R.string.wfs_ready_to_download));
                mMessageCta.setVisibility(View.VISIBLE);
                mMessageCta.setText(R.string.wf_browse);
                mMessageCta.setOnClickListener(v -> PartnershipWatchfacesActivity.startWithAnimation(NavigationActivity.this));
            } else if (mPartnerWatchfacesChecked > 1) {
                mMessageCta.setVisibility(View.INVISIBLE);
                setRecentWatchWelcomeText();
            }
        }
    }

    /**
     * mFragment must be a WatchFaceCollectionsFragment or the cast throws; the chooser opens only
     * once the fragment's animation ends.
     */
    @Override
    protected void onShowNavigationOptions() {
        ((WatchFaceCollectionsFragment) mFragment).onShowNavigationOptions(new android.support.wearable.view.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Request code 1450 with no transition; the chooser forwards its result request,
                // so a result set later in the chain, such as 1550 on back from watch type
                // selection, comes back to this activity.
                startActivityForResult(new Intent(NavigationActivity.this, NavigationChooseCreatorActivity.class)
                                .setAction(NavigationOptionsActivity.ACTION_SELECT_WATCH)
                                .putExtra(NavigationOptionsActivity.EXTRA_FROM_NAVIGATION, true),
                        1450,
                        ActivityOptions.makeCustomAnimation(NavigationActivity.this,
                                0,
                                0)
                                .toBundle());
            }
        });
    }

    /**
     * Rebuilds the partner state from scratch on each resume; the seen and installed sets are read
     * here and passed to the query as contains predicates.
     */
    private void checkPartnershipWatchfaces() {
        Set<String> seenPartnerships = CommonPreferencesUtil.getSeenPartnershipWatchfaces();
        Set<String> installedCreators = StandaloneSyncUtils.getInstalledStandalonesPackages();

        mPartnerWatchfacesAvailableToInstall = 0;
        mPartnerWatchfacesJustInstalled = new ArrayList<>();
        mPartnerWatchfacesAvailableToDownload = 0;
        mPartnerWatchfacesChecked = 0;

        // Disposing the previous check keeps an older, slower query from overwriting the counters
        // just reset.
        _disposables.clear();
        // Query work runs on the io scheduler and results arrive on the main thread where views
        // are touched; startWith first emits an empty list, so the handler runs once with no
        // watchfaces, hiding the button, before the query answers.
        _disposables.add(FirestoreHelper.getPartnershipWatchfacesObservable(installedCreators::contains, seenPartnerships::contains)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .startWith((List<PartnerWatch>) new ArrayList<PartnerWatch>())
                .subscribe(partnerWatches -> {

                            mPartnerWatchfacesChecked++;
                            List<PartnerWatch> notSeenAvailableToInstall = new ArrayList<>();
                            List<PartnerWatch> installedJustAfterOpeningApp = new ArrayList<>();
                            List<PartnerWatch> availableToDownload = new ArrayList<>();
                            // Not installed and not seen means to install, installed but not seen
                            // means just installed, not installed but seen means to download;
                            // installed and seen ones are left out. E.g. A (not installed, not
                            // seen) and B (installed, not seen) give one to install and one just
                            // installed.
                            for (PartnerWatch partnerWatch : partnerWatches) {
                                if (!partnerWatch.getInstalled() && !partnerWatch.getSeenByUser()) {
                                    notSeenAvailableToInstall.add(partnerWatch);
                                } else if (partnerWatch.getInstalled() && !partnerWatch.getSeenByUser()) {
                                    installedJustAfterOpeningApp.add(partnerWatch);
                                } else if (!partnerWatch.getInstalled() && partnerWatch.getSeenByUser()) {
                                    availableToDownload.add(partnerWatch);
                                }
                            }

                            // Any watchface to install wins: only that count is set and the button
                            // shows; otherwise the button hides and the other two values are
                            // replaced. In the example above the count becomes 1 and B is not
                            // recorded.
                            if (!notSeenAvailableToInstall.isEmpty()) {
                                mNewWatchfaces.setVisibility(View.VISIBLE);
                                mPartnerWatchfacesAvailableToInstall = notSeenAvailableToInstall.size();
                            } else {
                                mNewWatchfaces.setVisibility(View.INVISIBLE);
                                mPartnerWatchfacesJustInstalled = installedJustAfterOpeningApp;
                                mPartnerWatchfacesAvailableToDownload = availableToDownload.size();
                            }

                            if (recentWatchMessageInitialised()) {
                                updateWelcomeText();
                            }
                        },
                        throwable -> {
                            // A failed query still counts as an answer, so the text can fall
                            // through to the recent-watch message with the values left by the
                            // empty first emission.
                            mPartnerWatchfacesChecked++;
                            if (recentWatchMessageInitialised()) {
                                updateWelcomeText();
                            }
                        })
        );
    }
}
