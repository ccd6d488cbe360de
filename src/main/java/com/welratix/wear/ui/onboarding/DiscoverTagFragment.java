/*
 * Runs the discover screen. The view is inflated with a dots indicator, then two steps are queued
 * through runNext. The first reveals the two messages and hides the dots. The second builds
 * DiscoverAdapter around a separately inflated content view, attaches it to ConciergeListView and
 * starts the retail loop. displayFrameAndWait cycles through the retail views, inflating a layout
 * by holder type into mFrameRetail and rescheduling itself after each holder's duration until
 * onDestroyView sets finished. Values from the list listener feed dimText, which fades and shifts
 * the messages.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.retail.holder.RetailViewHolder;
import com.welratix.wear.retail.view.BaseRetailView;
import com.welratix.wear.utils.RunOn;

import java.util.List;

public class DiscoverTagFragment extends OnboardingFragment {

    /**
     * Holds a negated dimension, set in each onCreateView, so a positive dim moves the messages
     * upward.
     */
    private static int MAX_TRANSLATION;
    ConciergeListView conciergeListView;
    private View mContentView;
    private SquareFrameLayout mFrameRetail;
    private RelativeLayout mTempLayout1;
    private RelativeLayout mTempLayout2;
    private TextView mMsg1Txt;
    private TextView mMsg2Txt;
    private List<BaseRetailView> mRetailViewList;
    /**
     * Index of the retail view currently shown; it starts at -1 so the first increment selects
     * index 0.
     */
    private int cursor;
    private boolean finished;
    private LayoutInflater mInflater;
    private DiscoverAdapter mAdapter;

    public static DiscoverTagFragment newInstance() {
        return new DiscoverTagFragment();
    }

    /**
     * One dim value drives both fade and shift: at dim 0.5 the alpha is 1 - 0.6 = 0.4 and the
     * texts sit halfway to MAX_TRANSLATION. The alpha reaches 0 at about dim 0.83, before the full
     * translation. The host activity must be a HardwareCheckActivity for the bar button update.
     */
    private void dimText(float dim) {
        mMsg1Txt.setAlpha(1f - 1.2f * dim);
        mMsg2Txt.setAlpha(1f - 1.2f * dim);
        mMsg1Txt.setTranslationY(MAX_TRANSLATION * dim);
        mMsg2Txt.setTranslationY(MAX_TRANSLATION * dim);
        if (getActivity() != null) {
            ((HardwareCheckActivity) getActivity()).setAlphaOnBarButton(getAlphaLogic(dim));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_tag, null);
        MAX_TRANSLATION = -(int) getResources().getDimension(R.dimen.concierge_list_max_text_translation);
        mContentView = inflater.inflate(R.layout.discover_item, null);
        mFrameRetail = (SquareFrameLayout) mContentView.findViewById(R.id.frameRetail);

        mMsg1Txt = (TextView) view.findViewById(R.id.msg1);
        mMsg2Txt = (TextView) view.findViewById(R.id.msg2);

        finished = false;
        mInflater = inflater;

        //init
        setInitialState();

        showDots();
        runNext(() -> {
            // Each queued step returns early if the fragment is no longer added, since it touches
            // views and getView.
            if (!isAdded()) {
                return;
            }
            mMsg1Txt.setVisibility(View.VISIBLE);
            mMsg1Txt.startAnimation(mFadeInAnim);
            mMsg2Txt.setVisibility(View.VISIBLE);
            mMsg2Txt.startAnimation(mFadeInAnim);
            getView().findViewById(R.id.dots).setVisibility(View.GONE);
        });
        runNext(() -> {
            if (!isAdded()) {
                return;
            }
            mAdapter = new DiscoverAdapter(mContentView, mFrameRetail, (RelativeLayout) mContentView.findViewById(R.id.watchLayout),
                    (ImageView) mContentView.findViewById(R.id.frameView), new DiscoverAdapter.DiscoverListener() {
                @Override
                public void onLearnMoreClicked() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.discover_tag_url)));
                    startActivity(browserIntent);
                }

                @Override
                public void onHeightMeasured(int height) {
                    // getCount is always 1 here, so the footer height equals the measured content
                    // height.
                    conciergeListView.adaptFooterHeight(height * mAdapter.getCount());
                }
            });

            conciergeListView = ((ConciergeListView) view.findViewById(R.id.listView));
            // The listener's float value is passed straight to dimText.
            conciergeListView.setup(inflater, mAdapter, f -> {
                dimText(f);
            });

            conciergeListView.animateVisible();

            displayFrameAndWait();
        });

        return view;
    }

    private void setInitialState() {
        // The list is kept across view recreations; only the cursor is reset.
        if (mRetailViewList == null) {
            mRetailViewList = RetailViewHolder.initList();
        }
        cursor = -1;
    }

    private void displayFrameAndWait() {
        // Wraps around: with three retail views the cursor runs 0, 1, 2, 0 and so on.
        ++cursor;
        if (cursor >= mRetailViewList.size()) {
            cursor = 0;
        }
        BaseRetailView retailView = mRetailViewList.get(cursor);
        RelativeLayout frame = null;
        switch (retailView.getHolder().getType()) {
            case TYPE_SIMPLE:
                frame = (RelativeLayout) mInflater.inflate(R.layout.retail_mode_simple, null);
                break;
            case TYPE_TEXT:
                frame = (RelativeLayout) mInflater.inflate(R.layout.retail_mode_text, null);
                break;
            case TYPE_TEXT_ICON:
                frame = (RelativeLayout) mInflater.inflate(R.layout.retail_mode_text_and_icon, null);
                break;
            case TYPE_CONFIGURATOR:
                frame = (RelativeLayout) mInflater.inflate(R.layout.retail_mode_configurator, null);
                break;
            default:
                break;
        }
        // A holder type outside the four cases leaves frame null, so nothing is added for that
        // turn, but the loop still schedules the next one.
        if (frame != null) {
            mFrameRetail.addView(frame);
            frame.setVisibility(View.VISIBLE);
            retailView.animate(frame, mAdapter.getScaleFactor());
        }

        // Frames rotate through mTempLayout1 and mTempLayout2: the frame added two calls ago is
        // detached, so only the current and previous frames stay in mFrameRetail.
        if (mTempLayout2 != null && mTempLayout2.getParent() != null) {
            ((ViewGroup) (mTempLayout2.getParent())).removeView(mTempLayout2);
        }
        mTempLayout2 = mTempLayout1;
        mTempLayout1 = frame;
        // finished is set to false in onCreateView and to true in onDestroyView. While it stays
        // false, the loop reschedules itself after each holder's duration.
        if (!finished) {
            // The delayed task compares this captured layout with mFrameRetail, so a loop started
            // for an earlier view stops once onCreateView has replaced mFrameRetail.
            final SquareFrameLayout frameRetail = mFrameRetail;
            RunOn.mainThreadDelayed(() -> {
                if (!finished && frameRetail == mFrameRetail) {
                    displayFrameAndWait();
                }
            }, retailView.getHolder().getDuration());
        }
    }

    @Override
    public void onDestroyView() {
        // Set before the view is torn down, so any pending delayed task stops instead of
        // rescheduling.
        finished = true;
        super.onDestroyView();
    }
}
