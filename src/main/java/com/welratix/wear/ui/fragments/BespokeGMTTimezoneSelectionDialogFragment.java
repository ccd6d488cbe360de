/*
 * Timezone picker for a bespoke watch item. It preselects the zone stored on the item's GMTWatch
 * instead of reading the data layer. A pick writes the zone id into that watch, stamps the update
 * times, syncs the item to the given node, reports the zone to the target fragment and closes.
 */
package com.welratix.wear.ui.fragments;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;

import java.util.Date;
import java.util.TimeZone;

public class BespokeGMTTimezoneSelectionDialogFragment extends GmtTimezoneSelectionDialogFragment {
    private GMTWatch mWatch;
    private BespokeItem mBespokeItem;
    private String mNodeId;

    public static BespokeGMTTimezoneSelectionDialogFragment newInstance(GoogleApiClient googleApiClient, String connectedWatchSerial, String nodeId, BespokeItem bespokeItem, TimeZone timezone) {
        BespokeGMTTimezoneSelectionDialogFragment fragment = new BespokeGMTTimezoneSelectionDialogFragment();
        fragment.setGoogleApiClient(googleApiClient);
        fragment.setConnectedWatchSerial(connectedWatchSerial);
        fragment.mNodeId = nodeId;
        fragment.mBespokeItem = bespokeItem;
        // The item's watch must be a GMTWatch, or this cast throws.
        fragment.mWatch = (GMTWatch) bespokeItem.getWatch();
        fragment.setTimeZone(timezone);
        return fragment;
    }

    @Override
    protected void fetchGmtTimeZoneSelection() {
        // Sets only the index; the base onCreateView reaches this when it has no list or no
        // starting zone.
        mSelectedIdIndex = findTimeZoneIndex();
    }

    /**
     * Returns the index of the watch's stored zone id. With no match it returns the last
     * Europe/London index seen, else 0, which is also the result for a null list. Example: list
     * [A, Europe/London, B] with id B gives 2, and with id X gives 1.
     */
    private int findTimeZoneIndex() {
        String id = mWatch.getTimezoneId();
        int londonIndex = 0;
        int count = mTimezones == null ? 0 : mTimezones.size();

        for (int i = 0; i < count; i++) {
            String timeZoneId = mTimezones.get(i).getID();
            if (timeZoneId.equals(id)) {
                return i;
            }
            if (timeZoneId.equals("Europe/London")) {
                londonIndex = i;
            }
        }

        return londonIndex;
    }

    @Override
    protected void setGmtTimeZoneToWatch(TimeZone timezone) {
        mWatch.getUserData().setDateUpdated(new Date());
        mWatch.setTimezoneId(timezone.getID());
        mWatch.setUserDataName();
        // One Date is shared by the user-data stamp and the item's last-updated time, so both hold
        // the same millisecond value.
        Date date = new Date();
        mWatch.getUserData().setDateUpdated(date);
        mBespokeItem.setLastUpdated(date.getTime());
        BespokeSyncUtil.update(mGoogleApiClient, mNodeId, mBespokeItem.getId(), mWatch);
        Logger.d("setGmtTimeZoneToWatch new timezone " + timezone);
        returnNewTimezoneToCallingFragment(timezone);
        dismiss();
    }
}
