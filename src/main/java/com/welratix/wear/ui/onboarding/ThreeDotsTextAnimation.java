/*
 * Custom view that draws three white dots whose alpha oscillates between 0.2 and 1. The animation
 * starts from construction, and each 25 ms step of `infiniteAnimate` moves every dot's alpha by
 * `STEP`, flips its direction at either bound and redraws. `stopAnimation` only sets a flag, so
 * the loop ends after its next step.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welratix.wear.R;
import com.welratix.wear.utils.RunOn;

public class ThreeDotsTextAnimation extends View {

    private static final float BOTTOM_ALPHA_BOUND = 0.2f;
    private static final float TOP_ALPHA_BOUND = 1f;
    /**
     * With bounds 0.2 and 1, a dot needs 20 steps of 0.04 to cross the range, about 0.5 s each way
     * at 25 ms per step.
     */
    private static final float STEP = 0.04f;

    private Paint[] mPaints;
    private float[] mPercentages;
    private boolean[] mReverses;
    private int mDotSize;
    private int mDotSpace;
    private boolean mStop;

    public ThreeDotsTextAnimation(Context context) {
        super(context);
        init(context);
    }

    public ThreeDotsTextAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);}

    public ThreeDotsTextAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void stopAnimation(){
        mStop = true;
    }

    private void init(Context context){
        mPaints = new Paint[3];
        for( int i = 0; i < 3; i++) {
            mPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaints[i].setColor(Color.WHITE);
        }

        mDotSize = context.getResources().getDimensionPixelSize(R.dimen.three_dots_dot_size);
        mDotSpace = context.getResources().getDimensionPixelSize(R.dimen.three_dots_dot_space);

        mStop = false;

        // init begin.
        mPercentages = new float[]{ TOP_ALPHA_BOUND, 0.6f, BOTTOM_ALPHA_BOUND };
        // Starting values 1.0, 0.6 and 0.2 put the dots out of phase. All start rising, so the
        // first dot clamps at 1 and flips downward on the first step.
        mReverses = new boolean[]{ false, false, false };

        infiniteAnimate();
    }

    private void infiniteAnimate(){
        int length = mPercentages.length;
        for( int i = 0; i < length; i++){
            if( mReverses[i] ){
                mPercentages[i] -= STEP;
                // Clamping to the bound before flipping keeps the alpha inside the range despite
                // float drift.
                if( mPercentages[i] < BOTTOM_ALPHA_BOUND){
                    mPercentages[i] = BOTTOM_ALPHA_BOUND;
                    mReverses[i] = !mReverses[i];
                }
            }else{
                mPercentages[i] += STEP;
                if( mPercentages[i] > TOP_ALPHA_BOUND){
                    mPercentages[i] = TOP_ALPHA_BOUND;
                    mReverses[i] = !mReverses[i];
                }
            }

            // The percentage maps to a 0–255 alpha, e.g. 0.2 gives 51 and 1.0 gives 255.
            mPaints[i].setAlpha((int)(mPercentages[i] * 255));
        }
        invalidate();
        // If stop, return
        if( mStop){
            return;
        }
        // Rescheduling via `RunOn` on the main thread keeps the loop running even while the view
        // is detached, until `stopAnimation` is called.
        RunOn.mainThreadDelayed(this::infiniteAnimate, 25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dots are vertically centred. `mDotSize` is used as the radius, with centres at x =
        // space, 2·space+size and 3·space+2·size, e.g. 10, 25 and 40 px for space 10 and size 5.
        if( mPaints == null || mPaints.length != 3){
            return;
        }

        // Draw first ball
        canvas.drawCircle(mDotSpace, canvas.getHeight()/2, mDotSize, mPaints[0]);

        // Draw 2nd ball
        canvas.drawCircle(mDotSpace + mDotSize + mDotSpace, canvas.getHeight()/2, mDotSize, mPaints[1]);

        // Draw 3rd ball
        canvas.drawCircle(mDotSpace + mDotSize + mDotSpace + mDotSize + mDotSpace, canvas.getHeight()/2, mDotSize, mPaints[2]);
    }
}
