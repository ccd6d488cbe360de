/*
 * Animates a growing circular hole in an image. init must run first to set the image, a centre
 * near the bottom middle and the radius steps. Each performLogic call widens the circle and
 * reports the end, and onDraw paints the image outside the circle.
 */
package com.welratix.wear.ui.onboarding.reveal.behavior;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public class DefaultCircularLogic extends BaseRevealLogic {
    private Point mCenter;
    private Path mPath;
    private Paint mTransparentPaint;

    private float mRadius;
    private int mFinalRadius;
    private float mStep;

    @Override
    public void init(Bitmap bitmap) {
        this.bitmap = bitmap;
        mPath = new Path();
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);

        int screenWidth = this.bitmap.getWidth();
        int screenHeight = this.bitmap.getHeight();

        mCenter = new Point(screenWidth / 2, screenHeight * 9 / 10);
        // The final radius is 1.2 times the distance to a top corner, the farthest corner; a 400
        // by 400 image gives centre (200, 360) and radius (int)(411.8 * 1.2) = 494.
        mFinalRadius = (int) (Math.sqrt(mCenter.x * mCenter.x + mCenter.y * mCenter.y) * 1.2f);

        mRadius = 20f;
        // This gives twenty equal steps from 20 to the final radius; with 494, each step is 23.7.
        mStep = (mFinalRadius - mRadius) / 20f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (mTransparentPaint != null && mPath != null) {
            mPath.reset();
            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            mPath.addCircle(mCenter.x, mCenter.y, mRadius, Path.Direction.CW);
            canvas.drawPath(mPath, mTransparentPaint);
            // The inverse fill makes the path cover everything outside the circle, so clipping to
            // it keeps the image out of the hole.
            canvas.clipPath(mPath);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            // If init has not created the path and paint, the whole image is drawn without a hole.
            canvas.drawBitmap(this.bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean performLogic() {
        mRadius += mStep;

        // Equality still counts as running, so a radius landing exactly on the final value gets
        // one more frame. Without an image to reveal, init has set no radii and the reveal ends.
        if (bitmap != null && mRadius <= mFinalRadius) {
            return true;
        } else {
            if (revealInterface != null) {
                revealInterface.onFinished();
            }
            return false;
        }
    }
}
