/*
 * Pager adapter that provides one settings page for each theme item in a watch-face collection. It
 * keeps its own WatchFaceCollection built from the one passed in, rather than the caller's
 * reference. Each page comes from a factory keyed on the collection type and receives the
 * collection, its theme item, the calling fragment and a card-state map shared by all pages.
 * Setting a standalone collection also records its partner watch-face packages as seen. The
 * adapter remembers the pager's primary page and saves no state.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welratix.wear.ui.bus.ActiveMessageReload;
import com.welratix.wear.ui.bus.EventBus;
import com.welratix.wear.ui.fragments.cards.WatchFaceSettingsFactory;
import com.welratix.wear.utils.CommonPreferencesUtil;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;
import com.welratix.wear.watchfaces.standalone.StandaloneItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WatchFaceSettingsAdapter extends FragmentStatePagerAdapter {

    private WatchFaceCollection mWatchFaceCollection;
    private WatchFaceCollectionFragment mCallingFragment;

    /**
     * One map is shared by every page through setData and lives as long as the adapter.
     */
    private SparseArray<Boolean> mCardState;

    private WatchFaceSettingsFragment mCurrentFragment;

    public WatchFaceSettingsAdapter(FragmentManager fm) {
        super(fm);
        mCardState = new SparseArray<Boolean>();
        // Both constructors reset the static watch-face size, so each new adapter starts from it.
        WatchFaceSettingsFragment.resetWatchFaceSize();
    }

    public WatchFaceSettingsAdapter(FragmentManager fm, WatchFaceCollectionFragment fragment) {
        super(fm);
        // Only this constructor sets the calling fragment; pages built by the other one receive
        // null.
        mCallingFragment = fragment;
        mCardState = new SparseArray<Boolean>();
        WatchFaceSettingsFragment.resetWatchFaceSize();
    }

    /**
     * Clone the watch face collection instead of assigning a reference to it.
     */
    public void setWatchFaceCollection(WatchFaceCollection collection) {
        if (collection != null) {
            mWatchFaceCollection = new WatchFaceCollection(collection);

            if (collection.type == CollectionType.STANDALONE) {
                markPartnerWatchfacesAsSeen(collection);
            }
        } else {
            mWatchFaceCollection = null;
        }

        // The pager rebuilds its pages, and with a null collection getCount returns 0.
        notifyDataSetChanged();
    }

    /**
     * Collects standalone package names that are neither stored yet nor already in this batch. For
     * items with packages a, a and b, where b is already stored, the result is [a]. A non-empty
     * batch is saved and an active-message reload is posted 300 ms later; an empty batch does
     * nothing.
     */
    private void markPartnerWatchfacesAsSeen(final WatchFaceCollection collection) {
        List<String> newlySeenPartnershipWatchfaces = new ArrayList<>();
        Set<String> seenPartnershipWatchfaces = CommonPreferencesUtil.getSeenPartnershipWatchfaces();

        for (ThemeItem theme : collection.themeItems) {
            if (theme instanceof StandaloneItem) {
                StandaloneItem standaloneItem = (StandaloneItem) theme;
                String packageName = standaloneItem.getWFComponentPackage();
                if (packageName != null
                        && !newlySeenPartnershipWatchfaces.contains(packageName)
                        && !seenPartnershipWatchfaces.contains(packageName)) {
                    newlySeenPartnershipWatchfaces.add(standaloneItem.getWFComponentPackage());
                }
            }
        }

        if (!newlySeenPartnershipWatchfaces.isEmpty()) {
            CommonPreferencesUtil.addSeenPartnershipWatchfaces(newlySeenPartnershipWatchfaces);

            RunOn.mainThreadDelayed(() -> {
                EventBus.get().post(new ActiveMessageReload());
            }, 300);
        }
    }

    public WatchFaceCollection getCollection() {
        return mWatchFaceCollection;
    }

    @Override
    public int getCount() {
        return (mWatchFaceCollection != null && mWatchFaceCollection.themeItems != null ?
                mWatchFaceCollection.themeItems.size() : 0);
    }

    @Override
    public Fragment getItem(final int position) {

        // Requires a non-null collection; the pager asks only for positions below getCount.
        ThemeItem themeItem = mWatchFaceCollection.themeItems.get(position);
        WatchFaceSettingsFragment fragment = WatchFaceSettingsFactory.
                newInstance(mWatchFaceCollection.type);

        // If the factory has no fragment for this collection type, null is returned as the page.
        if (fragment != null) {
            fragment.setData(mWatchFaceCollection, themeItem, mCallingFragment, mCardState);
        }
        return fragment;
    }

    /**
     * Bounds-checked, unlike getItem: it returns null for a missing collection or a position out
     * of range.
     */
    public ThemeItem getThemeItem(int position) {
        if (mWatchFaceCollection != null && mWatchFaceCollection.themeItems != null &&
                position >= 0 && position < mWatchFaceCollection.themeItems.size()) {
            return mWatchFaceCollection.themeItems.get(position);
        }
        return null;
    }

    @Override
    public Parcelable saveState() {
        // With null, no page states are saved, so after a restore the pages are rebuilt through
        // getItem.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The cast holds because getItem creates only WatchFaceSettingsFragment pages.
        mCurrentFragment = (WatchFaceSettingsFragment) object;
    }

    public WatchFaceSettingsFragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
