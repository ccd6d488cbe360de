/*
 * ListView that shows its rows as a card peeking up from the bottom of the screen. setup adds a
 * tall, non-selectable header so the first row starts a peek height above the bottom, adds a
 * footer, and attaches the adapter. A pre-draw listener on the header turns how far the header has
 * scrolled off the top into a progress value for the interface. setTranslucentStatusBar has to be
 * called before setup. animateVisible slides and fades the list in, and adaptFooterHeight lets
 * callers resize the footer once the row height is known.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.welratix.wear.R;
import com.welratix.wear.utils.PackageUtils;

public class ConciergeListView extends ListView {

    private boolean mTranslucentStatusBar = false;
    LinearLayout.LayoutParams layoutParams;
    View footerView;
    private ConciergeListViewInterface mInterface;
    private double mStartPosition;

    public ConciergeListView(final Context context) {
        super(context);
    }

    public ConciergeListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ConciergeListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(final LayoutInflater inflater, final ListAdapter adapter, final ConciergeListViewInterface conciergeListViewInterface) {
        // Uses the list's current height, so it needs to be called after layout.
        setup(getHeight(), inflater, adapter, conciergeListViewInterface);
    }

    public void setup(final int height, final LayoutInflater inflater, final ListAdapter adapter, final ConciergeListViewInterface conciergeListViewInterface) {

        mInterface = conciergeListViewInterface;
        // The header leaves only the peek height showing. For example, a height of 1800 with a 300
        // peek gives 1500, or 1440 when a 60 px status bar is also subtracted.
        final int targetHeight = height - (int) getResources().getDimension(R.dimen.concierge_list_peek_height);
        final int finalHeight = mTranslucentStatusBar ? targetHeight - PackageUtils.getStatusBarHeight(getContext()) : targetHeight;
        final ViewGroup headerViewGroup = (ViewGroup) inflater.inflate(R.layout.onboarding_card_header_footer, this, false);
        final View innerHeaderView = headerViewGroup.findViewById(R.id.view);
        final LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) innerHeaderView.getLayoutParams();
        headerViewParams.height = finalHeight;
        innerHeaderView.setLayoutParams(headerViewParams);
        // The header takes position 0, which is why click handlers subtract one from the position.
        addHeaderView(headerViewGroup, null, false);

        final ViewGroup footerViewGroup = (ViewGroup) inflater.inflate(R.layout.onboarding_card_header_footer, this, false);
        footerView = footerViewGroup.findViewById(R.id.view);
        layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.concierge_list_default_footer_height);
        footerView.setLayoutParams(layoutParams);


        // Runs before every draw, including each scroll frame. Progress is |header top| / header
        // height, so a top of -720 with a 1440 header gives 0.5.
        headerViewGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mInterface != null) {
                    mInterface.onScrolled((float) (Math.abs(headerViewGroup.getTop()) / mStartPosition));
                }

                return true;
            }
        });

        // The header and footer are added before setAdapter.
        addFooterView(footerViewGroup, null, false);
        setAdapter(adapter);

        mStartPosition = finalHeight;
    }

    public void setInterface(final ConciergeListViewInterface conciergeListViewInterface) {
        mInterface = conciergeListViewInterface;
    }

    /**
     * Sizes the footer to fill whatever the content and the nav bar leave. For example, a list of
     * 1800 with 600 of content and a 100 bar gives 1100. When content plus bar reach the list
     * height, the footer keeps its current size.
     */
    public void adaptFooterHeight(final int newHeight) {
        final int totalHeight = getHeight();
        final int navBarHeight = (int) getResources().getDimension(R.dimen.nav_bar_height);
        if (newHeight + navBarHeight >= totalHeight) {
            return;
        }
        layoutParams.height = totalHeight - newHeight - navBarHeight;
        footerView.setLayoutParams(layoutParams);
    }

    public void setTranslucentStatusBar() {
        mTranslucentStatusBar  = true;
    }

    /**
     * Starts transparent and shifted down by the peek height, then animates to its place at full
     * opacity over 500 ms.
     */
    public void animateVisible() {
        setAlpha(0);
        setVisibility(VISIBLE);
        setTranslationY(getResources().getDimension(R.dimen.concierge_list_peek_height));

        animate()
                .translationY(0)
                .alpha(1)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(500)
                .start();
    }

    public interface ConciergeListViewInterface {
        void onScrolled(float progress);
    }
}
