/*
 * Draws a page indicator: a full-width dark bar with a light dash whose position follows the
 * current page plus scroll fraction. Layout waits until both the page count and the measured width
 * are known, then fixes the dash length and the step per page once. setPageAndPercentage then
 * moves the dash only after that setup, and redraws. Values of -1 mark the count, width and dash
 * figures as not yet known.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welratix.wear.R;

public class CarouselPageIndicator extends View {

    private static final int DASH_MIN_LENGTH = 60;
    private Context mContext;

    private Paint mLightPaint;
    private Paint mDarkPaint;

    private int mPages = -1;
    private int mPage;
    private float mPercentage;

    private float mDashStart = -1;
    private float mDashLength = -1;
    private float mDashTranslatePerPage = -1;

    private boolean mIsInit = false;

    private int mWidth = -1;

    public CarouselPageIndicator(Context context) {
        super(context);
        mContext = context;
        initPaints(false);
    }

    public CarouselPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaints(false);
    }

    public CarouselPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaints(false);
    }

    /**
     * Swaps in the alternate colour pair; nothing in this class switches back.
     */
    public void invertPaintColors() {
        initPaints(true);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is recorded on every measure, but the layout is recomputed only while not yet
        // initialised, so later width changes keep the old dash sizes.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        initAllIfReady();
    }

    private void initPaints(boolean dark) {
        mLightPaint =  new Paint();
        mLightPaint.setColor(ContextCompat.getColor(mContext, dark ? R.color.black : R.color.white));
        mLightPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.carousel_page_indicator_height));
        mDarkPaint =  new Paint();
        mDarkPaint.setColor(ContextCompat.getColor(mContext, dark ? R.color.complications_off : R.color.grey));
        mDarkPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.carousel_page_indicator_height));
    }

    public void setNumberOfPages(int pages) {
        setNumberOfPages(pages, false);
    }

    public void setNumberOfPages(int pages, boolean push) {
        mPages = pages;
        // Passing true makes a new page count replace the existing layout; without it, a change
        // after setup is ignored.
        if (push) mIsInit = false;
        initAllIfReady();
    }

    public void setPageAndPercentage(int page, float percentage) {
        mPage = page;
        mPercentage = percentage;
        calculateLatestDashPositionAndInvalidate();
    }

    private void calculateLatestDashPositionAndInvalidate() {
        if (mIsInit) {
            // Example: three pages on 300 px give a step of 100, so page 1 at 0.5 starts the dash
            // at 150; the value is truncated to whole pixels.
            mDashStart = (int) ((mPage+mPercentage)*mDashTranslatePerPage);
            invalidate();
        }
    }

    private boolean isReadyForInit() {
        return !mIsInit && mPages != -1 && mWidth != -1;
    }

    private void initAllIfReady() {
        if (!isReadyForInit()) return;
        // Example: 300 px over 3 pages gives a 100 px dash that steps by its own length. Over 10
        // pages the 30 px share is raised to 60, and the step becomes (300 - 60) / 9 ≈ 26.7, so
        // the last page ends exactly at the right edge.
        float dashSize = (float) mWidth/ mPages;
        mDashLength = Math.max(DASH_MIN_LENGTH, dashSize);
        mDashStart = 0;
        if (Float.compare(mDashLength, DASH_MIN_LENGTH) == 0) { // dashes don't fill it up fully -> translate by padding
            mDashTranslatePerPage = (mWidth - mDashLength) / (mPages - 1);
        } else {
            mDashTranslatePerPage = mDashLength;
        }
        mIsInit = true;
        calculateLatestDashPositionAndInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsInit) return;
        // The dark paint fills the whole canvas as the track, and the light dash is drawn on top
        // of it.
        canvas.drawRect(0,0, canvas.getWidth(), canvas.getHeight(), mDarkPaint);
        canvas.drawRect(mDashStart,0, mDashStart+mDashLength, canvas.getHeight(), mLightPaint);
    }

}
