/*
 * Frameless dialog that lists time zones and highlights the watch's current one. When a zone list
 * and a starting zone both exist at view creation, the equal entry is highlighted. Otherwise
 * fetchGmtTimeZoneSelection runs 100 ms later, reads the /com.welratix.wear/gmt data item for the
 * connected watch on a task thread, and picks the stored zone or one matching the stored offset.
 * Tapping a row writes the zone's id, DST flag and hour and minute offset to that data item and to
 * GMTItem, hands the zone to the target fragment and dismisses. Subclasses replace the fetch and
 * write steps.
 */
package com.welratix.wear.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.R;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.TimeZoneUtils;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.gmt.GMTItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GmtTimezoneSelectionDialogFragment extends DialogFragment {

    private ListView mListView;
    private TimezoneListAdapter mAdapter;
    /**
     * mSelectedIdIndex indexes this list but is applied to the adapter's separately loaded list,
     * so both must come back in the same order.
     */
    protected List<TimeZone> mTimezones;
    protected TimeZone mTimezone;
    protected String mConnectedWatchId;
    protected String mConnectedWatchSerial;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Defaults to 0 until a lookup sets it.
     */
    protected int mSelectedIdIndex;

    /**
     * Caches the row's text view in the view tag so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public TextView textView;
    }

    /**
     * Values go into fields through setters, not into the arguments bundle.
     */
    public static GmtTimezoneSelectionDialogFragment newInstance(GoogleApiClient googleApiClient, String connectedWatchSerial, String connectedWatchId, TimeZone timezone) {
        GmtTimezoneSelectionDialogFragment fragment = new GmtTimezoneSelectionDialogFragment();
        fragment.setGoogleApiClient(googleApiClient);
        fragment.setConnectedWatchSerial(connectedWatchSerial);
        fragment.setConnectedWatchId(connectedWatchId);
        fragment.setTimeZone(timezone);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style and theme to take
        // effect.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove the default background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View v = inflater.inflate(R.layout.fragment_gmt_timezone_selection, container, false);
        mListView = (ListView) v.findViewById(R.id.listView);
        mAdapter = new TimezoneListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mTimezones = TimeZoneUtils.loadTimezones(getContext());
        if (mTimezones == null || mTimezone == null) {
            // Without a list or a starting zone there is nothing to match here, so the overridable
            // fetchGmtTimeZoneSelection runs 100 ms later on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(this::fetchGmtTimeZoneSelection, 100);
        }
        else {
            // Only an equal zone counts; when none equals mTimezone, no row is highlighted and the
            // fade-in is not started.
            int count = mTimezones.size();
            for (int i = 0; i < count; i++) {
                if (mTimezones.get(i).equals(mTimezone)) {
                    mSelectedIdIndex = i;
                    setSelectionAndFadeIn();
                    break;
                }
            }
        }
        return v;
    }

    /**
     * Marks the row in the adapter, then after 200 ms scrolls so the row sits centred, using a top
     * offset of height/2 - childHeight/2. For example, a 400 px list with 50 px rows gives 175. It
     * then fades the list in over 400 ms. The delayed block reads getChildAt(0), so it needs at
     * least one laid-out row. The list calls are posted to the main thread, which matters because
     * the fetch path calls this method from a task thread.
     */
    private void setSelectionAndFadeIn() {
        if (mAdapter != null) {
            mAdapter.setSelectedIndex(mSelectedIdIndex);
            if (mListView != null) {
                RunOn.mainThreadDelayed(() -> {
                    int height = mListView.getHeight();
                    int childHeight = mListView.getChildAt(0).getHeight();
                    mListView.setSelectionFromTop(mSelectedIdIndex, height / 2 - childHeight / 2);
                    mListView.animate().alpha(1).setDuration(400).start();
                }, 200);


            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reloads mTimezones as a side effect before returning their display strings.
     */
    private ArrayList<String> buildTimezones() {
        mTimezones = TimeZoneUtils.loadTimezones(getActivity());
        return TimeZoneUtils.getTimeZoneStringList(mTimezones);
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    public void setConnectedWatchId(String connectedWatchId) {
        mConnectedWatchId = connectedWatchId;
    }

    public void setConnectedWatchSerial(String connectedWatchSerial) {
        mConnectedWatchSerial = connectedWatchSerial;
    }

    protected void setTimeZone(TimeZone timezone) {
        mTimezone = timezone;
    }


    protected void fetchGmtTimeZoneSelection() {
        // With a disconnected client nothing is fetched and the selection stays as it was.
        if (mGoogleApiClient.isConnected()) {
            RunOn.taskThread(() -> {
                // This is a blocking read, which is why it runs on a task thread.
                DataMap item = WearableUtils.Blocking.getOne(mGoogleApiClient, "/com.welratix.wear/gmt", mConnectedWatchId);
                if (item != null) {
                    boolean dls = false;
                    boolean timezoneFound = false;
                    boolean timezoneIsNull = true;
                    int foundIndex = -1;
                    String timezoneId = item.getString("SELECTED_TIME_ZONE_ID");
                    dls = item.getBoolean("SELECTED_TIME_ZONE_DLS", dls);
                    // Missing keys fall back to no DST, the default hour offset and 0 minutes.
                    int hour = item.getInt("SELECTED_TIME_ZONE_HOUR", TimeZoneUtils.getDefaultHourOffset());
                    int minute = item.getInt("SELECTED_TIME_ZONE_MINUTE", 0);
                    // The stored parts become milliseconds, e.g. hour 5 and minute 30 give
                    // 19,800,000.
                    long offset = TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);

                    // The stored zone is used only when its id and its offset both match
                    if (timezoneId != null && mTimezones != null) {
                        int count = mTimezones.size();
                        for (int i = 0; i < count; i++) {
                            TimeZone timezone = mTimezones.get(i);
                            if (timezoneId.equals(timezone.getID())) {
                                timezoneFound = true;
                                int rawOffset = timezone.getRawOffset();
                                // With the DST flag set, the stored offset must equal the raw
                                // offset plus DST savings. For example, Europe/London, with raw 0
                                // and 3,600,000 savings, matches hour 1 only when DST is set.
                                if (offset == (dls ? rawOffset +
                                        timezone.getDSTSavings() : rawOffset)) {
                                    timezoneIsNull = false;
                                    foundIndex = i;
                                }
                                // Stops at the first id match even when the offset differs, so a
                                // mismatched offset falls back to the offset lookup rather than
                                // searching further.
                                break;
                            }
                        }
                    }
                    // A missing or mismatched id means the row is chosen from the stored hour and
                    // minute alone.
                    mSelectedIdIndex = timezoneIsNull || !timezoneFound ? TimeZoneUtils.getTimeZoneIndexForOffset(hour, minute) : foundIndex;
                    setSelectionAndFadeIn();
                }
            });
        }
    }

    private void onGMTListItemSelected(TimeZone timeZone) {
        setGmtTimeZoneToWatch(timeZone);

    }

    /**
     * Uses the zone's offset at this moment, DST included, and splits it into hour and minute
     * parts that both keep the sign. +5:30 is 19,800,000 ms, giving 5 and 30. -2:30 is -9,000,000
     * ms, giving -2 with a remainder of -1,800,000, that is -30.
     */
    protected void setGmtTimeZoneToWatch(TimeZone timezone) {
        Date now = new Date(System.currentTimeMillis());
        String timezoneId = timezone.getID();
        boolean dls = timezone.inDaylightTime(now);
        long offset = timezone.getOffset(now.getTime());
        int hourOffset = (int) TimeUnit.MILLISECONDS.toHours(offset);
        int remaining = (int) (offset - TimeUnit.HOURS.toMillis(hourOffset));
        int minuteOffset = (int) TimeUnit.MILLISECONDS.toMinutes(remaining);

        // The local GMTItem is updated as well as the watch's data item.
        GMTItem.setTimezoneData(timezoneId, dls, hourOffset, minuteOffset);

        WearableUtils.Async.update(mGoogleApiClient,
                "/com.welratix.wear/gmt",
                mConnectedWatchId,
                (dataMap) -> {
                    dataMap.putString("SELECTED_TIME_ZONE_ID", timezoneId);
                    dataMap.putBoolean("SELECTED_TIME_ZONE_DLS", dls);
                    dataMap.putInt("SELECTED_TIME_ZONE_HOUR", hourOffset);
                    dataMap.putInt("SELECTED_TIME_ZONE_MINUTE", minuteOffset);
                    // The serial travels inside the item as targetDevice, alongside the connected
                    // watch id passed to the update call.
                    dataMap.putString("targetDevice", mConnectedWatchSerial);
                });

        returnNewTimezoneToCallingFragment(timezone);
        dismiss();
    }

    /**
     * Calls the target fragment's onActivityResult directly with request code 443, result code 0
     * and the zone under the extra key "New timezone". Without a target fragment nothing is
     * reported.
     */
    protected void returnNewTimezoneToCallingFragment(TimeZone timezone) {
        if (getTargetFragment() != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("New timezone", timezone);
            getTargetFragment().onActivityResult(443, 0, returnIntent);
        }
    }

    /**
     * Minimal ListAdapter over its own zone list. Observer registration is ignored, so the list is
     * never told its data changed, and a new selectedIndex only shows as rows are bound again.
     */
    private class TimezoneListAdapter implements ListAdapter {

        private Context context;
        private List<TimeZone> timezones;
        /**
         * -1 highlights no row until setSelectedIndex runs.
         */
        private int selectedIndex = -1;

        public TimezoneListAdapter(Context context) {
            this.context = context;
            this.timezones = TimeZoneUtils.loadTimezones(context);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            // no op
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
            // no op
        }

        @Override
        public int getCount() {
            return timezones == null ? 0 : timezones.size();
        }

        @Override
        public Object getItem(int position) {
            return timezones == null ? null : timezones.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row shares id 0, which fits hasStableIds returning false.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gmt_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TimeZone timeZone = ((TimeZone) getItem(position));
            // The offset label is computed for the current moment, so it reflects DST as of today.
            holder.textView.setText(getString(R.string.gmt_formatter, TimeZoneUtils.getTimeZoneName(timeZone), TimeZoneUtils.getTimeZoneGMTOffset(timeZone, new Date(System.currentTimeMillis()))));
            // A new listener on each bind captures this position, so a recycled row never fires
            // for the row it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGMTListItemSelected((TimeZone) TimezoneListAdapter.this.getItem(position));
                }
            });
            if (position == this.selectedIndex) {
                holder.textView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                holder.textView.setAlpha(1.0f);
            }
            else {
                holder.textView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.textView.setAlpha(0.54f);
            }
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return timezones == null || timezones.size() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Rows are reported as disabled, so ListView item clicks and selection don't apply. Taps
         * reach onGMTListItemSelected only through each row's own click listener.
         */
        @Override
        public boolean isEnabled(int i) {
            return false;
        }
    }
}
