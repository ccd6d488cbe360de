/*
 * Shows a fixed list of six watch-face types and reports the one the user picks to the host
 * activity through WatchTypeSelectionListener. onCreateView inflates the layout and then schedules
 * two delayed steps on the main thread. After 700 ms the heading fades in. After 1400 ms the
 * ConciergeListView is set up with the adapter and slides into view. Each step runs only if the
 * fragment is still added. While the list scrolls, onScrolled fades and lifts the heading and
 * fades the activity's back button, so the list, the heading and the host activity share one
 * scroll progress value.
 */
package com.welratix.wear.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.onboarding.ConciergeListView;
import com.welratix.wear.utils.CommonPreferencesUtil;
import com.welratix.wear.utils.RunOn;

public class NewWatchTypeSelectionFragment extends Fragment implements ConciergeListView.ConciergeListViewInterface {

    /**
     * Static, so all instances share it. It is reset in every onCreateView to the negated
     * dimension, which makes the heading move up. For example, a 80 px dimension gives -80, and a
     * progress of 0.5 then shifts the heading by -40.
     */
    private static int MAX_TRANSLATION;

    /**
     * Row order of the list: getItem and getView index this array directly, so the row position
     * equals the array index.
     */
    private static final WatchType[] WATCH_TYPES = new WatchType[]{
            WatchType.HEUER_01,
            WatchType.THREE_HAND,
            WatchType.GMT,
            WatchType.CHRONO,
            WatchType.CHRONO_2,
            WatchType.CHRONO_1
    };

    /**
     * Read from the arguments in onCreate, and decides in onCreateView whether the extra text is
     * shown.
     */
    private boolean mFromNavigation = false;

    private WatchTypeAdapter mAdapter;
    private View mTextLayoutView;
    private ConciergeListView mListView;
    private WatchTypeSelectionListener mWatchTypeSelectionListener;
    private NavigationOptionsActivity mActivity;
    private LayoutInflater mInflater;

    public NewWatchTypeSelectionFragment() {
    }

    /**
     * Puts the flag into the fragment arguments under the same key that onCreate reads, so the
     * value survives the fragment being recreated.
     */
    public static NewWatchTypeSelectionFragment newInstance(boolean fromNavigation) {
        Bundle args = new Bundle();
        NewWatchTypeSelectionFragment fragment = new NewWatchTypeSelectionFragment();
        args.putBoolean("com.welratix.wear.ui.navigation.from_navigation", fromNavigation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each field is set only when the context has the matching type. Otherwise it stays null,
        // which is why onScrolled checks mActivity before using it.
        if (context instanceof NavigationOptionsActivity){
            mActivity = (NavigationOptionsActivity) context;
        }

        if (context instanceof WatchTypeSelectionListener) {
            mWatchTypeSelectionListener = (WatchTypeSelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notification message 3 is switched off as soon as this screen is created, if it is still
        // active.
        if (CommonPreferencesUtil.isNotificationMessageActive(3)) {
            CommonPreferencesUtil.disableNotificationMessage(3);
        }
        if (getArguments() != null) {
            mFromNavigation = getArguments().getBoolean("com.welratix.wear.ui.navigation.from_navigation", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.fragment_configurator_watch_selector, container, false);

        MAX_TRANSLATION = - (int) getResources().getDimension(R.dimen.concierge_list_max_text_translation);
        mTextLayoutView = view.findViewById(R.id.text_layout);

        mListView = (ConciergeListView) view.findViewById(R.id.watch_chooser_view);

        mInflater = LayoutInflater.from(getActivity());

        // Must come before mListView.setup, because setup reads this flag to subtract the status
        // bar height from the header.
        mListView.setTranslucentStatusBar();

        ((BaseActivity)getActivity()).addStatusBarTopMarginsToView(mTextLayoutView);

        final View extraTextView = view.findViewById(R.id.extra_text);
        // The extra text is visible only when the screen was opened from navigation.
        extraTextView.setVisibility(mFromNavigation ? View.VISIBLE : View.GONE);

        mAdapter = new WatchTypeAdapter();

        // The isAdded check matters because the delayed runnable can fire after the fragment has
        // been removed, and it would then animate views of a fragment that is no longer shown.
        RunOn.mainThreadDelayed(() -> {
            if (isAdded()) {
                mTextLayoutView.setVisibility(View.VISIBLE);
                mTextLayoutView.startAnimation(AnimationUtils.loadAnimation(getContext (), R.anim.fade_in_concierge));
            }
        }, 700);

        // setup measures the list with its own getHeight, so it runs after layout has happened.
        // The fragment passes itself as the interface that receives scroll progress.
        RunOn.mainThreadDelayed(() -> {
            if (isAdded()) {
                mListView.setup(mInflater, mAdapter, this);
                mListView.animateVisible();
            }
        }, 1400);

        return view;
    }

    @Override
    public void onScrolled(float progress) {
        // Alpha falls faster than progress. At 0.5 it is 1 - 0.6 = 0.4, and it reaches 0 at about
        // 0.83.
        mTextLayoutView.setAlpha(1-(1.2f * progress));
        mTextLayoutView.setTranslationY(MAX_TRANSLATION * progress);
        // The back button is fully visible up to progress 0.1 and hidden from 0.3. In between, -5p
        // + 1.5 falls linearly from 1 at 0.1 to 0 at 0.3, so 0.2 gives 0.5.
        if (mActivity != null) {
            if (progress <= 0.1f) {
                mActivity.setBackButtonAlpha(1.0f);
            } else if (progress >= 0.3f) {
                mActivity.setBackButtonAlpha(0.0f);
            } else {
                mActivity.setBackButtonAlpha( -5f * progress + 1.5f);
            }
        }
    }

    /**
     * Holds one row's views plus the type last bound to it. Rows are recycled, so bind overwrites
     * watchType each time and a click reports the type the row currently shows.
     */
    private class WatchTypeViewHolder implements View.OnClickListener {

        WatchType watchType;

        TextView titleView;
        TextView descriptionView;
        ImageView previewView;
        TextView chooseButton;

        protected WatchTypeViewHolder (View v) {
            titleView = (TextView) v.findViewById(R.id.watch_face_title);
            descriptionView = (TextView) v.findViewById(R.id.watch_face_description);
            previewView = (ImageView) v.findViewById(R.id.watch_face_preview);
            chooseButton = (TextView) v.findViewById(R.id.watch_face_choose_button);
            chooseButton.setOnClickListener(this);
        }

        void bind(WatchType watchType) {
            this.watchType = watchType;
            String title;
            String description;
            int previewDrawableId;

            // default falls through to THREE_HAND, so any type without its own case gets the
            // three-hand title, description and preview. This also guarantees that all three
            // locals are assigned.
            switch (watchType) {
                default:
                case THREE_HAND:
                    title = getString(R.string.face_label_3hand);
                    description = getString(R.string.three_hand_watch_description);
                    previewDrawableId = R.drawable.preview_threehand_black;
                    break;

                case CHRONO:
                    title = getString(R.string.face_label_chronograph);
                    description = getString(R.string.chrono_3_watch_description);
                    previewDrawableId = R.drawable.preview_chrono3_black;
                    break;

                case CHRONO_1:
                    title = getString(R.string.face_label_chronograph_1_counter);
                    description = getString(R.string.chrono_1_watch_description);
                    previewDrawableId = R.drawable.preview_chrono1_black;
                    break;

                case CHRONO_2:
                    title = getString(R.string.face_label_chronograph_2_counter);
                    description = getString(R.string.chrono_2_watch_description);
                    previewDrawableId = R.drawable.preview_chrono2_black;
                    break;

                case GMT:
                    title = getString(R.string.face_label_gmt);
                    description = getString(R.string.gmt_watch_description);
                    previewDrawableId = R.drawable.preview_gmt_black;
                    break;

                case HEUER_01:
                    title = getString(R.string.face_label_heuer_01);
                    description = getString(R.string.heuer_01_watch_description);
                    previewDrawableId = R.drawable.preview_heuer01_ths_default;
                    break;

            }

            titleView.setText(title);
            descriptionView.setText(description);
            previewView.setImageResource(previewDrawableId);
        }

        @Override
        public void onClick(View view) {
            // Forwards the row's type to the listener captured in onAttach.
            mWatchTypeSelectionListener.onWatchTypeSelected(watchType);
        }
    }

    /**
     * Serves the fixed WATCH_TYPES array, and each item id is simply its position.
     */
    private class WatchTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return WATCH_TYPES.length;
        }

        @Override
        public Object getItem(int position) {
            return WATCH_TYPES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            WatchTypeViewHolder holder;
            // A recycled view already carries its holder in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.watch_type_recycler_item, parent, false);
                holder = new WatchTypeViewHolder(v);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (WatchTypeViewHolder) v.getTag();
            }
            holder.bind(WATCH_TYPES[position]);
            return v;
        }
    }

    /**
     * Implemented by the host context; onAttach picks it up by an instanceof check.
     */
    public interface WatchTypeSelectionListener {
        void onWatchTypeSelected(WatchType watchType);
    }
}
