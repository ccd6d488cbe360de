/*
 * Supplies a one-row list whose only row is a content view built elsewhere, and sizes the watch
 * frame inside it once that view is laid out. getView wires the learn-more click. On the next
 * global layout, calculateWFArea scales the retail frame from the frame image's intrinsic height
 * and a factor taken from HardwareDeviceValues for TagWatchUtils.V2. After one more layout it
 * reports the content height through DiscoverListener. getScaleFactor exposes the ratio recorded
 * when the frame is under 400 pixels tall.
 */
package com.welratix.wear.ui.onboarding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratix.wear.R;
import com.welratix.wear.ui.configurator.hardware.HardwareDeviceValues;
import com.welratix.wear.utils.TagWatchUtils;

public class DiscoverAdapter extends BaseAdapter {

    private View mContentView;
    private SquareFrameLayout mFrameRetail;
    private RelativeLayout mFrameLayout;
    private ImageView mFrameView;
    /**
     * Stays at 1.0 until calculateWFArea takes its small-frame branch; the fragment reads it when
     * animating retail frames.
     */
    private float mScaleFactor = 1.0f;
    private DiscoverListener mInterface;

    interface DiscoverListener {
        void onLearnMoreClicked();
        void onHeightMeasured(int height);
    }

    public DiscoverAdapter(View content, SquareFrameLayout frame, RelativeLayout layout, ImageView v,
                           DiscoverListener listener) {
        this.mContentView = content;
        this.mFrameRetail = frame;
        this.mFrameLayout = layout;
        this.mFrameView = v;
        this.mInterface = listener;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same content view is returned on every call, so each call re-registers the click
        // listener and adds another one-shot layout listener.
        mContentView.findViewById(R.id.learnMore).setOnClickListener(v -> {
            if (mInterface != null) {
                mInterface.onLearnMoreClicked();
            }
        });

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calculateWFArea();
            }
        });
        return mContentView;
    }

    /**
     * Worked example: an intrinsic height of 500 and a factor of 0.6 give factoredHeight 300. With
     * a frameRetail height of 250, the frame is scaled by 300/250 = 1.2 and mScaleFactor becomes
     * 250/400 = 0.625. With a height of 400 or more, the frame is fixed at 400 by 400 and scaled
     * by 300/400 = 0.75, leaving mScaleFactor unchanged.
     */
    private boolean calculateWFArea() {
        int height = mFrameView.getDrawable().getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, so in that case nothing is resized and no
        // height is reported.
        if (height > 0) {
            HardwareDeviceValues values = new HardwareDeviceValues(TagWatchUtils.V2);
            float intrinsicFactor = values.invokeLOC().getFactorWfLOC();
            int factoredHeight = (int) (intrinsicFactor * height);
            int frameRetailHeight = mFrameRetail.getHeight();
            if (frameRetailHeight < 400) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
                // Below 400, the watch layout takes the frame image's measured width, while the
                // other branch uses the drawable's intrinsic width.
                layoutParams.width = mFrameView.getWidth();
                layoutParams.height = height;
                mFrameLayout.setLayoutParams(layoutParams);
                float scaleFactor = ((float) factoredHeight) / frameRetailHeight;
                mFrameRetail.setScaleX(scaleFactor);
                mFrameRetail.setScaleY(scaleFactor);
                mScaleFactor = ((float) frameRetailHeight) / 400f;
            } else {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
                layoutParams.width = mFrameView.getDrawable().getIntrinsicWidth();
                layoutParams.height = height;
                mFrameLayout.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) mFrameRetail.getLayoutParams();
                layoutParams.width = 400;
                layoutParams.height = 400;
                mFrameRetail.setLayoutParams(layoutParams);
                float scale = ((float) factoredHeight) / 400f;
                mFrameRetail.setScaleX(scale);
                mFrameRetail.setScaleY(scale);
            }
            // The layout param changes above request a new layout, so the content height is read
            // on the next pass, once it reflects them.
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mInterface != null) {
                        mInterface.onHeightMeasured(mContentView.getHeight());
                    }
                }
            });
        }
        return height > 0;
    }
}
