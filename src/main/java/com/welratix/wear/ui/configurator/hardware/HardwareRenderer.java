/*
 * Builds a watch image by stacking drawable layers, with one option chosen per layer by a
 * configuration of indexes. The full image is saved as a PNG under the menu key, and a cropped
 * band of it under the front-of-card key. PathCache maps each key (serial + "___" + accessor) to
 * the saved file's absolute path. The getters decode images from those paths, and renderWatchFrame
 * clears the cached configurator preview before it renders.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.ImageUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.TagWatchUtils;

import java.io.File;
import java.util.ArrayList;

public class HardwareRenderer {

    /**
     * Joins a serial and an accessor name into PathCache keys and file names, e.g. serial "ABC"
     * gives key "ABC___Menu" and file "ABC___Menu.png".
     */
    public static final String SEPARATOR_PATHS = "___";
    public static final String ACCESSOR_FOC = "FrontOfCard";
    public static final String ACCESSOR_FOC_SUFFIX = SEPARATOR_PATHS + ACCESSOR_FOC;
    public static final String ACCESSOR_CONFIGURATOR_PREVIEW = "ConfiguratorPreview";
    public static final String ACCESSOR_CONFIGURATOR_PREVIEW_SUFFIX = SEPARATOR_PATHS + ACCESSOR_CONFIGURATOR_PREVIEW;
    public static final String ACCESSOR_MENU = "Menu";
    public static final String ACCESSOR_MENU_SUFFIX = SEPARATOR_PATHS + ACCESSOR_MENU;
    /**
     * Outer index is the layer, inner index the option within it, and the value is a drawable
     * resource id (-1 where an entry is not a resource); initArrays rebuilds it on every render.
     */
    private static ArrayList<int[]> mDeviceLayers;

    /**
     * Each entry of the device's top-level typed array points to another typed array holding one
     * layer's options; both levels are copied out so each TypedArray can be recycled at once.
     */
    private static void initArrays(TagWatchUtils tagWatchUtils) {
        Resources resources = TagApplication.getAppContext().getResources();
        TypedArray deviceArrayLayers = HardwareDeviceUtils.getDeviceArrayLayers(tagWatchUtils, resources);

        int indexLayer = 0;
        mDeviceLayers = new ArrayList<int[]>(deviceArrayLayers.length());
        for (indexLayer = 0; indexLayer < deviceArrayLayers.length(); indexLayer++) {
            int deviceLayers = deviceArrayLayers.getResourceId(indexLayer, -1);
            TypedArray typed = resources.obtainTypedArray(deviceLayers);
            int[] arrayLayers = new int[typed.length()];
            for (int index = 0; index < typed.length(); index++) {
                arrayLayers[index] = typed.getResourceId(index, -1);
            }
            typed.recycle();
            mDeviceLayers.add(arrayLayers);
        }
        deviceArrayLayers.recycle();
    }

    /**
     * An empty serial or an empty configuration fails at once without touching any files;
     * otherwise the callback gets one outcome, on the calling thread, once renderWatch returns.
     */
    static void renderWatchFrame(Device device, int[] configuration, RenderingInterface renderCompletionCallback) {
        if (TextUtils.isEmpty(device.getSerialNumber())) {
            Logger.e("Attempt to render a watch frame configuration with an empty serial");
            renderCompletionCallback.onRenderFailed();
            return;
        }

        if (configuration == null || configuration.length == 0) {
            Logger.e("Attempt to render a watch frame configuration with an empty configuration");
            renderCompletionCallback.onRenderFailed();
            return;
        }

        // Deletes the cached preview file and clears its path before rendering, so
        // getConfiguratorPreview returns null until storeConfiguratorPreview saves a new preview.
        String path = getAccessorConfiguratorPreviewKey(device.getSerialNumber());
        deleteImageAtPathIfExists(PathCache.get(path));
        PathCache.put(path, (String) null);

        if (renderWatch(device, configuration)) {
            renderCompletionCallback.onRenderComplete();
        } else {
            renderCompletionCallback.onRenderFailed();
        }
    }

    /**
     * A null or empty path, or a missing file, does nothing; a failed delete is only logged, and
     * rendering goes on.
     */
    private static void deleteImageAtPathIfExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                Logger.e("file Deleted :" + path);
            } else {
                Logger.e("file not Deleted :" + path);
            }
        }
    }

    /**
     * Renders the device's default configuration and ignores the success flag.
     */
    public static void renderDefaultWatch(Device device) {
        if (device == null) {
            return;
        }
        int[] defaultConfig = HardwareDeviceUtils.getDeviceArrayDefaultHardwareConfiguration(device.getWatchDevice());
        renderWatch(device, defaultConfig);
    }

    /**
     * Returns false when the base layer fails to decode or memory runs out; a failed PNG save only
     * leaves that key's PathCache entry unchanged, and the method still returns true.
     */
    private static boolean renderWatch(Device device, int[] configuration) {
        try {
            initArrays(device.getWatchDevice());
            TagWatchUtils tagWatchUtils = device.getWatchDevice();
            int configAssetCount = mDeviceLayers.size();
            int[] configurationLayers = new int[configAssetCount];
            // Each configuration[i] must be a valid option index for layer i; layers past its end
            // keep resource id 0, e.g. a 2-entry configuration on 3 layers leaves layer 2 at 0.
            for (int index = 0; index < configAssetCount; index++) {
                if (index < configuration.length) {
                    configurationLayers[index] = (mDeviceLayers.get(index))[configuration[index]];
                }
            }

            Bitmap bitmap = null;
            if (configAssetCount > 0) {
                bitmap = assembleImages(configurationLayers);
            }
            if (bitmap == null) {
                return false;
            }
            String menuPath = storeBitmapToLocation(bitmap, getMenuKey(device.getSerialNumber())+ ".png");
            if ( menuPath != null ) {
                PathCache.put(getMenuKey(device.getSerialNumber()), menuPath);
            }

            HardwareDeviceValues hdv = new HardwareDeviceValues(tagWatchUtils).invokeLOC();

            // The band starts at Y1 offset times the height and is Y2 offset times the height
            // tall, e.g. a 400 px image with offsets 0.25 and 0.5 keeps rows 100 to 299.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, (int) (hdv.getHrY1offset() * bitmap.getHeight()), bitmap.getWidth(), (int) (hdv.getHrY2offset() * bitmap.getHeight()));
            if (croppedBitmap == null) {
                return false;
            }
            String storedPath = storeBitmapToLocation(croppedBitmap, getFrontOfCardKey(device.getSerialNumber()) + ".png");
            if (storedPath != null) {
                PathCache.put(getFrontOfCardKey(device.getSerialNumber()), storedPath);
            }
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage(), e);
            return false;
        }
        return true;
    }

    private static Bitmap assembleImages(int[] layoutResIds) {
        Resources r = TagApplication.getAppContext().getResources();
        // Layer 0 is the background; it is copied into a mutable ARGB_8888 bitmap so the Canvas
        // can draw the later layers over it in array order.
        Bitmap mergedImages = BitmapFactory.decodeResource(r, layoutResIds[0]);
        if (mergedImages == null) {
            return null;
        }
        mergedImages = mergedImages.copy(Bitmap.Config.ARGB_8888, true);

        Canvas c = new Canvas(mergedImages);
        for (int index = 1, numConfigs = layoutResIds.length; index < numConfigs; index++) {
            Bitmap bitmap = BitmapFactory.decodeResource(r, layoutResIds[index]);
            // A layer that fails to decode is skipped rather than failing the whole image.
            if (bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                c.drawBitmap(bitmap, 0, 0, null);
            }
        }
        return mergedImages;
    }

    private static String storeBitmapToLocation(Bitmap bitmap, String fileName) {
        File f = new File(TagApplication.getAppContext().getFilesDir(), fileName);
        if (ImageUtils.savePng(bitmap, f)) {
            return f.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so this checks cheaply for a readable
     * front-of-card file; with no path or a bad file, outHeight stays at its default 0.
     */
    public static boolean hasStoredImageForDevice(Device device) {
        String encodedPath = PathCache.get(getFrontOfCardKey(device.getSerialNumber()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if ( !TextUtils.isEmpty(encodedPath) ) {
            BitmapFactory.decodeFile(encodedPath, options);
        }

        return (options.outHeight != 0);
    }

    public static void getAssetForView(Device device, String type, HardwareRendererInterface callback){
        // Renders the default configuration synchronously when nothing is stored, so the lookup
        // below normally finds a file.
        if (!HardwareRenderer.hasStoredImageForDevice(device)) {
            HardwareRenderer.renderDefaultWatch(device);
        }
        HardwareRenderer.getAssetForViewInternal(device, type, callback);
    }

    /**
     * type is an accessor name such as ACCESSOR_MENU; the callback always fires, with a null image
     * when nothing is stored or decoding fails.
     */
    private static void getAssetForViewInternal(Device device, String type, final HardwareRendererInterface callback){
        String encodedPath = PathCache.get(device.getSerialNumber() + SEPARATOR_PATHS + type);
        Bitmap image = null;
        if ( !TextUtils.isEmpty(encodedPath) ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halves each dimension, e.g. a 400x300 PNG decodes as 200x150.
            options.inSampleSize = 2;
            image = BitmapFactory.decodeFile(encodedPath, options);
        }
        callback.onAssetReady(image, R.drawable.blank400x400);
    }

    public static void storeConfiguratorPreview(Bitmap bitmap, Device device) {
        String savedPath = storeBitmapToLocation(bitmap, getAccessorConfiguratorPreviewKey(device.getSerialNumber()) + ".png");
        if (savedPath != null) {
            Logger.d("Storing: " + savedPath);
            PathCache.put(getAccessorConfiguratorPreviewKey(device.getSerialNumber()), savedPath);
        }
    }

    /**
     * Returns null while no preview path is cached (as after renderWatchFrame) or when the file
     * will not decode.
     */
    public static Bitmap getConfiguratorPreview(Device device) {
        Bitmap bitmap = null;
        String encodedPath = PathCache.get(getAccessorConfiguratorPreviewKey(device.getSerialNumber()));
        if (!TextUtils.isEmpty(encodedPath)) {
            bitmap = BitmapFactory.decodeFile(encodedPath);
            Logger.d("Got saved bitmap at: " + encodedPath);
        }
        return bitmap;
    }

    /**
     * A null serial yields only the suffix, so all devices without a serial share one key; the two
     * builders below follow the same rule.
     */
    public static String getAccessorConfiguratorPreviewKey(String serial) {
        if (serial != null) {
            return serial + ACCESSOR_CONFIGURATOR_PREVIEW_SUFFIX;
        } else {
            return ACCESSOR_CONFIGURATOR_PREVIEW_SUFFIX;
        }
    }

    public static String getFrontOfCardKey(String serial) {
        if (serial != null) {
            return serial + ACCESSOR_FOC_SUFFIX;
        } else {
            return ACCESSOR_FOC_SUFFIX;
        }
    }

    public static String getMenuKey(String serial) {
        if (serial != null) {
            return serial + ACCESSOR_MENU_SUFFIX;
        } else {
            return ACCESSOR_MENU_SUFFIX;
        }
    }

    public interface HardwareRendererInterface {
        void onAssetReady(Bitmap image, int defaultImageResourceId);
    }

    public interface RenderingInterface {
        void onRenderComplete();
        void onRenderFailed();
    }
}
