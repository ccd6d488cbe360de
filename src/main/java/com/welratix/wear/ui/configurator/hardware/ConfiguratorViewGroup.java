/*
 * Stacks one ConfiguratorViewPager per row, each with its own CarouselPageIndicator, and adds a
 * horizontal strip of header cells; tapping a header switches which row's pager takes touches and
 * shows its indicator. mChoice keeps the selected column of each row and mTranslator maps a header
 * position to a row index. The calls must come in order: setViews, then setContent, then
 * optionally setSavedConfig and setTranslationScheme, then activateAndUse. Page callbacks from
 * every pager update mChoice for mCurrentRow and report the row and column to the
 * PageSelectionListener. lock and unlock switch all touch input off and back on.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.welratix.wear.R;
import com.welratix.wear.ui.views.CarouselPageIndicator;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * -Encapsulates buttons handling logic, page indicators handling, adapters and fragments
 */
public class ConfiguratorViewGroup extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set by setViews; header cells go into mScrollContainer, and each row's RelativeLayout goes
     * into mPagerContainer, where the rows overlap.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mScrollContainer;
    private FrameLayout mPagerContainer;

    /**
     * Indexed by row; setContent checks that it has as many entries as mHeaders, and every per-row
     * list below is built to that size.
     */
    private List<BaseConfiguratorPagerAdapter> mAdapters;
    private List<HeaderItem> mHeaders;

    private PageSelectionListener mInterface;
    private List<ImageView> mIcons;
    private List<TextView> mTexts;
    private List<View> mHeaderCells;
    private List<CarouselPageIndicator> mIndicators;
    private List<ConfiguratorViewPager> mPagers;
    /**
     * The selected page of each row; setSavedConfig stores the caller's array itself, so later
     * page changes write into that array, and getSavedConfiguration returns it.
     */
    private int[] mChoice;
    /**
     * Header position to row index; identity after setContent unless setTranslationScheme replaces
     * it.
     */
    private int[] mTranslator;
    private int mCurrentRow;
    private int mCurrentColumn;
    /**
     * When false, onPageScrolled and onPageSelected return early, so programmatic page jumps do
     * not rewrite mChoice or the indicators.
     */
    private boolean mEnableScrollListener = true;
    /**
     * Null until setSavedConfig; a true entry makes onHeaderClicked set that row's indicator again
     * the first time the row is shown.
     */
    private boolean[] mIndicatorRedrawNeeded = null;

    private LayoutInflater mInflater;
    private Context mContext;

    private boolean mIsViewLocked = false;

    public ConfiguratorViewGroup(Context context) {
        super(context);
        setContextAndInflater(context);
    }

    public ConfiguratorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContextAndInflater(context);
    }

    public ConfiguratorViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContextAndInflater(context);
    }

    private void setContextAndInflater(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setInterface(PageSelectionListener listener) {
        mInterface = listener;
    }

    /**
     * Clears both the View enabled flag and the pager's own touch flag, because
     * ConfiguratorViewPager checks only its own flag for touches; needs setContent to have built
     * mPagers.
     */
    public void lock() {
        mIsViewLocked = true;
        mEnableScrollListener = false;
        int size = mPagers.size();
        for (int i = 0; i < size; i++) {
            mPagers.get(i).forceEnabling(false);
            mPagers.get(i).setEnabled(false);
        }
    }

    /**
     * Only the pager of mCurrentRow gets touches back; the other rows stay off.
     */
    public void unlock() {
        mIsViewLocked = false;
        mEnableScrollListener = true;
        int size = mPagers.size();
        for (int i = 0; i < size; i++) {
            mPagers.get(i).forceEnabling(i == mCurrentRow);
            mPagers.get(i).setEnabled(i == mCurrentRow);
        }
    }

    /**
     * A null config is ignored; a config whose length differs from the header count throws. Each
     * pager jumps without animation while the listener is off, and the listener is switched back
     * on 200 ms later on the main thread, so page callbacks from these jumps within that window
     * are ignored.
     */
    public void setSavedConfig(int[] config) {
        if (config == null) {
            return;
        }

        if (mHeaders == null) {
            throw new IllegalStateException("ConfiguratorViewGroup.setSavedConfig() must be called AFTER ConfiguratorViewGroup.setViews() and ConfiguratorViewGroup.setContent()");
        }

        if (mHeaders.size() != config.length) {
            throw new IllegalStateException("ConfiguratorViewGroup.setSavedConfig() with a savedConfig that can't be loaded");
        }

        mChoice = config;
        mIndicatorRedrawNeeded = new boolean[mChoice.length];
        mEnableScrollListener = false;
        final int size = mPagers.size();
        for (int i = 0; i < size; i++) {
            mPagers.get(i).setCurrentItem(mChoice[i], false);
            mIndicators.get(i).setPageAndPercentage(mChoice[i], 0);
            // Every row except the first is flagged, so onHeaderClicked sets its indicator again
            // when that row is first shown.
            mIndicatorRedrawNeeded[i] = i != 0;
        }
        RunOn.mainThreadDelayed(() -> mEnableScrollListener = true, 200);
    }

    /**
     * Must follow setContent, because setInitialState resets mTranslator to the identity; a null
     * scheme throws NullPointerException. With scheme {2, 0, 1}, header 0 opens row 2.
     */
    public void setTranslationScheme(int[] scheme) {
        if (mHeaders == null) {
            throw new IllegalStateException("ConfiguratorViewGroup.setSavedConfig() must be called AFTER ConfiguratorViewGroup.setViews() and ConfiguratorViewGroup.setContent()");
        }

        if (mHeaders.size() != scheme.length) {
            throw new IllegalStateException("ConfiguratorViewGroup.setSavedConfig() with a savedConfig that can't be loaded");
        }

        mTranslator = scheme;
    }

    public void setViews(HorizontalScrollView scrollView, LinearLayout scrollContainer, FrameLayout pagerContainer) {

        mScrollView = scrollView;
        mScrollContainer = scrollContainer;
        mPagerContainer = pagerContainer;
    }

    /**
     * Headers are built before the pagers, and setInitialState runs last, so setSavedConfig and
     * setTranslationScheme can only work after this call.
     */
    public void setContent(List<BaseConfiguratorPagerAdapter> adapters, List<HeaderItem> headers) {

        if (mScrollView == null || mScrollContainer == null || mPagerContainer == null) {
            throw new IllegalStateException("ConfiguratorViewGroup.setContent() must be called AFTER ConfiguratorViewGroup.setViews()");
        }
        if (adapters == null) {
            throw new IllegalStateException("ConfiguratorViewGroup.setContent() with a null list of adapters");
        }
        if (adapters.size() == 0) {
            throw new IllegalStateException("ConfiguratorViewGroup.setContent() with an empty list of adapters");
        }
        if (headers == null) {
            throw new IllegalStateException("ConfiguratorViewGroup.setContent() with a null list of mHeaders");
        }
        if (headers.size() == 0) {
            throw new IllegalStateException("ConfiguratorViewGroup.setContent() with an empty list of mHeaders");
        }
        if (headers.size() != adapters.size()) {
            throw new IllegalStateException("ConfiguratorViewGroup.setContent() with lists of different size");
        }

        setHeaders(headers);
        setAdapters(adapters);
        setInitialState();
    }

    public int[] getSavedConfiguration() {
        return mChoice;
    }

    /**
     * Starts at row 0 and column 0 for every row, with an identity translator; calling setContent
     * again resets any saved config or scheme.
     */
    private void setInitialState() {
        mCurrentRow = 0;
        mCurrentColumn = 0;
        mChoice = new int[mHeaders.size()];
        mTranslator = new int[mHeaders.size()];
        mEnableScrollListener = false;
        final int size = mHeaders.size();
        for (int i = 0; i < size; i++) {
            mChoice[i] = 0;
            mTranslator[i] = i;
        }
        mEnableScrollListener = true;
    }


    private void setAdapters(List<BaseConfiguratorPagerAdapter> adapters) {
        mAdapters = adapters;
        initPagers();
    }

    private void setHeaders(List<HeaderItem> headers) {
        mHeaders = headers;
        initHeaders();
    }

    /**
     * Each row gets a RelativeLayout in the frame with its pager and indicator. Elevation 10 * i
     * puts later rows above earlier ones and each indicator just above its own pager; for example,
     * row 2 gets 20 for the pager and 21 for the indicator. Only row 0 starts enabled with a
     * visible indicator.
     */
    private void initPagers() {
        mPagers = new ArrayList<>();
        mIndicators = new ArrayList<>();
        int size = mAdapters.size();
        for (int i = 0; i < size; i++) {
            RelativeLayout rl = new RelativeLayout(mContext);
            mPagerContainer.addView(rl);
            ConfiguratorViewPager vp = new ConfiguratorViewPager(mContext);
            vp.setId(View.generateViewId());
            vp.setPadding(0, 0, 0, (int) dpToPixels(30));
            vp.setOverScrollMode(View.OVER_SCROLL_NEVER);
            vp.setAdapter(mAdapters.get(i));
            rl.addView(vp);
            ViewCompat.setElevation(vp, 10 * i);
            vp.setEnabled(i == 0);
            vp.forceEnabling(i == 0);
            // A negative page margin of 155 dp pulls the neighbouring pages over the current one,
            // which is why hideOtherLayers and onHeaderClicked control their images.
            vp.setPageMargin(-ViewUtils.convertDpToPx(155, getContext()));
            // Every pager shares this listener, and the callbacks use mCurrentRow rather than the
            // pager that fired, so only the enabled pager should be able to scroll.
            vp.addOnPageChangeListener(this);
            mPagers.add(vp);

            CarouselPageIndicator indicator = new CarouselPageIndicator(mContext);
            indicator.invertPaintColors();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) dpToPixels(200), mContext.getResources().getDimensionPixelSize(R.dimen.carousel_page_indicator_height));
            // -1 is RelativeLayout.TRUE.
            params.addRule(ALIGN_PARENT_BOTTOM, -1);
            params.addRule(CENTER_HORIZONTAL, -1);
            rl.addView(indicator, params);
            ViewCompat.setElevation(indicator, 10 * i + 1);
            indicator.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            indicator.setNumberOfPages(mAdapters.get(i).getCount());
            mIndicators.add(indicator);
        }
    }

    /**
     * Enables only the pager and indicator of the first translated row, hides the previous and
     * next frames once the layout is done and reports the current selection.
     */
    public void activateAndUse() {
        final int size = mPagers.size();
        for (int i = 0; i < size; i++) {
            boolean active = i == 0;
            // i is a header position, so only the row mapped from header 0 ends up enabled.
            int row = mTranslator[i];
            mPagers.get(row).setEnabled(active);
            mPagers.get(row).forceEnabling(active);
            mIndicators.get(row).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so hideOtherLayers runs once, after the next layout
                // pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                hideOtherLayers();
            }
        });

        // mCurrentRow is still 0 from setInitialState, so it becomes mTranslator[0]; with scheme
        // {2, 0, 1} the reported row is 2, with column mChoice[2].
        mCurrentRow = mTranslator[mCurrentRow];
        mCurrentColumn = mChoice[mCurrentRow];
        if (mInterface != null) {
            mInterface.onPageSelected(mCurrentRow, mCurrentColumn);
        }
    }

    // shows the neighbouring frames only for the first translated row
    private void hideOtherLayers() {
        final int size = mPagers.size();
        for (int i = 0; i < size; i++) {
            // i is a row index here. The neighbours come through the adapter's cache, and the
            // bounds checks skip the previous frame at column 0 and the next frame at the last
            // column; for example, choice 0 of 3 pages touches only page 1.
            boolean show = (i == mTranslator[0]);
            // previous frame
            if (mChoice[i] - 1 >= 0) {
                ((HardwareFragment) mAdapters.get(i).getItem(mChoice[i] - 1)).changeImageVisibility(show, false);
            }

            // next frame
            if (mChoice[i] + 1 < mAdapters.get(i).getCount()) {
                ((HardwareFragment) mAdapters.get(i).getItem(mChoice[i] + 1)).changeImageVisibility(show, true);
            }
        }
    }

    /**
     * Builds one cell per header, tagged with its position for onClick; only the first cell's icon
     * and text start enabled.
     */
    private void initHeaders() {
        mHeaderCells = new ArrayList<>();
        mIcons = new ArrayList<>();
        mTexts = new ArrayList<>();
        final int size = mHeaders.size();
        for (int i = 0; i < size; i++) {
            View v = mInflater.inflate(R.layout.activity_hardware_configurator_header_item, null);
            v.setTag(i);

            ImageView iv = v.findViewById(R.id.iv);
            iv.setImageResource(mHeaders.get(i).iconRes);
            mIcons.add(iv);
            iv.setEnabled(i == 0);

            TextView tv = v.findViewById(R.id.tv);
            tv.setText(mHeaders.get(i).labelRes);
            tv.setEnabled(i == 0);
            mTexts.add(tv);

            v.setOnClickListener(this);
            mScrollContainer.addView(v);

            // sizes and margins
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            // The cell is inflated with no parent, so it has layout params only after addView
            // above gives it LinearLayout params; the width is 100 dp, while the margins are 20
            // raw pixels on each side.
            layoutParams.width = (int) dpToPixels(100);
            layoutParams.setMargins(20, 0, 20, 0);
            v.setLayoutParams(layoutParams);

            mHeaderCells.add(v);
        }
    }


    /**
     * Maps the header position to a row and makes that row the only one that takes touches, shows
     * its neighbour frames and shows its indicator; the other rows get INVISIBLE rather than GONE.
     */
    private void onHeaderClicked(int position) {
        mCurrentRow = mTranslator[position];
        mCurrentColumn = mChoice[mCurrentRow];
        if (mInterface != null) {
            mInterface.onPageSelected(mCurrentRow, mCurrentColumn);
        }

        int size = mHeaders.size();
        for (int j = 0; j < size; j++) {
            boolean enabled = (j == mCurrentRow);
            mPagers.get(j).setEnabled(enabled);
            mPagers.get(j).forceEnabling(enabled);

            // image visibility
            if (mChoice[j] - 1 >= 0) {
                ((HardwareFragment) mAdapters.get(j).getItem(mChoice[j] - 1)).changeImageVisibility(enabled, false);
            }
            // Skips the next frame when the choice is already the last page.
            if (mChoice[j] + 1 < mAdapters.get(j).getCount()) {
                ((HardwareFragment) mAdapters.get(j).getItem(mChoice[j] + 1)).changeImageVisibility(enabled, true);
            }

            // indicator visibility and page
            mIndicators.get(j).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            // Because enabled is true only when j equals mCurrentRow, j is that row's index here.
            // For example, after setSavedConfig({0, 3}), the first click on row 1 moves its
            // indicator to page 3 and clears the flag, so later clicks leave it alone.
            if (mIndicatorRedrawNeeded != null && mIndicatorRedrawNeeded[mCurrentRow] && enabled) {
                mIndicatorRedrawNeeded[mCurrentRow] = false;
                mIndicators.get(j).setPageAndPercentage(mChoice[mCurrentRow], 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mEnableScrollListener) {
            return;
        }
        // Moves the indicator by page plus fraction; position 2 with offset 0.5 is halfway between
        // pages 2 and 3.
        mIndicators.get(mCurrentRow).setPageAndPercentage(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (!mEnableScrollListener) {
            return;
        }
        // Records the new column for the row being scrolled and reports it.
        mChoice[mCurrentRow] = position;
        mCurrentColumn = position;
        if (mInterface != null) {
            mInterface.onPageSelected(mCurrentRow, mCurrentColumn);
        }
    }

    /**
     * Not gated by mEnableScrollListener. While a drag is in progress, the other rows fade to 0.2
     * alpha; any other state restores full alpha. Headers are clickable only when idle, so the row
     * cannot switch mid-scroll.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        int size = mHeaders.size();
        for (int i = 0; i < size; i++) {
            if (i != mCurrentRow) {
                mPagers.get(i).animate().alpha(state == ViewPager.SCROLL_STATE_DRAGGING ? 0.2f : 1f).setDuration(200).start();
            }
            mHeaderCells.get(i).setClickable(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps do nothing while the view is locked.
        if (mIsViewLocked) {
            return;
        }
        Object tag = v.getTag();
        ImageView iv = v.findViewById(R.id.iv);
        TextView tv = v.findViewById(R.id.tv);
        // The tag is the Integer position set in initHeaders.
        int tagCheck = (Integer) tag;
        // Enables only the icon and text inside the tapped cell.
        for (ImageView icon : mIcons) {
            icon.setEnabled(iv.equals(icon));
        }
        for (TextView text : mTexts) {
            text.setEnabled(tv.equals(text));
        }
        onHeaderClicked(tagCheck);
    }

    private float dpToPixels(float dps) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }

    /**
     * row is the translated row index, and column is that row's selected page.
     */
    interface PageSelectionListener {
        void onPageSelected(int row, int column);
    }

    /**
     * Holds the drawable and string resource ids that initHeaders puts into one header cell.
     */
    static class HeaderItem {

        int iconRes;
        int labelRes;

        HeaderItem(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }


}
