package com.welratix.wear.utils

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.io.InputStream

/**
 * Returns the bitmap decoded from [filePath] in these assets, or null if the asset could not be read
 * or decoded. Java callers see it as BitmapUtilKt.getBitmapFromAsset(assetManager, filePath).
 */
fun AssetManager.getBitmapFromAsset(filePath: String): Bitmap? {
    var istr: InputStream? = null
    return try {
        istr = open(filePath)
        BitmapFactory.decodeStream(istr)
    } catch (e: IOException) {
        null
    } finally {
        istr?.close()
    }
}
