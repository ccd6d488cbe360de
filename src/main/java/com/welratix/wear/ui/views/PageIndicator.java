/*
 * Horizontal page indicator: a dashed track across the padded width, with a solid bar one page's
 * share wide whose position follows a fractional page offset. Callers set the page count and feed
 * scroll offsets. onLayout computes the drawing area, and onDraw places the bar from these fields.
 * Redraws triggered by offset changes are throttled by wall-clock time.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.welratix.wear.R;

public class PageIndicator extends View {

    private static final long REFRESH_THRESHOLD = 30;
    private int mIndicatorColor;
    private int mDrawLeft;
    private int mDrawTop;
    private int mDrawWidth;
    private Paint mIndicatorPaint;
    private int mLineHeight;
    private float mPageOffset;
    /**
     * Stored as a float so that width divided by pages in onDraw is not integer division.
     */
    private float mPageNumber;
    private Paint mDottedLinePaint;
    private Path mDottedLine;
    private long mLastRefresh = -1;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int lineMargin;
        int lineWidth;

        // Only index 0 of the PageIndicator styleable is read, as the bar colour, with tag_red as
        // the fallback. The typed array is recycled even if the read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PageIndicator, 0, 0);
        Resources r = getResources();

        try {
            mIndicatorColor = a.getColor(0, r.getColor(R.color.tag_red));
        } finally {
            a.recycle();
        }

        mLineHeight = r.getDimensionPixelSize(R.dimen.collection_page_indicator_line_height);
        lineWidth = r.getDimensionPixelSize(R.dimen.collection_page_indicator_dot_width);
        lineMargin = r.getDimensionPixelSize(R.dimen.collection_page_indicator_dot_margin);

        mDottedLinePaint = new Paint();
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setStrokeWidth(mLineHeight);
        mDottedLinePaint.setColor(r.getColor(R.color.tag_white_20_opacity));

        mDottedLine = new Path();

        // Dash pattern is lineWidth px on and lineMargin px off, stroked as thick as the bar.
        DashPathEffect dash = new DashPathEffect(new float[] {lineWidth, lineMargin}, 0);
        mDottedLinePaint.setPathEffect(dash);

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(mIndicatorColor);
    }

    public void setPageNumber(int pages) {
        mPageNumber = pages;
    }

    public void setPageOffset(float offset) {
        mPageOffset = offset;
        long now = System.currentTimeMillis();
        // The -1 sentinel makes the first call redraw, and later calls redraw at most once per 30
        // ms. A skipped call still stores the offset, which shows at the next redraw.
        if ((mLastRefresh == -1L) || (now - mLastRefresh >= REFRESH_THRESHOLD)) {
            invalidate();
            mLastRefresh = now;
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;

        mIndicatorPaint.setColor(color);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return Math.max(super.getSuggestedMinimumHeight(), mLineHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mDrawWidth = right - left - getPaddingLeft() - getPaddingRight();
        // mDrawWidth equals the same padded width, so the centering term is 0 and mDrawLeft is
        // just the left padding.
        mDrawLeft = getPaddingLeft() + (((right - left - getPaddingLeft() - getPaddingRight()) - mDrawWidth) / 2);

        // Centres the line vertically within the view's height.
        mDrawTop = (getHeight() - mLineHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mDottedLine.reset();
        int centerY = mDrawTop + (mLineHeight / 2);
        mDottedLine.moveTo(mDrawLeft, centerY);
        mDottedLine.lineTo(mDrawLeft + mDrawWidth, centerY);
        canvas.drawPath(mDottedLine, mDottedLinePaint);

        // Example: 300 px and 4 pages give a 75 px bar. Offset 2.0 shifts it by 225 * 2/3 = 150
        // px, and offset 3.0 puts it flush right at 225. With one page the divisor is 1 and the
        // bar fills the whole width.
        float indicatorWidth = mDrawWidth / mPageNumber;
        float adaptatorOffset = (mDrawWidth - indicatorWidth) * (mPageOffset / (mPageNumber > 1 ? mPageNumber - 1 : 1));
        canvas.drawRect(mDrawLeft + adaptatorOffset,
                mDrawTop, mDrawLeft + adaptatorOffset + indicatorWidth, mDrawTop + mLineHeight, mIndicatorPaint);
    }
}
