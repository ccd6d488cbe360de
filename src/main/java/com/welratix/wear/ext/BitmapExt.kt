/*
 * Builds new bitmaps on fresh canvases: repeat tiles the source in a countX by countY grid, and
 * paste draws one bitmap over another at the origin. Each returns an immutable copy in the source
 * config. The Rect helpers move the single reused destination rectangle during tiling, and
 * processNumberBitmap chains repeat and then paste.
 */
package com.welratix.wear.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

fun Bitmap.repeat(countX: Int = 1, countY: Int = 1): Bitmap {
    // A count of zero gives a zero width or height, which createBitmap rejects.
    val bitmap = Bitmap.createBitmap(width * countX, height * countY, config!!)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    val srcRect = Rect(0, 0, width, height)
    val destRect = Rect(0, 0, width, height)
    (1..countY).forEach { _ ->
        destRect.xTranslateTo(0)
        (1..countX).forEach { _ ->
            canvas.drawBitmap(this, srcRect, destRect, paint)
            destRect.translate(width)
        }
        destRect.translate(0, height)
    }
    return bitmap.copy(config!!, false)
}

fun Rect.yTranslateTo(y: Int) = offsetTo(left, y)

fun Rect.xTranslateTo(x: Int) = offsetTo(x, top)

fun Rect.translate(dx: Int = 0, dy: Int = 0): Rect {
    offset(dx, dy)
    return this
}

fun Bitmap.paste(bitmapToPast: Bitmap): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, config!!)
    val canvas = Canvas(bitmap)
    val paint = Paint()

    canvas.drawBitmap(this, 0f, 0f, paint)
    canvas.drawBitmap(bitmapToPast, 0f, 0f, paint)

    return bitmap.copy(config!!, false)
}

/**
 * For example, a 20x30 matrix becomes 20x300, and numbers is drawn at its top-left corner, clipped
 * to that size.
 */
fun processNumberBitmap(numbers: Bitmap, matrix: Bitmap): Bitmap {
    return matrix
        .repeat(1, 10)
        .paste(numbers)

}
