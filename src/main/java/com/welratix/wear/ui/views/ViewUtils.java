/*
 * Static helpers for views: tinting a background, building alpha animators, locating an image's
 * drawable in the window, fitting a bitmap into a square through the image matrix, name input
 * filters, and switching child clipping up the view tree.
 */
package com.welratix.wear.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welratix.wear.utils.Logger;

import java.util.regex.Pattern;

public class ViewUtils {

    public static final int MAX_NAME_LENGTH = 44;

    /**
     * Matches any one of double quote, backslash, slash, <, >, =, apostrophe or right single
     * quotation mark.
     */
    private static final Pattern NAME_FILTER_REGEX = Pattern.compile("\"|\\\\|/|<|>|=|'|’");

    private ViewUtils() {}

    /**
     * Builds a new drawable from the background's constant state and applies SRC_IN, so the color
     * fills only where the drawable is opaque; a view with no background throws
     * NullPointerException.
     */
    public static void tintView(View view, int color) {
        Drawable newDrawable = view.getBackground().getConstantState().newDrawable();
        newDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        view.setBackground(newDrawable);
    }

    /**
     * Returns an unstarted animator for the caller to start, or null for a null view; alpha is
     * clamped, e.g. 1.5 becomes 1, and a non-positive duration keeps the animator's default.
     */
    public static Animator changeViewAlpha(View view, float newAlpha, int durationInMillis) {
        Animator animator = null;
        if (view != null) {
            newAlpha = Math.min(1.f, Math.max(0.f, newAlpha)); // range 0..1
            animator = ObjectAnimator.ofFloat(view, "alpha", newAlpha);
            if (durationInMillis > 0) {
                animator.setDuration(durationInMillis);
            }
        }
        return animator;
    }

    /**
     * Static buffer filled by getLocationInWindow on every call and read straight after.
     */
    private static final int[] sXYPositions = new int[2];

    /**
     * Window position of the view's top-left, shifted by the drawable bounds' left and top: a view
     * at (10,20) with bounds at (5,8) gives (15,28); null for a null view.
     */
    public static Point getDrawablePositionInWindow(ImageView imageView) {
        Point point = null;
        if (imageView != null) {
            imageView.getLocationInWindow(sXYPositions);
            point = new Point(sXYPositions[0], sXYPositions[1]);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                int l = drawable.getBounds().left;
                int t = drawable.getBounds().top;
                point.offset(l, t);
            }
        }
        return point;
    }

    public static void setImageViewMatrix(ImageView imageView, final int dimensionPixelSize) {
        Logger.w("setImageViewMatrix; set the matrix to fit image in " + dimensionPixelSize);
        // Only MATRIX scale type is handled, since other scale types ignore the image matrix.
        if (imageView != null && imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The drawable must be a BitmapDrawable or null, as another type throws
                    // ClassCastException; with no bitmap yet the draw proceeds and the listener
                    // retries on the next frame.
                    BitmapDrawable bitmap = (BitmapDrawable) imageView.getDrawable();
                    if (bitmap != null) {
                        RectF srcRect = new RectF(0, 0, bitmap.getBitmap().getWidth(),
                                bitmap.getBitmap().getHeight());
                        RectF dstRect = new RectF(0, 0, dimensionPixelSize, dimensionPixelSize);
                        Matrix matrix = imageView.getImageMatrix();
                        // CENTER scales to fit and centers: a 200×100 bitmap with size 50 scales
                        // by 0.25 to 50×25, offset 12.5 down. On success the listener removes
                        // itself and cancels this draw, and invalidate redraws with the new
                        // matrix.
                        if (matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER)) {
                            imageView.setImageMatrix(matrix);
                            ViewTreeObserver obs = imageView.getViewTreeObserver();
                            obs.removeOnPreDrawListener(this);
                            imageView.invalidate();
                            return false;
                        } else {
                            Logger.w("setImageViewMatrix: failed to set the image matrix");
                        }
                    }
                    return true;
                }
            });
        }
    }

    private static final InputFilter sCharFilter = (source, start, end, dest, dstart, dend) -> {
        // Empty source, such as a deletion, passes through.
        if (source.equals("")) {
            return source;
        }
        // An insertion holding any matched character is dropped whole, e.g. pasting ab/c inserts
        // nothing.
        if (NAME_FILTER_REGEX.matcher(source).find()) {
            return "";
        }
        return source;
    };

    private static final InputFilter sMaxLengthFilter = new InputFilter.LengthFilter(MAX_NAME_LENGTH);

    /**
     * Returns a new array each call; the character filter runs before the 44-character cap.
     */
    public static InputFilter[] getBespokeNameInputFilter() {
        return new InputFilter[]{sCharFilter, sMaxLengthFilter};
    }

    /**
     * Walks ancestors up to but not including the decor view, setting clipChildren on each
     * ViewGroup and clipToPadding on all but CoordinatorLayout; false lets the view draw outside
     * ancestor bounds. Does nothing for a null view.
     */
    public static void setClipStatus(Activity activity, View view, boolean clipStatus) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        while (parent != null && parent != (activity.getWindow().getDecorView())) {
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.setClipChildren(clipStatus);
                if (!(parent instanceof CoordinatorLayout)) {
                    viewGroup.setClipToPadding(clipStatus);
                }
            }
            parent = parent.getParent();
        }
    }

}
