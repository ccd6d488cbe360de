// Stand-in for com.almeros.android.multitouch.MoveGestureDetector (Almeros android-gesture-detectors,
// not served): follows the focal point of the fingers on the screen from the MotionEvents it is fed.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    private final OnMoveGestureListener mListener;
    private boolean mInProgress;
    private MotionEvent mPrevEvent;
    private float mFocusX;
    private float mFocusY;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    /**
     * A move starts with the first finger down and ends when the last finger is lifted. The focus
     * starts at the first finger and then follows the mean of all fingers, skipping the jump when a
     * finger is added or lifted.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                mPrevEvent = MotionEvent.obtain(event);
                mFocusX = event.getX();
                mFocusY = event.getY();
                mInProgress = mListener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && mPrevEvent != null) {
                    if (mPrevEvent.getPointerCount() == event.getPointerCount()) {
                        mFocusX += meanX(event) - meanX(mPrevEvent);
                        mFocusY += meanY(event) - meanY(mPrevEvent);
                    }
                    if (mListener.onMove(this)) {
                        mPrevEvent.recycle();
                        mPrevEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mListener.onMoveEnd(this);
                }
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    private void reset() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        mInProgress = false;
    }

    private static float meanX(MotionEvent e) {
        float sum = 0;
        for (int i = 0; i < e.getPointerCount(); i++) sum += e.getX(i);
        return sum / e.getPointerCount();
    }

    private static float meanY(MotionEvent e) {
        float sum = 0;
        for (int i = 0; i < e.getPointerCount(); i++) sum += e.getY(i);
        return sum / e.getPointerCount();
    }
}
