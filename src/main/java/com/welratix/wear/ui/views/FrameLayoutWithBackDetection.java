/*
 * Frame layout that hands a released back key to one optional listener and consumes it. With no
 * listener set, every key event follows the normal frame layout dispatch, back included.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class FrameLayoutWithBackDetection extends FrameLayout {
    public FrameLayoutWithBackDetection(Context context) {
        super(context);
    }

    public FrameLayoutWithBackDetection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWithBackDetection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private OnBackPressedListener mListener;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP half of a back press is caught. The matching ACTION_DOWN still goes
        // to super, so the listener fires once per press.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(mListener != null) {
                mListener.onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBackPressedListener(OnBackPressedListener listener) {
        mListener = listener;
    }
}
