// Stand-in for com.almeros.android.multitouch.RotateGestureDetector (Almeros android-gesture-detectors,
// not served): follows the turn of the line between the first two fingers from the MotionEvents it is fed.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private double mPrevAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    /** A rotation runs from a second finger down until one of the two is lifted. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mInProgress && event.getPointerCount() == 2) {
                    mPrevAngle = angle(event);
                    mDelta = 0;
                    mInProgress = mListener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    double angle = angle(event);
                    // Counter-clockwise on screen is positive; the step is kept within ±180°.
                    mDelta = (float) Math.IEEEremainder(mPrevAngle - angle, 360);
                    if (mListener.onRotate(this)) {
                        mPrevAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mListener.onRotateEnd(this);
                    mInProgress = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Degrees turned since the last event the listener accepted. */
    public float getRotationDegreesDelta() {
        return mDelta;
    }

    private static double angle(MotionEvent e) {
        return Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
