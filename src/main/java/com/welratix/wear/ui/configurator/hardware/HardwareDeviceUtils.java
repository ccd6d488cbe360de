/*
 * Maps a watch version to its per-version resources and fixed arrays: layer arrays, bottom titles,
 * frame drawables, display names, default configurations and translation schemes. In most of these
 * switches V2 shares the default branch, so versions not listed get the V2 resources;
 * getTranslationScheme instead groups every version other than V1 together.
 * getResourcesFromTypedArray flattens a TypedArray into resource IDs and recycles it.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.welratix.wear.R;
import com.welratix.wear.utils.TagWatchUtils;

public class HardwareDeviceUtils
{
    private HardwareDeviceUtils(){}

    /**
     * Null in gives null out. Entries that are not resources become -1. The array is recycled
     * here, so callers must not touch it afterwards.
     */
    public static int[] getResourcesFromTypedArray(TypedArray array)
    {
        if (array == null)
            return null;

        int[] list = new int[array.length()];

        for (int i = 0 ; i < array.length() ; i++)
            list[i] = array.getResourceId(i, -1);

        array.recycle();

        return list;
    }

    /**
     * The returned TypedArray is owned by the caller, which must recycle it, as getAdapters does.
     */
    public static TypedArray getDeviceArrayLayers(TagWatchUtils device, Resources resources)
    {
        TypedArray typedArray;

        switch (device)
        {
            case V1:
                typedArray = resources.obtainTypedArray(R.array.hardware_configurator_layers_v1);
                break;

            case V3:
                typedArray = resources.obtainTypedArray(R.array.hardware_configurator_layers_v3);
                break;

            case V2: default:
                typedArray = resources.obtainTypedArray(R.array.hardware_configurator_layers_v2);
                break;
        }

        return typedArray;
    }

    public static int getDeviceImageFrameRegister(TagWatchUtils device)
    {
        int deviceImageId;

        switch (device)
        {
            case V1:
                deviceImageId = R.drawable.watch_frame_v1_register;
                break;

            case V3:
                deviceImageId = R.drawable.watch_frame_v3;
                break;

            case V2: default:
                deviceImageId = R.drawable.watch_frame_v2;
                break;
        }

        return deviceImageId;
    }

    public static String[] getDeviceArrayTitles(TagWatchUtils device, Resources resources)
    {
        int titlesId;

        switch (device)
        {
            case V1:
                titlesId = R.array.hardware_configurator_bottom_title_v1;
                break;

            case V3:
                titlesId = R.array.hardware_configurator_bottom_title_v3;
                break;

            case V2: default:
                titlesId = R.array.hardware_configurator_bottom_title_v2;
                break;
        }

        return resources.getStringArray(titlesId);
    }

    /**
     * Each call returns a new array, so callers may modify it. The lengths match the header counts
     * the activity builds: two for V1 and three otherwise.
     */
    public static int[] getDeviceArrayDefaultHardwareConfiguration(TagWatchUtils device)
    {
        int[] defaultConfig;

        switch (device)
        {
            case V1:
                defaultConfig = new int[]{0, 0};
                break;

            case V2: case V3: default:
                defaultConfig = new int[]{0, 0, 1};
                break;
        }

        return defaultConfig;
    }

    /**
     * Lists positions in descending order, {1,0} for V1 and {2,1,0} for every other version. The
     * result is passed to ConfiguratorViewGroup.setTranslationScheme.
     */
    static int[] getTranslationScheme(TagWatchUtils device)
    {
        int[] translationScheme;

        switch (device)
        {
            case V1:
                translationScheme = new int[] {1, 0};
                break;
            
            default:
                translationScheme = new int[] {2, 1, 0};
                break;
        }
        
        return translationScheme;
    }

    public static int getDisplayName(TagWatchUtils device) {
        switch (device)
        {
            case V1:
                return R.string.watch_settings_hardware_version_v1;

            case V3:
                return R.string.watch_settings_hardware_version_v3;

            case V2: default:
                return R.string.watch_settings_hardware_version_v2;
        }
    }

    public static int getDeviceRegisterFrame(TagWatchUtils watchUtils)
    {
        switch (watchUtils)
        {
            case V1:
                return R.drawable.img_sync_watch_v1;

            case V3:
                return R.drawable.img_sync_watch_v3;

            default:
                return R.drawable.img_sync_watch_v2;
        }
    }
}
