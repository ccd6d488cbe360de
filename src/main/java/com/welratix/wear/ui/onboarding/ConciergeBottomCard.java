/*
 * A card the user drags up and down with one finger, moved only through translationY. setViews
 * must run after the parent and the anchor child are laid out. It records the parent height,
 * derives the upper drag limit and places the card at the child's on-screen Y, which is also the
 * lowest point the card may return to. During a move, the card follows the finger only while it
 * stays inside both limits, and each accepted move reports a progress value to the
 * ConciergeBottomCardInterface.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class ConciergeBottomCard extends RelativeLayout implements View.OnTouchListener {

    /**
     * Pixels kept between the card's highest allowed bottom edge and the parent's bottom.
     */
    private static final float THRESHOLD_SCROLLING_BELOW_VIEW = 100;
    private ConciergeBottomCard mInstance;
    private float mEndTranslation;
    private float mStartTranslation;
    private int mStartY;
    private int mParentHeight;
    private ConciergeBottomCardInterface mInterface;
    private int mTranslationAtStart;
    private boolean mCanOverflow = false;

    public ConciergeBottomCard(Context context) {
        super(context);

        init();
    }

    public ConciergeBottomCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ConciergeBottomCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setInterface(final ConciergeBottomCardInterface conciergeBottomCardInterface) {
        mInterface = conciergeBottomCardInterface;
    }

    private void setInitialTranslation(int translationY) {
        mStartTranslation = translationY;
        setTranslationY(mStartTranslation);
    }

    private void setParentHeight(int height) {
        mParentHeight = height;
        if (mCanOverflow) {
            // With overflow, the limit applies to the card's top edge. Without it, the limit
            // applies to the card's bottom edge, which the move check computes as translation +
            // height.
            mEndTranslation = mParentHeight - mInstance.getHeight() - THRESHOLD_SCROLLING_BELOW_VIEW;
        } else {
            mEndTranslation = mParentHeight - THRESHOLD_SCROLLING_BELOW_VIEW;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets the card measure to its full content height instead of being
        // limited by the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
    }

    private void init() {
        ViewCompat.setElevation(this, 5.0f);
        mInstance = this;

        setOnTouchListener(this);
    }

    public void setViews(View parent, View child) {
        setViews(parent, child, false);
    }

    public void setViews(View parent, View child, boolean canOverflow) {
        mCanOverflow = canOverflow;
        setParentHeight(parent.getHeight());
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        // The child's screen Y is used directly as the translation and becomes the lower drag
        // limit.
        setInitialTranslation(location[1]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen Y is used so the finger position is not affected by the card's own
        // translation changing during the drag.
        int currentY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The translation when the finger goes down is the base, and each move sets an
                // absolute position from it, so small errors do not build up.
                mTranslationAtStart = (int) mInstance.getTranslationY();
                mStartY = currentY;

                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger has moved up.
                int deltaY = mStartY - currentY;

                final int height = mInstance.getHeight();
                final int translation = mTranslationAtStart;

                // A move that would cross either limit is skipped, not clamped, so the card stays
                // where the last accepted move left it.
                if (!(mCanOverflow ? translation - deltaY < mEndTranslation : translation + height - deltaY < mEndTranslation)
                        && !(translation - deltaY > mStartTranslation)) {

                    float target = (float) (translation - deltaY);
                    mInstance.setTranslationY(target);

                    if (mInterface != null) {
                        // Progress is 1 at the start position and 0 at the top limit. For example,
                        // with parent 1000, height 600 and start 800, the minimum is 300, and a
                        // target of 550 gives (550 - 300) / (800 - 300) = 0.5.
                        float currentMinimum = mParentHeight - THRESHOLD_SCROLLING_BELOW_VIEW - mInstance.getHeight();
                        float currentAmplitude = target - currentMinimum;
                        float maxAmplitude = mStartTranslation - currentMinimum;

                        float progress = currentAmplitude / maxAmplitude;
                        mInterface.onBottomCardScrolled(progress);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            // Cancel and pointer-up fall through to ACTION_UP, which resets mStartY.
            case MotionEvent.ACTION_CANCEL: {
            }
            case MotionEvent.ACTION_UP: {
                mStartY = 0;

                break;
            }
        }
        return true;
    }

    /**
     * True when the card's bottom edge at the start position reaches or passes the parent's
     * bottom.
     */
    private boolean shouldSlide() {
        final int height = mInstance.getHeight();

        return mStartTranslation + height >= mParentHeight;
    }

    public interface ConciergeBottomCardInterface {
        void onBottomCardScrolled(float progress);
    }
}
