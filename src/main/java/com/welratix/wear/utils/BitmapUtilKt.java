package com.welratix.wear.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtilKt {

    /**
     * Returns the decoded bitmap from the given [assetManager] and [filePath].
     *
     * @param assetManager
     * @param filePath path of file in assets.
     * @return bitmap decoded, or null if the asset could not be read.
     */
    public static final Bitmap getBitmapFromAsset(AssetManager assetManager, String filePath) {
        Bitmap bitmap = null;
        InputStream istr = null;
        try {
            istr = assetManager.open(filePath);
            // decodeStream returns null when the data is not a decodable image, so null also
            // covers that case.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            // a failed read leaves the bitmap as decoded so far
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    // failures while closing reach the caller unchecked
                    throw sneakyThrow(e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Rethrows a checked exception without declaring it; T is inferred as an unchecked type at the
     * call site, so no throws clause is needed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
