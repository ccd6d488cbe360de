package com.welratix.wear.configurator.model.timekeeping

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.welratix.wear.TagApplication
import com.welratix.wear.utils.getBitmapFromAsset

/**
 * Preview of the Timekeeping face, drawn the way OrbitalWatch draws the Orbital one: a background
 * (one per two-tone colour, a shared one for single colours) with the colour's foreground on top.
 */
class TimekeepingWatch(private val app: TagApplication) {

    private val directory: String = "timekeeping"

    fun getWatchfaceBitmap(settings: TimekeepingSettings): Bitmap? {
        val assetManager = app.applicationContext.assets
        val backgroundSuffix = settings.colorId.backgroundAssetSuffix?.let { "_$it" } ?: ""
        val background: Bitmap? = assetManager.getBitmapFromAsset("${directory}/timekeeping_preview_background${backgroundSuffix}.webp")
        val foreground: Bitmap? = assetManager.getBitmapFromAsset("${directory}/timekeeping_preview_foreground_${settings.colorId.foregroundAssetSuffix}.webp")
        var result: Bitmap? = null
        try {
            if (background != null && foreground != null) {
                val paint = Paint().apply {
                    isAntiAlias = true
                    isDither = true
                    isFilterBitmap = true
                }
                // Like the Orbital preview, always 454 x 454; callers scale it to their view.
                result = Bitmap.createBitmap(454, 454, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                canvas.drawBitmap(background, 0.0f, 0.0f, paint)
                canvas.drawBitmap(foreground, 0.0f, 0.0f, paint)
            }
        } finally {
            background?.recycle()
            foreground?.recycle()
        }
        return result
    }
}
