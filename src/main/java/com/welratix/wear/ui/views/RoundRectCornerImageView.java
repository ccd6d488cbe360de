/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view, with the
 * corner radius read from an XML attribute. All constructors funnel into the three-argument one,
 * which reads the radius once.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welratix.wear.R;

public class RoundRectCornerImageView extends AppCompatImageView {

    private static final float DEFAULT_CORNER_RADIUS = 8;

    private float cornerRadius;
    private Path path;

    public RoundRectCornerImageView(Context context){
        this(context,null);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context c, AttributeSet attrs, int defStyle) {
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.RoundRectCornerImageView, defStyle, 0);
        // Reads styleable index 0 as a dimension in pixels. The fallback of 8 is returned as is,
        // so it means 8 pixels, not 8 dp.
        cornerRadius = a.getDimension(0,DEFAULT_CORNER_RADIUS);

        path = new Path();
        a.recycle();
    }



    @Override
    protected void onDraw(Canvas canvas) {

        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image itself is drawn inside the rounded
        // corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
