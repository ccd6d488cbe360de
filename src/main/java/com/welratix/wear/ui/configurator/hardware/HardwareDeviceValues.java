/*
 * Holds per-version layout numbers for a watch-frame image. invokeAccessorMenu sets a midpoint and
 * size, which invokeConfiguratorPreview then adjusts; invokeLOC sets size and offset factors; and
 * the register-frame ratio is computed lazily on first read. Fields stay zero, or null for the
 * midpoint, until the matching invoke method has run. Callers therefore chain an invoke before the
 * getters, as in new HardwareDeviceValues(d).invokeLOC().getHrY1offset().
 */
package com.welratix.wear.ui.configurator.hardware;

import android.graphics.Point;

import com.welratix.wear.utils.TagWatchUtils;

public class HardwareDeviceValues
{
    private final TagWatchUtils mDevice;

    private Point wfMidPoint;
    private int wfSize;
    private Float registerFrameRatio;
    private float hrY1offset;
    private float hrY2offset;
    private float wfSizeFactor;
    private int hardWareBaseHeight;
    private float locFactor;

    public HardwareDeviceValues(TagWatchUtils device)
    {
        this.mDevice = device;
    }

    /**
     * devicePadding selects between two value sets. A new Point is created on each call, so
     * earlier preview adjustments are discarded rather than accumulated.
     */
    public HardwareDeviceValues invokeAccessorMenu(boolean devicePadding)
    {
        switch (mDevice)
        {
            case V1:
                wfMidPoint = new Point(devicePadding ? 266 : 262, devicePadding ? 436 : 456);
                wfSize = devicePadding ? 407 : 424;

                hardWareBaseHeight = 1000;
                break;

            case V2: case V3: default:
                wfMidPoint = new Point(devicePadding ? 270 : 273, devicePadding ? 470 : 500);
                wfSize = devicePadding ? 400 : 426;

                hardWareBaseHeight = 1000;
                break;
        }

        return this;
    }

    /**
     * Mutates and returns this same instance. Traced: V1 with padding goes from (266,436) size 407
     * to (269,431) size 397; V3 without padding goes from (273,500) size 426 to (273,495) size
     * 416; V2 with padding stays at (270,470) size 400.
     */
    public HardwareDeviceValues invokeConfiguratorPreview(boolean devicePadding)
    {
        HardwareDeviceValues values = invokeAccessorMenu(devicePadding);

        switch (mDevice)
        {
            case V1: case V3:
                if (devicePadding)
                {
                    values.getWfMidPoint().x += 3;
                    values.getWfMidPoint().y -= 5;
                }

                values.wfSize -= 10;

                break;
        }

        if (!devicePadding)
            values.getWfMidPoint().y -= 5;

        return values;
    }

    private void invokeRegisterFrameRatio()
    {
        switch (mDevice)
        {
            case V1:
                registerFrameRatio = 0.6395349f;
                break;

            case V2:
                registerFrameRatio = 0.6395349f;
                break;

            case V3: default:
                registerFrameRatio = 0.64705884f;
                break;
        }
    }

    public HardwareDeviceValues invokeLOC()
    {
        switch (mDevice)
        {
            case V1:
                wfSizeFactor = 0.6554878f;
                hrY1offset = 0.13333334f;
                hrY2offset = 0.6566667f;
                break;

            case V3:
                wfSizeFactor = 0.6f;
                hrY1offset = 0.166f;
                hrY2offset = 0.68f;
                break;

            case V2:
            default:
                wfSizeFactor = 0.6333333f;
                hrY1offset = 0.166f;
                hrY2offset = 0.68f;
                break;
        }

        return this;
    }

    /**
     * The field is boxed so that null can mean not yet computed; the first call fills it for the
     * device.
     */
    public float getRegisterFrameRatio()
    {
        if (registerFrameRatio == null)
            invokeRegisterFrameRatio();

        return registerFrameRatio;
    }

    public Point getWfMidPoint()
    {
        return wfMidPoint;
    }

    public int getWfSize()
    {
        return wfSize;
    }

    public int getHardWareBaseHeight()
    {
        return hardWareBaseHeight;
    }

    public float getHrY1offset()
    {
        return hrY1offset;
    }

    public float getHrY2offset()
    {
        return hrY2offset;
    }

    public float getFactorWfLOC()
    {
        return wfSizeFactor;
    }
}
