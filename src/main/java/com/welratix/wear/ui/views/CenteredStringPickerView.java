/*
 * A vertical picker that scrolls a column of strings and centres the chosen one. A LinearLayout
 * inside the ScrollView holds a top spacer, one fixed-height row per string and a bottom spacer;
 * after the first layout the spacers let row i sit centred at scrollY = i * item height. Scrolling
 * rescales each text by its distance from the centre and updates the selection. Releasing the
 * finger snaps to the nearest row, and tapping a row selects it. setParameters must run before
 * setListStrings, because rows are built at the height it computes.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welratix.wear.R;

import java.util.ArrayList;

public class CenteredStringPickerView extends ScrollView {

    // Scale to which to scale the unselected string items
    private static final float UNSELECTED_SCALE = 0.55f;

    // base of ID shared among all subviews displaying the item string.
    // this is needed to capture the clicks on those views
    private static final int ITEM_BASE_ID = 10;

    // the fonts to use for selected and unselected items
    private Typeface mTypefaceUnselected;
    /**
     * Selected typeface, also used to measure the item height.
     */
    private Typeface mTypefaceSelected;

    // spacer views to add above and below the item views
    private View mTopSpacer;
    private View mBottomSpacer;

    // the ScrollView container
    private LinearLayout mLayoutContainer;

    // the height of a single item
    private int mSelectedItemHeight;
    /**
     * Read from styled attribute index 0 (default 1); the item height is multiplied by it.
     */
    private int mLines;
    private int mSelectedFontSize;
    private ArrayList<String> mListStrings;

    private ArrayList<TextView> mListViews;

    // the index of the currently selected item
    private int mSelectedItem = 0;
    private int mTextColor;

    public CenteredStringPickerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CenteredStringPickerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CenteredStringPickerView, 0, 0);
        try {
            // Attributes are read from the theme in a try block so the TypedArray is recycled even
            // if reading fails.
            int mMaxLines = a.getInteger(0, 1);
            mLines = mMaxLines;
        } finally {
            a.recycle();
        }

        // add a child
        mLayoutContainer = new LinearLayout(context);
        mLayoutContainer.setOrientation(LinearLayout.VERTICAL);
        mListViews = new ArrayList<TextView>();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutContainer.setLayoutParams(layoutParams);
        addView(mLayoutContainer);

        // we need to add some "space" above and below the items
        mTopSpacer = new View(context);
        // Spacers share ID 0, outside the ITEM_BASE_ID range the row click handler decodes.
        mTopSpacer.setId(0);
        mLayoutContainer.addView(mTopSpacer, 0);
        mBottomSpacer = new View(context);
        mBottomSpacer.setId(0);
        mLayoutContainer.addView(mBottomSpacer);
    }

    public void setListener(ItemSelectionListener l) { mListener = l; }
    private ItemSelectionListener mListener;

    /**
     * Returns -1 when no strings are set or the stored index is outside the list.
     */
    public int getSelectedItem() {

        if(mSelectedItem < 0 || mListStrings == null || mSelectedItem >= mListStrings.size())
        {
            return -1;
        }

        return mSelectedItem;
    }

    public String getSelectedString() {
        int pos = getSelectedItem();
        if(pos >= 0) {
            return mListStrings.get(pos);
        }else {
            return null;
        }
    }

    public void setParameters(Typeface typefaceUnselected,Typeface typefaceSelected, int fontSize,int extraVerticalPadding , int textColor) {
        mTypefaceUnselected = typefaceUnselected;
        mTypefaceSelected = typefaceSelected;
        mSelectedFontSize = fontSize;
            mTextColor = textColor;

        //calc height for a given text height
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(mTypefaceSelected);
        textPaint.setTextSize(mSelectedFontSize);
        // Measures a single line of "H" at the selected font to get the text height; the width of
        // 200 only has to fit one character.
        StaticLayout layout = new StaticLayout("H", textPaint, 200, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        float size = layout.getHeight()+extraVerticalPadding;
        // The text height plus padding is passed through applyDimension as dp, then multiplied by
        // the line count.
        mSelectedItemHeight =  (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()))* mLines;

        // The lambda returns false while touching, so the ScrollView still scrolls. Returning true
        // on up and cancel stops the ScrollView's own handling of that event, so the snap replaces
        // a fling.
        setOnTouchListener((View v, MotionEvent ev) -> {

            // 1 = ACTION_UP, 3 = ACTION_CANCEL
            if(ev.getAction() == 1 || ev.getAction() == 3)
            {
                // Rounds to the nearest row: item height 100 and scrollY 260 give (260 + 50) / 100
                // = 3.
                setSelectedItem((getScrollY() + mSelectedItemHeight/2) / mSelectedItemHeight);
                scrollToSelectedItem(true);
                return true;
            }
            else
            {
                return false;
            }


        });
    }

    /**
     * Out-of-range indices are ignored, and the listener fires only when the index actually
     * changes.
     */
    private void setSelectedItem(int value) {
        if(value<0 || value>=mListViews.size())
            return;

        if(mSelectedItem!=value)
        {
            mSelectedItem = value;
            if(mListener!=null)
                mListener.onItemSelected();
        }

    }

    /**
     * Remains false until the first changed layout has sized the spacers; scrolling before then
     * would use unsized spacers.
     */
    private boolean mLayoutDone = false;

    private void scrollToSelectedItem(boolean animate)
    {
        // Before the first layout this does nothing; onLayout then scrolls to the stored selection
        // without animation.
        if(!mLayoutDone || mSelectedItem < 0 || mSelectedItem >= mListViews.size())
        {
            return;
        }

        // With the top spacer at (viewHeight - itemHeight) / 2, this offset centres row
        // mSelectedItem.
        int scrollTo = mSelectedItem * mSelectedItemHeight;

        if(animate) {
            smoothScrollTo(0, scrollTo);
        }
        else
        {
            scrollTo(0, scrollTo);
        }
    }

    public void setSelectedItem(int value, boolean animate) {
        setSelectedItem(value);
        scrollToSelectedItem(animate);

    }

    /**
     * Builds one item view per string, at the height set by setParameters, which therefore comes
     * first.
     */
    public void setListStrings(ArrayList<String> listStrings) {
        mListStrings = listStrings;
        updateSubviews();
    }

    private void updateSubviews() {

        // make sure we have only the expected items (one top and one bottom spacer) in the ScrollView container
        mLayoutContainer.removeAllViews();
        mLayoutContainer.addView(mTopSpacer, 0);

        mListViews.clear();

        // create the new items
        for (int i = 0; i < mListStrings.size(); i++) {
            RelativeLayout rl = new RelativeLayout(getContext());
            LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSelectedItemHeight);
            rl.setLayoutParams(lp);
            // The row ID encodes the string index, which the click handler recovers by subtracting
            // the base.
            int id = i + ITEM_BASE_ID;
            rl.setId(id);
            mLayoutContainer.addView(rl);
            rl.setOnClickListener((View v) ->
            {
                setSelectedItem(v.getId() - ITEM_BASE_ID);
                scrollToSelectedItem(true);

            });

            TextView tv =  new TextView(getContext());
            tv.setText(mListStrings.get(i));
            tv.setTypeface(mTypefaceUnselected);
            tv.setTextSize(mSelectedFontSize);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tv.setTextColor(mTextColor);
            mListViews.add(tv);
            RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setLayoutParams(tvLayoutParams);
            rl.addView(tv);
        }

        mLayoutContainer.addView(mBottomSpacer);

        // Applies the scales at once, without waiting for a scroll change.
        updateItemScales();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only once; later size changes leave the spacer heights as they were first set.
        if(changed && !isInEditMode() && !mLayoutDone) {
            mLayoutDone = true;

            // add some "space" above and below the items so the first and last item can be centered
            int topSpacerHeight = (getHeight() - mSelectedItemHeight)/2;


            ViewGroup.LayoutParams lp = mTopSpacer.getLayoutParams();
            lp.height = topSpacerHeight;
            mTopSpacer.setLayoutParams(lp);
            lp = mBottomSpacer.getLayoutParams();
            lp.height = topSpacerHeight;
            mBottomSpacer.setLayoutParams(lp);

            scrollToSelectedItem(false);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateItemScales();
    }

    private void updateItemScales() {
        int viewScrollY = getScrollY();
        for (int i = 0; i < mListViews.size(); i++) {
            TextView tv = mListViews.get(i);
            // Row i is centred at scrollY = i * item height, so this is the row's offset from the
            // centre in pixels.
            int distanceToCenter = Math.abs(i*mSelectedItemHeight - viewScrollY);
            if (distanceToCenter < mSelectedItemHeight) {
                // The scale follows a quarter cosine from 1.0 at the centre down to 0.55 one item
                // away. Example: half an item away gives 0.55 + 0.707 * 0.45 ≈ 0.87.
                float scale = 0.55f + (float)Math.cos((float)distanceToCenter / (float)mSelectedItemHeight * Math.PI * 0.5) * 0.45f;
                tv.setTypeface(mTypefaceSelected);

                tv.setScaleX(scale);
                tv.setScaleY(scale);
            } else {
                tv.setTypeface(mTypefaceUnselected);
                tv.setScaleX(UNSELECTED_SCALE);
                tv.setScaleY(UNSELECTED_SCALE);
            }

            // Selection changes while scrolling once a row is within half an item of the centre,
            // so it agrees with the snap rounding.
            if(distanceToCenter  < mSelectedItemHeight/2)
            {
                setSelectedItem(i);
            }
        }
    }

    interface ItemSelectionListener {
        void onItemSelected();
    }
}
