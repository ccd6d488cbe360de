/*
 * Gathers independent Android helpers for resource lookup, drawable and bitmap tinting, view
 * inflation, context unwrapping, screen wake flags, weekday positions and bitmap tile cropping.
 * turnScreenOff clears the same flags that turnScreenOn sets.
 */
package com.welratix.wear.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.util.Calendar

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? {
    return AppCompatResources.getDrawable(this, drawableRes)
}

fun Drawable.tint(@ColorInt color: Int): Drawable {
    // wrap and mutate give this drawable its own state, so the tint does not spread to other
    // drawables loaded from the same resource.
    val mutableDrawable: Drawable = DrawableCompat.wrap(this).mutate()
    DrawableCompat.setTint(mutableDrawable, color)
    return mutableDrawable
}

fun Drawable.tint(context: Context, @ColorRes colorRes: Int): Drawable {
    return tint(context.getColorCompat(colorRes))
}

@JvmOverloads
fun <V : View> ViewGroup.inflate(
    @LayoutRes layoutRes: Int,
    attachToRoot: Boolean = false
): V {
    // The cast is unchecked, so a wrong V fails only where the result is used; with attachToRoot
    // true, LayoutInflater returns this ViewGroup, not the inflated view.
    @Suppress("UNCHECKED_CAST")
    return LayoutInflater.from(context)
        .inflate(layoutRes, this, attachToRoot) as V
}

/**
 * Without synchronization, the value should be read from one thread only, or initializer may run
 * more than once.
 */
inline fun <T> unsafeLazy(noinline initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * Unwraps ContextWrapper layers recursively until it finds an Activity; a chain ending in a plain
 * Context yields null.
 */
fun Context.toActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.toActivity()
    else -> null
}

fun Bitmap.colorize(color: Int): Bitmap {
    val bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmapResult).run {
        Paint().apply {
            isFilterBitmap = true
            isAntiAlias = true
            // MULTIPLY scales each source channel by the matching channel of color, so white
            // becomes color and black stays black; the output is always ARGB_8888.
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            drawBitmap(this@colorize, 0f, 0f, this)
        }
    }
    return bitmapResult
}

fun Activity.turnScreenOn() {
    // From O_MR1 on, Activity methods replace the deprecated lock-screen and wake window flags,
    // while keep-screen-on stays a window flag in both branches.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTurnScreenOn(true)
        setShowWhenLocked(true)
    } else {
        @Suppress("DEPRECATION")
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }
}


fun Activity.turnScreenOff() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTurnScreenOn(false)
        setShowWhenLocked(false)
    } else {
        @Suppress("DEPRECATION")
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }
}

/**
 * Returns a 1-based position: with startOnSunday, the DAY_OF_WEEK value unchanged (Sunday 1 to
 * Saturday 7); otherwise Monday first, so Monday gives 1 and Sunday gives 7.
 */
fun Calendar.getDayOfWeekPosition(startOnSunday: Boolean): Int {
    return when (this.get(Calendar.DAY_OF_WEEK)) {
        Calendar.SUNDAY -> if (startOnSunday) Calendar.SUNDAY else Calendar.SATURDAY
        else -> if (startOnSunday) this.get(Calendar.DAY_OF_WEEK) else this.get(
            Calendar.DAY_OF_WEEK
        ) - 1
    }
}

fun Bitmap.crop(tilePosition: Int, tileHeight: Int, yOffsetDiff:  Int): Bitmap {
    // tilePosition is 1-based: tileHeight 30, position 3 and offset 5 give yTop 65, and on an
    // 80-pixel bitmap cropHeight becomes 15.
    val yTop = (tilePosition - 1 ) * tileHeight + yOffsetDiff
    // The last tile may be shorter than tileHeight when it reaches the bottom edge
    val cropHeight = if (yTop + tileHeight > this.height) this.height - yTop else tileHeight

    return Bitmap.createBitmap(
        this,
        0, yTop,
        this.width, cropHeight
    )
}
