/*
 * Classic card for the GMT face that adds a second-time-zone module between the name and ambient
 * modules. Zone changes are shared through the local broadcast "ClassicGMTChanged". The sender
 * unregisters itself while sending, so only other registered instances set mFetchedTimezone from
 * it. The saved zone in GMTItem is matched to an entry of the loaded zone list by id and offset,
 * falling back to offset alone.
 */
package com.welratix.wear.ui.fragments.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welratix.wear.R;
import com.welratix.wear.ui.fragments.watchface.WatchFaceCollectionFragment;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.utils.TimeZoneUtils;
import com.welratix.wear.watchfaces.gmt.GMTItem;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GMTSettingsFragment extends ClassicSettingsFragment {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives for the fragment's
     * lifetime.
     */
    private BroadcastReceiver mClassicGMTChanged;

    public GMTSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassicGMTChanged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is read back as the TimeZone put under the same key in
                // onTimezoneUpdate; a null intent is ignored.
                if (intent != null) {
                    mFetchedTimezone = (TimeZone) intent.getSerializableExtra("New timezone");
                    onFetchedGmtTimeZone();
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mClassicGMTChanged, new IntentFilter("ClassicGMTChanged"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mClassicGMTChanged);
        super.onDestroy();
    }

    @Override
    protected void setModules(LayoutInflater inflater) {
        mLayout.findViewById(R.id.imgDelete).setVisibility(View.GONE);
        augmentTopMargin();
        useNameTVModule(inflater);
        useGMTModule(inflater);
        // Adds a gap sized by an integer resource between the GMT and ambient modules.
        addVerticalSpace(getResources().getInteger(R.integer.ambient_mode_settings_top_margin));
        useAmbientLumiModule(inflater);
    }

    @Override
    protected void onTimezoneUpdate(TimeZone timezone) {
        super.onTimezoneUpdate(timezone);
        // Only broadcasts when a zone is given and the parent is a WatchFaceCollectionFragment.
        if (timezone != null && getParentFragment() != null && getParentFragment() instanceof WatchFaceCollectionFragment) {
            Intent intent = new Intent("ClassicGMTChanged");
            intent.putExtra("New timezone", timezone);
            // Unregister while broadcasting so this fragment does not receive its own change
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mClassicGMTChanged);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mClassicGMTChanged, new IntentFilter("ClassicGMTChanged"));
        }
    }

    @Override
    protected void onSelectedThemeUpdate() {
        super.onSelectedThemeUpdate();
        fetchGmtTimeZoneSelection();
    }

    private void useGMTModule(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_collection_card_gmt_module, null);
        mGMTDisplay = (TextViewPlus) v.findViewById(R.id.tvGMTDisplay);
        RelativeLayout mChangeSettingsContainer = (RelativeLayout) v.findViewById(R.id.changeGMTContainer);

        TimeZoneUtils.loadTimezones(getActivity());
        fetchGmtTimeZoneSelection();

        v.findViewById(R.id.commentStub).setVisibility(View.VISIBLE);
        ((TextViewPlus) v.findViewById(R.id.tvComment)).setText(R.string.boc_comment_module_classic_gmt);

        // The whole change container acts as one tap target handled by this fragment.
        mChangeSettingsContainer.setOnClickListener(this);

        if (mModuleContainer != null) {
            mModuleContainer.addView(v);
        }
    }

    @Override
    protected void setButtons() {
        setSettingsButtonVisible(true);
        hideDeleteFromBoC();
        setEditDesignButtonVisible(false);
    }

    private void fetchGmtTimeZoneSelection() {
        // The zone list is loaded through the activity, so nothing is fetched while detached.
        if (getActivity() == null)
            return;

        String timezoneId = GMTItem.getTimezoneId();
        boolean timezoneDLS = GMTItem.getTimezoneDLS();
        int timezoneOffsetHour = GMTItem.getTimezoneOffsetHour();
        int timezoneOffsetMinute = GMTItem.getTimezoneOffsetMinute();
        // Rebuilds the saved offset in milliseconds. For example, 5 h 30 min gives 19,800,000 ms.
        long savedOffset = TimeUnit.HOURS.toMillis(timezoneOffsetHour) + TimeUnit.MINUTES.toMillis(timezoneOffsetMinute);
        boolean offsetMatch = false;
        boolean noTimezoneId = false;

        if (timezoneId == null) {
            noTimezoneId = true;
        }

        List<TimeZone> allTimezones = TimeZoneUtils.loadTimezones(getActivity());
        int sized = allTimezones.size();
        int id = -1;

        // Use the saved zone only if its id and offset still match; otherwise fall back to the offset
        if (!noTimezoneId) {
            for (int index = 0; index < sized; index++) {
                TimeZone timeZone = allTimezones.get(index);
                if (timezoneId.equals(timeZone.getID())) {
                    int offset = timeZone.getRawOffset();
                    // With the DST flag saved, the zone's DST savings are added. For example, a
                    // raw offset of 3,600,000 plus 3,600,000 must equal a saved 2 h offset.
                    if (timezoneDLS) {
                        offset += timeZone.getDSTSavings();
                    }
                    if (savedOffset == offset) {
                        offsetMatch = true;
                        id = index;
                    }
                    // The loop stops at the first id match, whether or not the offset agreed.
                    break;
                }
            }
        }

        // If the offset also finds nothing, id stays -1, mFetchedTimezone keeps its previous
        // value, and onFetchedGmtTimeZone is still called.
        if (!offsetMatch) {
            id = TimeZoneUtils.getTimeZoneIndexForOffset(timezoneOffsetHour, timezoneOffsetMinute);
        }

        if (id != -1) {
            mFetchedTimezone = allTimezones.get(id);
        }
        onFetchedGmtTimeZone();
    }
}
