/*
 * A square photo editor for placing an image under an overlay: the image sits in an ImageView
 * whose image matrix holds the user's pan, zoom and rotation, and a second ImageView above it
 * shows the overlay. Every touch fades the overlay and, once an image is loaded, is fed to scale,
 * rotate and move detectors that edit that matrix directly. When the last gesture ends, the
 * rotation snaps to a quarter turn, the image is grown to cover the viewport and shifted back over
 * its edges, and the change is animated. render reads the same matrix to decode the matching
 * region of the source image at full resolution into a circular bitmap. Saved state is parked in a
 * pending field and applied by init on the next measure, when the view size is known.
 */
package com.welratix.wear.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.welratix.wear.utils.ImageUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

import java.io.InputStream;

/**
 * Registers itself as its own touch listener in init, so all gesture handling lives in onTouch
 * below.
 */
public class ViewPort extends RelativeLayout implements View.OnTouchListener {

    /**
     * Side length in pixels of the square bitmap render produces for a full render; the thumbnail
     * size below is the other choice.
     */
    private static final float RENDERING_SIZE_FULL = 400f;
    public static final float RENDERING_SIZE_THUMB = 150f;

    private Context mContext;

    /**
     * Created in init from the listeners below; onTouch feeds every event to all three once an
     * image is loaded.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector  mMoveDetector;

    /**
     * Built once and reused: the init helpers only create a listener while its field is still
     * null, so re-running init keeps the same objects.
     */
    private ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    private RotateGestureDetector.OnRotateGestureListener mRotateListener;
    private MoveGestureDetector.OnMoveGestureListener mMoveListener;

    /**
     * The image matrix of this view is the single record of pan, scale and rotation; every getter
     * below reads it instead of keeping its own copy.
     */
    private ImageView mImageView;
    private ImageView mWatchOverlayImageView;

    /**
     * Source of the loaded image; render reopens it to decode pixels at the original resolution.
     */
    private Uri mUri;

    /**
     * mImageAdded gates gesture dispatch in onTouch; mMadeChanges decides whether getImageInfo and
     * init carry the matrix or only the URI.
     */
    private boolean mImageAdded = false;
    private boolean mMadeChanges = false;

    /**
     * Viewport size in pixels, set in onMeasure before init runs; both come from the width spec,
     * so they are equal.
     */
    private float mWidth;
    private float mHeight;

    /**
     * Set while the matching gesture is active, so finishMovement runs only when the last of them
     * ends.
     */
    private boolean mIsRotating;
    private boolean mIsScaling;
    private boolean mIsPanning;

    /**
     * Fade time in milliseconds and the two overlay alphas used while a finger is down and after
     * it lifts.
     */
    private static final int OVERLAY_FADE_DURATION = 200;
    private static final float OVERLAY_MAX_ALPHA = 1f;
    private static final float OVERLAY_MIN_ALPHA = 0.2f;

    /**
     * Only stores the context; the child views and detectors are built in init on first measure,
     * because fitting the image needs the measured size.
     */
    public ViewPort(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public boolean hasImage() {
        return mImageAdded;
    }

    /**
     * Returns the matrix only after the user has moved the image; otherwise the info holds just
     * the URI, so a restore refits the image from scratch.
     */
    public ImageInfo getImageInfo() {
        Matrix matrix = null;
        if (mImageView != null && mImageAdded && mMadeChanges) {
            matrix = mImageView.getImageMatrix();
        }
        return new ImageInfo(matrix, mUri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are taken from the width spec, so the view measures square and mHeight
        // equals mWidth.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(widthMeasureSpec);

        // init runs on every measure but returns at once after the first call, until
        // onRestoreInstanceState clears mIsInit.
        init();
    }

    /**
     * Does nothing before init has created the overlay view; otherwise the new bitmap fades in
     * from fully transparent to opaque.
     */
    public void setWatchOverlay(Bitmap bmp) {
        if (bmp != null && mWatchOverlayImageView != null) {
            mWatchOverlayImageView.setAlpha(0);
            mWatchOverlayImageView.setImageBitmap(bmp);
            mWatchOverlayImageView.animate().alpha(1f).start();
        }
    }

    /**
     * Renders a square output of 400 or 150 pixels per side.
     */
    public Bitmap render(boolean renderFullSize) {
        float renderingSize = renderFullSize ? RENDERING_SIZE_FULL : RENDERING_SIZE_THUMB;
        return render(renderingSize, renderingSize);
    }

    /**
     * Guards init so children are added and pending state applied once per measure cycle; reset on
     * restore.
     */
    private boolean mIsInit = false;

    /**
     * Maps the on-screen pan and size into output pixels, picks a crop rectangle for the snapped
     * rotation, converts it to source pixels, decodes only that region, then rotates and scales it
     * back to output size. Example: mWidth 300 and a 150 thumbnail give scaleFactor 0.5; a pan x
     * of -100 becomes -50 and, at 0 degrees, the crop starts 50 output pixels into the image and
     * is 150 wide.
     */
    private Bitmap render(float outWidth, float outHeight) {
        try {
            float scaleFactor = outWidth / mWidth;

            float x = getPanX() * scaleFactor;
            float y = getPanY() * scaleFactor;
            float width = getImageWidth() * scaleFactor;
            float height = getImageHeight() * scaleFactor;
            // A zero width means there is no scaled image to crop, so there is nothing to render.
            if (Float.compare(width, 0f) == 0) {
                return null;
            }
            // After finishMovement the rotation is a multiple of 90, so rounding picks one switch
            // case; any other value falls to the upright case.
            int rotation = Math.round(getImageRotation());

            BitmapFactory.Options options = new BitmapFactory.Options();
            Rect rect;
            // The pan values give where the drawable's origin lands, and the absolute values give
            // the viewport's offset into the image. At 180 that origin is the image's bottom-right
            // corner, so the rectangle extends left and up from it; at the quarter turns the axes
            // swap and y supplies the horizontal bounds.
            switch(rotation) {
                case -270:
                case 90:
                    rect = new Rect(Math.abs(Math.round(y)), Math.abs(Math.round(x)) - (int)outWidth, Math.abs(Math.round(y)) + Math.round(outHeight), Math.abs(Math.round(x)));
                    options.outHeight = Math.round(width);
                    options.outWidth = Math.round(height);
                    break;
                case -180:
                case 180:
                    rect = new Rect(Math.abs(Math.round(x)) - Math.round(outWidth), Math.abs(Math.round(y)) - Math.round(outHeight), Math.abs(Math.round(x)), Math.abs(Math.round(y)));
                    options.outHeight = Math.round(height);
                    options.outWidth = Math.round(width);
                    break;
                case -90:
                case 270:
                    rect = new Rect(Math.abs(Math.round(y)) - Math.round(outHeight), Math.abs(Math.round(x)), Math.abs(Math.round(y)), Math.abs(Math.round(x)) + Math.round(outWidth));
                    options.outHeight = Math.round(width);
                    options.outWidth = Math.round(height);
                    break;
                default:
                    rect = new Rect(Math.abs(Math.round(x)), Math.abs(Math.round(y)), Math.abs(Math.round(x)) + Math.round(outWidth), Math.abs(Math.round(y)) + Math.round(outHeight));
                    options.outHeight = Math.round(height);
                    options.outWidth = Math.round(width);
                    break;
            }

            // Reads the source's full pixel width and turns it into an output-to-source ratio.
            // Example: a source 3000 wide shown 600 wide in output pixels gives factor 5, so a
            // crop edge at 50 maps to source column 250.
            float originalWidth = ImageUtils.getBitmapOptions(mContext, mUri).outWidth;
            float outToOriginalDiffFactor = originalWidth / width;

            Rect area = new Rect(Math.round(rect.left * outToOriginalDiffFactor), Math.round(rect.top * outToOriginalDiffFactor), Math.round(rect.right * outToOriginalDiffFactor), Math.round(rect.bottom * outToOriginalDiffFactor));
            InputStream imageStream = ImageUtils.openImageStream(mContext, mUri.toString());
            Bitmap subsetImage;
            try {
                // Decoding only the region keeps memory use at the crop size instead of the whole
                // full-resolution image.
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(imageStream, false);
                try {
                    subsetImage = decoder.decodeRegion(area, options);
                } finally {
                    decoder.recycle();
                }
            } finally {
                imageStream.close();
            }
            Matrix matrix = new Matrix();
            // Rotates the region into screen orientation, then scales source pixels back to output
            // size. Continuing the example, 600 / 3000 = 0.2, so a 750-pixel region comes out 150
            // wide.
            matrix.preRotate(rotation);
            float originalToOutDiffFactor = width / originalWidth;
            matrix.postScale(originalToOutDiffFactor, originalToOutDiffFactor);
            Bitmap rotatedBitmap = Bitmap.createBitmap(subsetImage, 0, 0, subsetImage.getWidth(), subsetImage.getHeight(), matrix, true);

            // Starts fully transparent and draws a white disc filling the square; with SRC_IN the
            // image is kept only where the disc is, giving a round crop with transparent corners.
            Bitmap dest = Bitmap.createBitmap((int) outWidth, (int) outHeight, ImageUtils.BITMAP_CONFIG);
            Canvas canvas = new Canvas(dest);
            canvas.drawColor(0);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(rotatedBitmap, 0, 0, paint);

            return dest;
        } catch (OutOfMemoryError | Exception e) {
            Logger.e("Exception caught", e);
        }

        return null;
    }

    /**
     * Pairs an image URI with an optional matrix; a null matrix means the image should be fitted
     * fresh from the URI.
     */
    private static class ImageInfo {

        Matrix matrix;
        Uri uri;

        ImageInfo(Matrix matrix, Uri uri) {
            this.matrix = matrix;
            this.uri = uri;
        }
    }

    /**
     * Builds or reattaches the two children and applies any pending restored state. The image view
     * is added before the overlay so the overlay draws on top; pending state is applied after the
     * image view exists and after onMeasure has set the size it needs.
     */
    private void init() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        this.setEnabled(true);
        this.setFocusable(true);
        this.setClickable(true);

        initListeners();
        initDetectors(mContext);

        if (mImageView == null) {
            mImageView = new ImageView(mContext);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // RelativeLayout uses -1 as its TRUE value, so this turns the centering rule on.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            // After a restore the child may still be attached; it is detached first because
            // addView fails for a view that already has a parent.
            if (mImageView.getParent() != null) {
                ((RelativeLayout)mImageView.getParent()).removeView(mImageView);
            }
        }
        this.addView(mImageView);

        // Restored state with a matrix and real edits is reapplied exactly; otherwise the image is
        // reloaded and refitted from its URI. The field is then cleared so later measures do not
        // apply it again.
        if (mViewPortImageInfo != null) {
            if (mViewPortImageInfo.matrix != null && mMadeChanges) {
                setImageInfo(mViewPortImageInfo);
            } else if (mViewPortImageInfo.uri != null) {
                setImageUri(mViewPortImageInfo.uri);
            }
            mViewPortImageInfo = null;
        }

        if (mWatchOverlayImageView == null) {
            mWatchOverlayImageView = new ImageView(mContext);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mWatchOverlayImageView.setLayoutParams(layoutParams);
            mWatchOverlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            if (mWatchOverlayImageView.getParent() != null) {
                ((RelativeLayout)mWatchOverlayImageView.getParent()).removeView(mWatchOverlayImageView);
            }
        }
        this.addView(mWatchOverlayImageView);
    }


    /**
     * Snaps and rescales the current rotation first, turns a further quarter turn
     * counter-clockwise about the drawable centre, covers and pans for the new orientation, then
     * animates from the snapshot to the result. Example: upright at 0 ends at -90, and rescaling
     * is judged for -90.
     */
    public void rotate90CCW() {
        Matrix preRotateMatrix = new Matrix();
        // A separate copy taken before any change, since the steps below edit the image view's
        // matrix in place and the animation needs a fixed start.
        preRotateMatrix.set(mImageView.getImageMatrix());
        finishRotationAndRescale();
        Matrix matrix = mImageView.getImageMatrix();
        float currentRotation = getImageRotation();
        // The pivot is in drawable coordinates because preRotate applies before the existing
        // transform; integer halves of the intrinsic size are used.
        matrix.preRotate(-90, mImageView.getDrawable().getIntrinsicWidth() / 2, mImageView.getDrawable().getIntrinsicHeight() / 2);
        mImageView.setImageMatrix(matrix);
        reScaleAfterRotate(mImageView.getDrawable().getIntrinsicWidth() / 2, mImageView.getDrawable().getIntrinsicHeight() / 2, currentRotation - 90f);
        rePanImage();
        Matrix postRotationMatrix = new Matrix();
        postRotationMatrix.set(mImageView.getImageMatrix());

        animateImageFromPreToPost(preRotateMatrix, postRotationMatrix);
    }

    //Init..
    private void initDetectors(Context context) {
        // The listeners must already exist, because each detector is built with the listener it
        // will call; initListeners runs just before this.
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
        mRotateDetector = new RotateGestureDetector(context, mRotateListener);
        mMoveDetector = new  MoveGestureDetector(context, mMoveListener);
    }

    private void initListeners() {
        this.setOnTouchListener(this);
        initScaleListener();
        initRotateListener();
        initMoveListener();
    }

    /**
     * Pans by the change in gesture focus between events. The first event of a gesture only
     * records the focus, so the image does not jump by the finger's distance from a stale point.
     * Example: focus moving from 100 to 130 translates the image 30 pixels right.
     */
    private void initMoveListener() {
        if (mMoveListener == null) {
            mMoveListener = new  MoveGestureDetector.OnMoveGestureListener() {
                // Sentinel meaning no previous focus point has been recorded for the current
                // gesture.
                private float previousX = 2147483647.0f;
                private float previousY = 2147483647.0f;

                @Override
                public boolean onMove( MoveGestureDetector detector) {
                    // Only translate once both previous coordinates are known
                    boolean flag = true;
                    if (Float.compare(previousX, 2147483647f) == 0) {
                        previousX = detector.getFocusX();
                        flag = false;
                    }
                    if (Float.compare(previousY, 2147483647f) == 0) {
                        previousY = detector.getFocusY();
                        flag = false;
                    }
                    if (flag) {
                        Matrix matrix = mImageView.getImageMatrix();
                        matrix.postTranslate(detector.getFocusX() - previousX, detector.getFocusY() - previousY);
                        mImageView.setImageMatrix(matrix);
                        mImageView.invalidate();
                        previousX = detector.getFocusX();
                        previousY = detector.getFocusY();
                    }
                    return true;
                }

                @Override
                public boolean onMoveBegin( MoveGestureDetector detector) {
                    // Any pan marks the image as edited, so getImageInfo will include the matrix
                    // from now on.
                    mMadeChanges = true;
                    mIsPanning = true;
                    return true;
                }

                @Override
                public void onMoveEnd( MoveGestureDetector detector) {
                    // Resets the sentinels for the next gesture; the snap-and-animate step runs
                    // only if no scale gesture is still active.
                    previousX = 2147483647f;
                    previousY = 2147483647f;
                    mIsPanning = false;
                    if (!mIsRotating && !mIsScaling) {
                        finishMovement();
                    }
                }
            };
        }
    }

    /**
     * Focus of the latest accepted scale step, used as the pivot so the point between the fingers
     * stays put.
     */
    private float pScaleFocusX = 0.0f;
    private float pScaleFocusY = 0.0f;
    /**
     * Upper limit for the matrix scale as measured by getImageScale. Example: at scale 5, a step
     * of 1.2 would reach 6, so that step is skipped entirely rather than clamped to 5.5.
     */
    private static final float MAX_SCALE_FACTOR = 5.5f;

    private void initScaleListener() {
        if (mScaleListener == null) {
            // Each accepted step multiplies the current matrix about the gesture focus; the step
            // is dropped, not clamped, when it would pass the maximum.
            mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scaleFactor = detector.getScaleFactor();
                    if (getImageScale() * scaleFactor <= MAX_SCALE_FACTOR) {
                        pScaleFocusX = detector.getFocusX();
                        pScaleFocusY = detector.getFocusY();
                        Matrix matrix = mImageView.getImageMatrix();
                        matrix.postScale(scaleFactor, scaleFactor, pScaleFocusX, pScaleFocusY);
                        mImageView.setImageMatrix(matrix);
                    }
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Scaling marks the image as edited, the same as panning.
                    mMadeChanges = true;
                    mIsScaling = true;
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    // The snap-and-animate step waits until panning has also ended.
                    mIsScaling = false;
                    if (!mIsRotating && !mIsPanning) {
                        finishMovement();
                    }
                }
            };
        }
    }

    private void initRotateListener() {
        if (mRotateListener == null) {
            // Reports every event as handled and leaves the matrix unchanged; ending the gesture
            // clears the rotating flag that the scale and move end handlers check.
            mRotateListener = new RotateGestureDetector.OnRotateGestureListener() {
                @Override
                public boolean onRotate(RotateGestureDetector detector) {
                    return true;
                }

                @Override
                public boolean onRotateBegin(RotateGestureDetector detector) {
                    return true;
                }

                @Override
                public void onRotateEnd(RotateGestureDetector detector) {
                    mIsRotating = false;
                }
            };
        }
    }

    /**
     * Snaps the rotation to the nearest multiple of 90 using 45-degree bands, keeping its sign,
     * then grows the image to cover the view for that angle. Example: -100 falls in the band below
     * 135 and is negative, so the target is -90 and the correction is -90 - (-100) = 10; at 50 the
     * target is 90 and the correction 40.
     */
    private void finishRotationAndRescale() {
        float current360Value = 0;
        float currentRotation = getImageRotation();
        float currentPositiveRotation = Math.abs(currentRotation);
        float rotationAngle = 0;

        if (currentPositiveRotation < 45) {
            rotationAngle = -currentRotation;
        } else if (Math.abs(currentRotation) < 135) {
            current360Value = -90;
            rotationAngle = currentRotation < 0 ? current360Value - currentRotation : 90 - currentRotation;
            current360Value = currentRotation < 0 ? current360Value : 90;
        } else if (Math.abs(currentRotation) < 225) {
            current360Value = -180;
            rotationAngle = currentRotation < 0 ? current360Value - currentRotation : 180 - currentRotation;
            current360Value = currentRotation < 0 ? current360Value : 180;
        } else if (Math.abs(currentRotation) < 315) {
            current360Value = -270;
            rotationAngle = currentRotation < 0 ? current360Value - currentRotation : 270 - currentRotation;
            current360Value = currentRotation < 0 ? current360Value : 270;
        } else {
            current360Value = -360;
            rotationAngle = currentRotation < 0 ? current360Value - currentRotation : 360 - currentRotation;
            current360Value = currentRotation < 0 ? current360Value : 360;
        }

        Matrix matrix = mImageView.getImageMatrix();
        // preRotate adds the correction to the current angle, turning about the drawable centre so
        // the image pivots in place.
        matrix.preRotate(rotationAngle, mImageView.getDrawable().getIntrinsicWidth() / 2, mImageView.getDrawable().getIntrinsicHeight() / 2);
        mImageView.setImageMatrix(matrix);
        // Passes the snapped target angle so rescaling knows whether width and height are swapped
        // on screen.
        reScaleAfterRotate(mImageView.getDrawable().getIntrinsicWidth() / 2, mImageView.getDrawable().getIntrinsicHeight() / 2, current360Value);
    }

    /**
     * Applies snap, cover and pan instantly, then rewinds to the snapshot and animates to the
     * result, so the user sees a smooth settle rather than a jump.
     */
    private void finishMovement() {
        Matrix preRotateMatrix = new Matrix();
        preRotateMatrix.set(mImageView.getImageMatrix());

        finishRotationAndRescale();

        rePanImage();
        Matrix postRotationMatrix = new Matrix();
        postRotationMatrix.set(mImageView.getImageMatrix());

        animateImageFromPreToPost(preRotateMatrix, postRotationMatrix);
    }

    /**
     * Interpolates each of the nine matrix entries separately with the eased fraction over 200 ms.
     * Example: a translate x going from -40 to 0 is at -20 when the fraction is 0.5. The view is
     * set back to the start matrix first because the caller left it at the end state.
     */
    private void animateImageFromPreToPost(Matrix preMatrix, Matrix postMatrix) {
        final float[] startValues = new float[9];
        final float[] endValues = new float[9];
        preMatrix.getValues(startValues);
        postMatrix.getValues(endValues);
        mImageView.setImageMatrix(preMatrix);
        mImageView.invalidate();

        ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1f);
        int duration = 200;
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Owned by this one animator and reused on every frame instead of allocating new
            // arrays.
            float[] currentValues = new float[9];
            Matrix currentMatrix  = new Matrix();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValues[0] = startValues[0] + (endValues[0] - startValues[0])*animation.getAnimatedFraction();
                currentValues[1] = startValues[1] + (endValues[1] - startValues[1])*animation.getAnimatedFraction();
                currentValues[2] = startValues[2] + (endValues[2] - startValues[2])*animation.getAnimatedFraction();
                currentValues[3] = startValues[3] + (endValues[3] - startValues[3])*animation.getAnimatedFraction();
                currentValues[4] = startValues[4] + (endValues[4] - startValues[4])*animation.getAnimatedFraction();
                currentValues[5] = startValues[5] + (endValues[5] - startValues[5])*animation.getAnimatedFraction();
                currentValues[6] = startValues[6] + (endValues[6] - startValues[6])*animation.getAnimatedFraction();
                currentValues[7] = startValues[7] + (endValues[7] - startValues[7])*animation.getAnimatedFraction();
                currentValues[8] = startValues[8] + (endValues[8] - startValues[8])*animation.getAnimatedFraction();

                currentMatrix.setValues(currentValues);
                mImageView.setImageMatrix(currentMatrix);
                mImageView.invalidate();
            }
        });
        animator.start();
    }

    /**
     * Width and height here are the unrotated scaled sizes; at a quarter turn they swap on screen,
     * so height is checked against the view width. Example: at 90 in a 400 view, an image 300 wide
     * and 500 high has width 300 under 400, so it is rescaled.
     */
    private void reScaleAfterRotate(float pivotX, float pivotY, float rotation) {
        float width = getImageWidth();
        float height = getImageHeight();
        int rotationInt = Math.round(rotation);
        boolean needsRescale = false;
        switch(rotationInt) {
            case -270:
            case -90:
            case 90:
            case 270:
                needsRescale = height < mWidth || width < mHeight;
                if (needsRescale) {
                    reScale(false, pivotX, pivotY);
                }
                break;
            default:
                needsRescale = height < mHeight || width < mWidth;
                if (needsRescale) {
                    reScale(true, pivotX, pivotY);
                }
                break;
        }
    }

    /**
     * Finds the smallest uniform factor that makes both displayed sides reach the view and applies
     * it only when it enlarges the image. Example: a 400 view and an upright image 300 by 500 give
     * ratios 0.8 and 1.333, so it scales by 1.333 to about 400 by 666.
     */
    private void reScale(boolean isZeroAngle, final float pivotX, final float pivotY) {
        float width = getImageWidth();
        float height = getImageHeight();
        if (Float.compare(height, 0f) == 0 || Float.compare(width, 0f) == 0) {
            return;
        }
        float scale;
        if (isZeroAngle) {
            float heightRatio = mHeight / height;
            float widthRatio = mWidth / width;
            scale =  Math.max(heightRatio, widthRatio);
        } else {
            float heightRatio = mHeight / width;
            float widthRatio = mWidth / height;
            scale =  Math.max(heightRatio, widthRatio);
        }

        // A factor of 1 or less means the image already covers the view, so it is never shrunk
        // here.
        if (scale > 1) {
            Matrix matrix = mImageView.getImageMatrix();
            matrix.postScale(scale, scale, pivotX, pivotY);
            mImageView.setImageMatrix(matrix);
        }
    }

    /**
     * Each repan helper clamps the translation for one snapped orientation; angles that are not
     * quarter turns use the upright bounds.
     */
    private void rePanImage() {
        float currentRotation = getImageRotation();
        int rotationInt = Math.round(currentRotation);
        switch(rotationInt) {
            case -270:
            case 90:
                repanNinety();
                break;
            case -180:
            case 180:
                repanOneEighty();
                break;
            case -90:
            case 270:
                repanTwoSeventy();
                break;
            default:
                repanZero();
                break;
        }
    }

    /**
     * Upright, the translation is the image's top-left corner, which must lie between view size
     * minus image size and 0 on each axis. Example: view 400, image 600 wide: x = 50 moves by -50,
     * x = -250 moves by +50 to reach -200.
     */
    private void repanZero() {
        float x = getPanX();
        float y = getPanY();

        float dx = 0;
        float dy = 0;
        boolean repan = false;
        if (x > 0) {
            dx = -x;
            repan = true;
        } else if (x < mWidth - getImageWidth()) {
            dx = mWidth - getImageWidth() - x;
            repan = true;
        }

        if (y > 0) {
            dy = -y;
            repan = true;
        } else if (y < mHeight - getImageHeight()) {
            dy = mHeight - getImageHeight() - y;
            repan = true;
        }

        if (repan) {
            Matrix matrix = mImageView.getImageMatrix();
            matrix.postTranslate(dx, dy);
            mImageView.setImageMatrix(matrix);
        }
    }

    /**
     * At 90 degrees the drawable's origin is the displayed image's top-right corner, so x must lie
     * between mWidth and the displayed width (image height), while y stays between mHeight minus
     * image width and 0.
     */
    private void repanNinety() {
        float x = getPanX();
        float y = getPanY();
        float dx = 0;
        float dy = 0;
        boolean repan = false;
        if (x < mWidth) {
            dx = mWidth - x;
            repan = true;
        } else if (x > getImageHeight()) {
            dx = getImageHeight() - x;
            repan = true;
        }

        if (y > 0) {
            dy = -y;
            repan = true;
        } else if (y < mHeight - getImageWidth()) {
            dy = mHeight - getImageWidth() - y;
            repan = true;
        }

        if (repan) {
            Matrix matrix = mImageView.getImageMatrix();
            matrix.postTranslate(dx, dy);
            mImageView.setImageMatrix(matrix);
        }
    }

    /**
     * At 180 degrees the origin is the bottom-right corner, so x must lie between mWidth and the
     * image width and y between mHeight and the image height.
     */
    private void repanOneEighty() {
        float x = getPanX();
        float y = getPanY();
        float dx = 0;
        float dy = 0;
        boolean repan = false;
        if (x > getImageWidth()) {
            dx = getImageWidth() - x;
            repan = true;
        } else if (x < mWidth) {
            dx = mWidth - x;
            repan = true;
        }

        if (y < mHeight) {
            dy = mHeight - y;
            repan = true;
        } else if (y > getImageHeight()) {
            dy = getImageHeight() - y;
            repan = true;
        }

        if (repan) {
            Matrix matrix = mImageView.getImageMatrix();
            matrix.postTranslate(dx, dy);
            mImageView.setImageMatrix(matrix);
        }
    }

    /**
     * At 270 degrees the origin is the bottom-left corner, so x must lie between mWidth minus the
     * image height and 0, and y between mHeight and the image width.
     */
    private void repanTwoSeventy() {
        float x = getPanX();
        float y = getPanY();
        float dx = 0;
        float dy = 0;
        boolean repan = false;
        if (x > 0) {
            dx = -x;
            repan = true;
        } else if (x < mWidth - getImageHeight()) {
            dx = mWidth - getImageHeight() - x;
            repan = true;
        }

        if (y > getImageWidth()) {
            dy = getImageWidth() - y;
            repan = true;
        } else if (y < mHeight) {
            dy = mHeight - y;
            repan = true;
        }

        if (repan) {
            Matrix matrix = mImageView.getImageMatrix();
            matrix.postTranslate(dx, dy);
            mImageView.setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The overlay dims to 0.2 while a finger is down and comes back to full on
                // ACTION_UP or ACTION_CANCEL.
                animateOverlayAlpha(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateOverlayAlpha(false);
                break;
            default:
                break;
        }
        // Detectors see events only after an image has loaded; returning true for every event
        // keeps the whole gesture stream coming to this view.
        if (mImageAdded) {
            mRotateDetector.onTouchEvent(event);
            mScaleDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
        }
        return true;
    }

    private void animateOverlayAlpha(boolean faded) {
        if (mWatchOverlayImageView == null) {
            return;
        }
        mWatchOverlayImageView.animate()
                .alpha(faded ? OVERLAY_MIN_ALPHA : OVERLAY_MAX_ALPHA)
                .setDuration(OVERLAY_FADE_DURATION)
                .start();
    }

    /**
     * Resets the matrix, decodes a downscaled bitmap on a background thread, then on the main
     * thread installs it and fits it to cover the view, centred. The URI and the loaded flag are
     * set only then, so touches before the load completes are not handled. Does nothing before
     * init has created the image view.
     */
    public void setImageUri(final Uri imageUri) {
        if (mImageView != null) {
            mMadeChanges = false;
            mImageView.getImageMatrix().reset();
            RunOn.taskThread(() -> {
                Bitmap bitmap = ImageUtils.downscaleImageWithoutEXIF(mContext, imageUri, true, (int)mWidth, (int)mHeight);
                RunOn.mainThread(() -> {
                    mImageView.setImageBitmap(bitmap);
                    mUri = imageUri;
                    mImageAdded = true;
                    /** Get basic sizing info on the bitmap */
                    mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    Drawable drawable = mImageView.getDrawable();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();

                    /** Figure out how to scale and shift to fit the box properly */
                    float dwf = (float)drawableWidth;
                    float dhf = (float)drawableHeight;
                    float vwf = mWidth;
                    float vhf = mHeight;

                    float scaleFactor;
                    // Picks the larger of the two ratios so the image covers the view. Example: a
                    // 400 view and an 800 by 600 bitmap give 0.667 and 0.5, so 0.667 yields about
                    // 533 by 400 with dx about -66.5 and dy 0.
                    if (vhf / dhf >= vwf / dwf) {
                        scaleFactor = vhf / dhf;
                    } else {
                        scaleFactor = vwf / dwf;
                    }

                    float newWidth = scaleFactor * dwf;
                    float newHeight = scaleFactor * dhf;
                    float dx = (vwf - newWidth) / 2f;
                    float dy = (vhf - newHeight) / 2f;

                    /** Set the matrix */
                    Matrix imageMatrix = mImageView.getImageMatrix();
                    // The target rectangle has the bitmap's aspect ratio, so CENTER maps it
                    // exactly with no extra letterboxing.
                    imageMatrix.setRectToRect(new RectF(0f, 0f, dwf, dhf), new RectF(dx, dy, newWidth + dx, newHeight + dy), Matrix.ScaleToFit.CENTER);
                    mImageView.setImageMatrix(imageMatrix);
                    mImageView.invalidate();
                    mImageView.requestLayout();
                    this.invalidate();

                    // Fades the new image in from 30 percent opacity.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "alpha", 0.3f, 1f);
                    animator.setDuration(300);
                    animator.start();
                });
            });
        }
    }

    /**
     * Rebuilds a saved transform on the freshly decoded bitmap, decoding on the calling thread.
     * Rotation is read from the saved matrix and removed from it in place, so the remaining scale
     * and translation can be read; a new matrix then gets the larger of the saved scale and the
     * cover scale, the rotation is re-applied, and the pan is restored shortly after.
     */
    public void setImageInfo(ImageInfo imageInfo) {
        if (mImageView != null) {
            mMadeChanges = true;
            Matrix imageMatrix = mImageView.getImageMatrix();
            imageMatrix.reset();
            mImageView.setImageBitmap(ImageUtils.downscaleImageWithoutEXIF(mContext, imageInfo.uri, true, (int)mWidth, (int)mHeight));
            mUri = imageInfo.uri;
            mImageAdded = true;
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            Drawable drawable = mImageView.getDrawable();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float[] values = new float[9];
            imageInfo.matrix.getValues(values);
            double rads = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
            // Same angle formula as getImageRotation, rounded to whole degrees.
            int rotationAngle = (int) Math.round(-rads * 57.29577951308232);
            if (rotationAngle != 0) {
                imageInfo.matrix.preRotate(-rotationAngle);
                imageInfo.matrix.getValues(values);
            }

            float current360Value = 0;
            switch (rotationAngle) {
                case 0:
                case -360:
                case 360:
                case -180:
                case 180:
                    // Upright or upside down, the cover scale compares matching sides; at quarter
                    // turns the sides swap. Example: a 400 view and an 800 by 600 drawable at 90
                    // give max(0.5, 0.667) = 0.667.
                    current360Value = Math.max(mHeight / drawableHeight, mWidth / drawableWidth);
                    break;
                default:
                    current360Value = Math.max(mHeight / drawableWidth, mWidth / drawableHeight);
                    break;
            }

            // With rotation removed, the length of the first column is the uniform scale.
            float scale = (float)Math.sqrt(values[0] * values[0] + values[3] * values[3]);
            imageMatrix = mImageView.getImageMatrix();

            if (current360Value > scale) {
                // Scales about the origin of the reset matrix, so the result is a pure scale
                // before rotation is added.
                imageMatrix.postScale(current360Value, current360Value);
            } else {
                imageMatrix.postScale(scale, scale);
            }

            if (rotationAngle != 0) {
                imageMatrix.preRotate(rotationAngle, mImageView.getDrawable().getIntrinsicWidth() / 2, mImageView.getDrawable().getIntrinsicHeight() / 2);
            }

            // Rotation was removed with preRotate, which leaves the translation column unchanged,
            // so these are the saved pan values.
            final float globalX = values[2];
            final float globalY = values[5];
            mImageView.setImageMatrix(imageMatrix);
            mImageView.invalidate();
            // Runs 50 ms later on the main thread: shifts the image by the difference between its
            // current pan and the saved pan, then clamps it with rePanImage.
            RunOn.mainThreadDelayed(() -> {
                float x = getPanX();
                float y = getPanY();
                Matrix matrix = mImageView.getImageMatrix();
                matrix.postTranslate(globalX - x, globalY - y);
                mImageView.setImageMatrix(matrix);
                mImageView.invalidate();
                rePanImage();
            }, 50);
        }
    }

    /**
     * Translation of the unrotated matrix; it equals the live matrix's translation, since undoing
     * rotation with preRotate leaves that column unchanged.
     */
    private float getPanX() {
        if (mImageView == null) {
            return 0;
        }
        Matrix matrix = getUnrotatedMatrix();
        if (matrix == null) {
            return 0;
        }
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MTRANS_X];
    }

    private float getPanY() {
        if (mImageView == null) {
            return 0;
        }
        Matrix matrix = getUnrotatedMatrix();
        if (matrix == null) {
            return 0;
        }
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MTRANS_Y];
    }

    /**
     * Displayed width before rotation: the unrotated x scale times the drawable's intrinsic width.
     */
    private float getImageWidth() {
        if (mImageView == null) {
            return 0;
        }
        Matrix matrix = getUnrotatedMatrix();
        if (matrix == null) {
            return 0;
        }
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X] * mImageView.getDrawable().getIntrinsicWidth();
    }

    private float getImageHeight() {
        if (mImageView == null) {
            return 0;
        }
        Matrix matrix = getUnrotatedMatrix();
        if (matrix == null) {
            return 0;
        }
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_Y] * mImageView.getDrawable().getIntrinsicHeight();
    }

    /**
     * Uniform scale as the length of the matrix's first column. Example: a plain 2x scale reads 2.
     */
    private float getImageScale() {
        if (mImageView == null) {
            return 1;
        }
        Matrix matrix = getUnrotatedMatrix();
        if (matrix == null) {
            return 0;
        }
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return (float)Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X] + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Angle in degrees, where positive turns clockwise on screen. Example: a 90-degree matrix has
     * skew x -1 and scale x 0, so -atan2(-1, 0) gives 90.
     */
    private float getImageRotation() {
        if (mImageView == null) {
            return 0;
        }

        float mMatrixValues[] = new float[9];
        Matrix matrix = mImageView.getImageMatrix();
        matrix.getValues(mMatrixValues);
        return (float)(-Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]) * 57.29577951308232);
    }

    /**
     * Works on a new Matrix, so the view's matrix is untouched; applying the opposite rotation
     * first leaves an axis-aligned scale whose entries the size getters can read directly.
     */
    private Matrix getUnrotatedMatrix() {
        if (mImageView == null) {
            return null;
        }
        Matrix currentMatrix = new Matrix(mImageView.getImageMatrix());
        float mMatrixValues[] = new float[9];
        mImageView.getImageMatrix().getValues(mMatrixValues);
        float rotation = (float)(-Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]) * 57.29577951308232);
        if (Float.compare(rotation, 0.0f) == 0) {
            return currentMatrix;
        } else {
            currentMatrix.preRotate(-rotation);
            return currentMatrix;
        }
    }

    /**
     * The parcel order is the super state, imageAdded, madeChanges, URI, then nine matrix floats;
     * the Parcel constructor must read the same order.
     */
    private static class ViewPortState extends BaseSavedState {

        ImageInfo imageInfo;
        boolean imageAdded;
        boolean madeChanges;

        ViewPortState(Parcelable superState) {
            super(superState);
        }

        private ViewPortState(Parcel in) {
            super(in);
            imageAdded = in.readInt() == 1;
            madeChanges = in.readInt() == 1;
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            float floatArray[] = new float[9];
            in.readFloatArray(floatArray);
            Matrix matrix = new Matrix();
            // A matrix is always rebuilt, so restored info never has a null matrix; init relies on
            // madeChanges to decide whether to use it.
            matrix.setValues(floatArray);
            imageInfo = new ImageInfo(matrix, uri);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(imageAdded ? 1 : 0);
            out.writeInt(madeChanges ? 1 : 0);
            if (imageInfo != null) {
                // Always written (also when null) so the reader stays aligned
                out.writeParcelable(imageInfo.uri, flags);
                if (imageInfo.matrix == null) {
                    // A missing matrix is written as an identity matrix so nine floats always
                    // follow the URI.
                    imageInfo.matrix = new Matrix();
                }
                float currentMatrix[] = new float[9];
                imageInfo.matrix.getValues(currentMatrix);
                out.writeFloatArray(currentMatrix);
            }
        }

        //required field that makes Parcelables from a Parcel
        public static final Creator<ViewPortState> CREATOR =
                new Creator<ViewPortState>() {
                    @Override
                    public ViewPortState createFromParcel(Parcel in) {
                        return new ViewPortState(in);
                    }
                    @Override
                    public ViewPortState[] newArray(int size) {
                        return new ViewPortState[size];
                    }
                };
    }

    /**
     * Restored state waiting for init; set by restoreState and cleared once applied, null
     * otherwise.
     */
    private ImageInfo mViewPortImageInfo;

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        ViewPortState pins = new ViewPortState(state);
        pins.imageInfo = mViewPortImageInfo != null ? mViewPortImageInfo : getImageInfo();
        pins.imageAdded = mImageAdded;
        pins.madeChanges = mMadeChanges;
        // Saved state comes from the live view, unless restored info has not been applied yet, in
        // which case that info is saved and kept for the next measure.
        return pins;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState of this class.
        ViewPortState pins = (ViewPortState) state;
        super.onRestoreInstanceState(pins.getSuperState());
        // Clearing the flag makes the next measure run init again, which reattaches children and
        // applies the restored info.
        mIsInit = false;
        restoreState(pins);
    }

    /**
     * Only stores the values; applying them waits for init, which needs the measured size.
     */
    private void restoreState(ViewPortState pins) {
        if (pins == null) {
            return;
        }

        mViewPortImageInfo = pins.imageInfo;
        mImageAdded = pins.imageAdded;
        mMadeChanges = pins.madeChanges;
    }
}
