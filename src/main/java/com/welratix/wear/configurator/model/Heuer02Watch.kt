/*
 * Renders a watch face whose background carries a date wheel turned to the current day of the
 * month. In active mode the wheel is layered with a dial base and dial; in ambient mode it is
 * layered with the ambient dial index. Instances come only from Builder.build, which constructs
 * the watch and runs init with the application context before returning it. Each background call
 * reads the day from Calendar. It rebuilds and rotates that mode's wheel bitmap only when its
 * cached day differs or its cache is empty, then combines the layers anew. onDateChanged clears
 * both caches, so the next call of either background method rotates afresh.
 */
package com.welratix.wear.configurator.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.welratix.wear.constants.WatchType
import java.util.ArrayList
import java.util.Calendar

/**
 * Hands, dial and ambient parts go to Watch along with the two null slots as they stand; dateWheel
 * and dialBase stay here only for composing the backgrounds.
 */
class Heuer02Watch private constructor(userData: UserData,

                                       secondHand: Hand,
                                       minuteHand: Hand,
                                       hourHand: Hand,
                                       dial: DialBackgroundMaterial,
                                       minuteHandAmbient: HandAmbient,
                                       hourHandAmbient: HandAmbient,
                                       dialIndexAmbient: DialIndexAmbient,

                                       options: DesignOptions,

                                        private val dateWheel: DialBackgroundMaterial,
                                        private val dialBase: DialBackgroundMaterial
                                        )
    : Watch(userData,
                dial,
                secondHand,
                minuteHand,
                hourHand,
                null,
                null,
                minuteHandAmbient,
                hourHandAmbient,
                dialIndexAmbient,
                options,
                WatchType.HEUER_02), DateComplication {

    /**
     * Day of month the cached active wheel was rotated for; the ambient path keeps its own marker,
     * and null forces a rebuild.
     */
    private var lastUsedDayOfMonth: Int? = null
    @Transient private var lastUsedDayOfMonthInAmbient: Int? = null
    /**
     * Rotated active-mode wheel, reused until the day changes; the background built around it is
     * not cached.
     */
    private var lastUsedDataWheel: Bitmap? = null
    private var lastUsedDataWheelInAmbient: Bitmap? = null


    /**
     * Unpacks the Builder fields in the primary constructor's order, with dateWheel and dialBase
     * last as this class's own properties.
     */
    private constructor(builder: Builder) : this( builder.userData,
                                            builder.secondHand,
                                            builder.minuteHand,
                                            builder.hourHand,
                                            builder.dial,
                                            builder.minuteHandAmbient,
                                            builder.hourHandAmbient,
                                            builder.dialIndexAmbient,
                                            builder.options,
                                            builder.dateWheel,
                                            builder.dialBase)

    /**
     * Returns a new empty list on every call, so this watch reports no components.
     */
    override fun getWatchComponents(): ArrayList<WatchAsset> {
        return ArrayList()
    }

    /**
     * Nulling both day markers and both bitmaps makes the checks in both background methods pass,
     * so each one rebuilds its wheel on its next call even if the day number is unchanged.
     */
    override fun onDateChanged() {
        lastUsedDayOfMonth = null
        lastUsedDayOfMonthInAmbient = null
        lastUsedDataWheelInAmbient = null
        lastUsedDataWheel = null
    }

    data class Builder(val ctx : Context,
                  var userData: UserData,
                  var secondHand: Hand,
                  var minuteHand: Hand,
                  var hourHand: Hand,
                  var dial: DialBackgroundMaterial,
                  val dateWheel: DialBackgroundMaterial,
                  val dialBase: DialBackgroundMaterial,
                  var minuteHandAmbient: HandAmbient,
                  var hourHandAmbient: HandAmbient,
                  var dialIndexAmbient: DialIndexAmbient,
                  var options: DesignOptions) {

        /**
         * The Boolean from init is not checked here; the watch is returned either way.
         */
        fun build(): Heuer02Watch {
            val watch = Heuer02Watch(this)
            watch.init(ctx.applicationContext)

            return watch
        }
    }

    /**
     * The && chain short-circuits: the first part whose init returns false leaves the later parts
     * uninitialized and makes the result false.
     */
    override fun init(context: Context): Boolean {
        return (secondHand.init(context) &&
                minuteHand.init(context) &&
                hourHand.init(context) &&
                minuteHandAmbient.init(context) &&
                hourHandAmbient.init(context) &&
                dialIndexAmbient.init(context) &&
                dialBase.init(context) &&
                mDialDial.init(context) &&
                dateWheel.init(context))
    }

    override fun getHourHandActiveBitmap(): Bitmap {
        return hourHand.baseBitmap
    }

    override fun getMinuteHandActiveBitmap(): Bitmap {
        return minuteHand.baseBitmap
    }

    override fun getSecondHandActiveBitmap(): Bitmap {
        return secondHand.baseBitmap
    }

    override fun getBackgroundActiveBitmap(): Bitmap {
        val calendar = Calendar.getInstance()

        // DAY_OF_MONTH, from a calendar in the default time zone and locale, runs from 1 to 31 and
        // is the only date value that turns the wheel.
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        if (this.lastUsedDayOfMonth == null ||
            dayOfMonth != lastUsedDayOfMonth ||
            lastUsedDataWheel == null) {

            this.lastUsedDayOfMonth = dayOfMonth
            // The wheel is always rotated from dateWheel's freshly merged bitmap, never from the
            // previous rotated one, so the angles never accumulate across days.
            lastUsedDataWheel = dateWheel.getMergedBitmapWithoutColouring(true)

            lastUsedDataWheel = rotateDateWheel(lastUsedDataWheel!!, dayOfMonth)
        }

        // Built anew on each call from the dial base, the cached wheel and the dial bitmap, in
        // that order.
        val mergedBackground = combineBitmapArray(*arrayOf(dialBase.getMergedBitmapWithoutColouring(true),
                                                        (lastUsedDataWheel),
                                                        mDialDial.baseBitmap))

        return mergedBackground
    }

    override fun getMergedBackgroundAmbientBitmap(): Bitmap {
        val calendar = Calendar.getInstance()

        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // Ambient keeps its own wheel bitmap and its own day marker.
        if (this.lastUsedDayOfMonthInAmbient == null ||
                dayOfMonth != lastUsedDayOfMonthInAmbient ||
                lastUsedDataWheelInAmbient == null) {

            this.lastUsedDayOfMonthInAmbient = dayOfMonth
            lastUsedDataWheelInAmbient = dateWheel.getMergedBitmapWithoutColouring(false)

            lastUsedDataWheelInAmbient = rotateDateWheel(lastUsedDataWheelInAmbient!!, dayOfMonth)
        }

        // The ambient background uses only the wheel and the ambient dial index; dialBase and
        // mDialDial are left out.
        return combineBitmapArray(*arrayOf(lastUsedDataWheelInAmbient, dialIndexAmbient.baseBitmap))
    }

    /**
     * Draws the wheel into a new bitmap of the same size and config, rotated about its centre by
     * (day + 4) steps of 360/31 degrees. Day 1 gives 5 × 11.61 ≈ 58.06°, day 27 a full 360° turn,
     * and day 31 about 406.45°, which is 46.45°. Corners that swing outside the bounds are
     * clipped, and a null config throws.
     */
    private fun rotateDateWheel(bitmap : Bitmap, dayOfMonth : Int) : Bitmap {
        val rotatedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
        val rotatedCanvas = Canvas(rotatedBitmap)
        val drawMatrix = Matrix()
        val rotationStartVal = 360f / 31
        val rotationVal = 0 + ((dayOfMonth + 4f) * rotationStartVal)
        drawMatrix.setRotate(rotationVal, bitmap.width / 2f, bitmap.height / 2f)

        rotatedCanvas.setMatrix(drawMatrix)

        // FILTER_BITMAP_FLAG smooths the resampled pixels when the angle is not a multiple of 90°.
        rotatedCanvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))

        return rotatedBitmap
    }


}
