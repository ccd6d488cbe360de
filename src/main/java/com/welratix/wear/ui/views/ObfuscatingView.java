/*
 * Square view that lays translucent black over everything outside a circle inscribed in its width
 * and leaves the circle itself clear. Every constructor creates the paths and paints once, and the
 * circular path is rebuilt on each draw from the canvas size.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ObfuscatingView extends View {

    private Path mRoundedPath;
    private Paint mBlackPaint;
    private Paint mTransparentPaint;

    private static final int BLACK_38 = 0x61000000;


    public ObfuscatingView(Context context) {
        super(context);

        initDrawingTools();
    }

    public ObfuscatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawingTools();
    }

    public ObfuscatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDrawingTools();
    }

    private void initDrawingTools() {

        mRoundedPath = new Path();

        mBlackPaint = new Paint();
        mBlackPaint.setColor(BLACK_38);
        mBlackPaint.setStrokeWidth(10f);

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10f);
    }

    /**
     * The height spec is discarded, so whatever height constraint the parent gave is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //Forcing square shape without affecting other attributes
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if ((mRoundedPath == null) || (mBlackPaint == null) || (mTransparentPaint == null)) {
            return;
        }

        mRoundedPath.reset();
        // The radius uses integer division: a 301 px wide canvas gives centre x 150.5 but radius
        // 150.
        mRoundedPath.addCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getWidth() / 2, Path.Direction.CW);
        // INVERSE_EVEN_ODD makes the path cover everything outside the circle, so both the fill
        // and the clip below act on that outer region only.
        mRoundedPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getWidth() / 2, mTransparentPaint);
        canvas.drawPath(mRoundedPath, mBlackPaint);
        // After clipping to the same outer region, drawColor lays a second coat of the translucent
        // black there, on top of the path fill.
        canvas.clipPath(mRoundedPath);
        canvas.drawColor(BLACK_38);
    }
}
