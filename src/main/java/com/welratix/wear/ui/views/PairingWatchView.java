/*
 * Relative layout whose height is always its width times a frame ratio taken from the hardware
 * values of the chosen watch device, which defaults to V2.
 */
package com.welratix.wear.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welratix.wear.ui.configurator.hardware.HardwareDeviceValues;
import com.welratix.wear.utils.TagWatchUtils;

public class PairingWatchView extends RelativeLayout {

    private TagWatchUtils device = TagWatchUtils.V2;

    /**
     * Field initializers run before any constructor body, so every instance starts with V2 values
     * until setDevice replaces both fields.
     */
    private HardwareDeviceValues hardwareDeviceValues = new HardwareDeviceValues(device);
    public PairingWatchView(Context context) {
        super(context);
    }

    public PairingWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PairingWatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDevice(TagWatchUtils device) {
        this.device = device;
        this.hardwareDeviceValues = new HardwareDeviceValues(device);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width  = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 400 and a ratio of 1.5 give 600, imposed EXACTLY whatever height the
        // parent offered. The cast truncates any fraction.
        int height = (int) (width * hardwareDeviceValues.getRegisterFrameRatio());

        int newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY );
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
