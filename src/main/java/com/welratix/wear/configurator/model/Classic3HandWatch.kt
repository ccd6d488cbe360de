/*
 * Builds and draws a three-hand watch face from the "classic" assets. A nested Builder chooses the
 * hand, dial, ambient and date assets and scales the hand pivot points by a factor. Before the
 * base class returns an active or merged ambient background, the watch caches a cropped and scaled
 * day-of-week bitmap for today. mergeDialWithDate then draws that bitmap and the base class's
 * day-of-month bitmap onto a copy of the dial at fixed scaled positions. onDateChanged clears the
 * day cache, and because the constructors are private, instances come only from Builder.build.
 */
package com.welratix.wear.configurator.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

import com.welratix.wear.configurator.model.classic.DateDays2
import com.welratix.wear.configurator.model.classic.DateNumbers2
import com.welratix.wear.configurator.model.classic.Dial2
import com.welratix.wear.configurator.model.classic.DialAmbient2
import com.welratix.wear.configurator.model.classic.Hand2
import com.welratix.wear.configurator.model.classic.HandAmbient2
import com.welratix.wear.constants.WatchType
import com.welratix.wear.core.R
import com.welratix.wear.ext.crop
import com.welratix.wear.ext.getDayOfWeekPosition

import java.util.Calendar
import java.util.Date

internal class Classic3HandWatch : AbtractChronoWatch2 {

    private val assetsDirectory: String = "classic"

    /**
     * Row height passed to crop for each day label; the Builder gives DateNumbers2 the same 29.
     */
    private val dateHeight: Int = 29
    /**
     * Multiplied by the day index to give crop's third argument, so day index 3 gives 3.
     */
    private val dateDaysOffset: Int = 1
    /**
     * Day index the two cached day bitmaps were cut for; null means nothing is cached yet.
     */
    private var lastUsedDayOfWeek: Int? = null
    private var lastUsedDayOfWeekBitmapActive: Bitmap? = null
    private var lastUsedDayOfWeekBitmapAmbient: Bitmap? = null

    /**
     * Date box corners are in design coordinates times newScaleFactor so they line up with the
     * scaled dial; at a factor of 1.5 the day box starts at x 436.5.
     */
    private val dayBoxStartsX = 291f * newScaleFactor
    private val numberBoxStartsX = 358f * newScaleFactor
    private val dateBoxStartsY = 212f * newScaleFactor

    /**
     * Reports the day-of-month box corner, not the day-of-week box.
     */
    override fun getDatePoint(): PointF
        = PointF(numberBoxStartsX, dateBoxStartsY)

    /**
     * super runs first, then all three cache fields are cleared so the next background request
     * makes createDateDayBitmapIfNeeded cut a fresh day label.
     */
    override fun onDateChanged() {
        super.onDateChanged()
        this.lastUsedDayOfWeek = null
        this.lastUsedDayOfWeekBitmapActive = null
        this.lastUsedDayOfWeekBitmapAmbient = null
    }

    override fun getBackgroundActiveBitmap(): Bitmap? {
        // Runs before super so the cached day bitmaps that mergeDialWithDate reads are filled;
        // when they are null that method leaves the day box empty.
        this.createDateDayBitmapIfNeeded()
        // Base background active
        return super.getBackgroundActiveBitmap()
    }

    override fun getMergedBackgroundAmbientBitmap(): Bitmap? {
        // Same cache refresh as the active path, for the ambient background.
        this.createDateDayBitmapIfNeeded()
        // Base background ambient
        return super.getMergedBackgroundAmbientBitmap()
    }

    /**
     * Returns a mutable ARGB_8888 copy of dial with the day label and the day-of-month label on
     * it; the ambient flag picks which cached pair is drawn, and the input dial is left unchanged.
     */
    override fun mergeDialWithDate(dial: Bitmap, ambient: Boolean): Bitmap {
        val merged = dial.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(merged)

        // Draw dial
        canvas.drawBitmap(dial, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))

        // Get day of week
        val dayBitmap = if (ambient) {
            this.lastUsedDayOfWeekBitmapAmbient
        } else {
            this.lastUsedDayOfWeekBitmapActive
        }

        // Skipped when no day bitmap is cached, so the result then has no day label.
        dayBitmap?.let {
            canvas.drawBitmap(it, this.dayBoxStartsX, this.dateBoxStartsY, Paint(Paint.FILTER_BITMAP_FLAG).apply {
                this.isAntiAlias = true
                this.isDither = true
            })
        }

        // Get day of month
        val numberBitmap = if (ambient) {
            // The day-of-month bitmaps are base-class fields and are not filled in this file.
            this.lastUsedDayOfMonthBitmapAmbient
        } else {
            this.lastUsedDayOfMonthBitmapActive
        }

        numberBitmap?.let {
            canvas.drawBitmap(it, this.numberBoxStartsX, this.dateBoxStartsY, Paint(Paint.FILTER_BITMAP_FLAG).apply {
                this.isAntiAlias = true
                this.isDither = true
            })
        }
        return merged
    }

    /**
     * Rebuilds both day bitmaps only when the day index differs from the cached one or either
     * bitmap is missing, so repeated background requests on the same day reuse one crop.
     */
    private fun createDateDayBitmapIfNeeded() {
        val today = Calendar.getInstance()
        val dayValue = today.getDayOfWeekPosition(false)
        if (this.lastUsedDayOfWeek == null
            || dayValue != this.lastUsedDayOfWeek
            || this.lastUsedDayOfWeekBitmapActive == null
            || this.lastUsedDayOfWeekBitmapAmbient == null) {
            this.lastUsedDayOfWeek = dayValue
            this.lastUsedDayOfWeekBitmapActive = this.getPreloadedBitmap("classic_date_days").let {
                // Cuts from the preloaded day strip with the day index, row height and
                // index-scaled offset, for example crop(2, 29, 2) for index 2. The piece is then
                // scaled by newScaleFactor, so a 60x29 piece at 1.5 becomes 90x43 because toInt
                // truncates 43.5.
                val str = it.crop(dayValue, this.dateHeight, this.dateDaysOffset * dayValue)
                Bitmap.createScaledBitmap(str, (str.width * newScaleFactor).toInt(), (str.height * newScaleFactor).toInt(), true)
            }
            this.lastUsedDayOfWeekBitmapAmbient = this.getPreloadedBitmap("classic_date_days").let {
                val str = it.crop(dayValue, this.dateHeight, this.dateDaysOffset * dayValue)
                Bitmap.createScaledBitmap(str, (str.width * newScaleFactor).toInt(), (str.height * newScaleFactor).toInt(), true)
            }
        }
    }

    /**
     * dateDays and dateNumbers are each passed twice, so both base-class parameters that take them
     * receive the same objects.
     */
    private constructor(
            userData: UserData,
            secondHand: Hand2,
            minuteHand: Hand2,
            hourHand: Hand2,
            dial: Dial2,
            dialAmbient: DialAmbient2,
            minuteHandAmbient: HandAmbient2,
            hourHandAmbient: HandAmbient2,
            dateDays: DateDays2,
            dateNumbers: DateNumbers2) : super(
            WatchType.CLASSIC_3HAND,
            userData,
            secondHand,
            minuteHand,
            hourHand,
            dial,
            dialAmbient,
            minuteHandAmbient,
            hourHandAmbient,
            dateDays,
            dateDays,
            dateNumbers,
            dateNumbers)

    /**
     * Unpacks the Builder field by field; being private, it is reached only through build.
     */
    private constructor(builder: Builder) : this(
            builder.userData,
            builder.secondHand,
            builder.minuteHand,
            builder.hourHand,
            builder.dial,
            builder.dialAmbient,
            builder.minuteHandAmbient,
            builder.hourHandAmbient,
            builder.dateDays,
            builder.dateNumbers)

    /**
     * The var fields can be reassigned after the defaults are filled in and before build is
     * called.
     */
    data class Builder(
            val ctx: Context,
            var userData: UserData,
            var secondHand: Hand2,
            var minuteHand: Hand2,
            var hourHand: Hand2,
            var dial: Dial2,
            var dialAmbient: DialAmbient2,
            var minuteHandAmbient: HandAmbient2,
            var hourHandAmbient: HandAmbient2,
            var dateDays: DateDays2,
            var dateNumbers: DateNumbers2) {

        // Fills defaults for a colour index and a scale factor, and stores the application
        // context. Pivots are design coordinates times factor, so the hour hand's (49, 175)
        // becomes (98, 350) at factor 2.
        constructor(ctx: Context, colorIndex: Int, factor: Float) : this(
                ctx = ctx.applicationContext,
                userData = UserData(ctx.getString(R.string.default_name_classic_3hands), Date()),
                secondHand = Hand2(
                        "classic_hands_seconds_active",
                        PointF(41f * factor,  252f * factor)),
                minuteHand = Hand2(
                        "classic_hands_minutes_active",
                        PointF(45f * factor, 238f * factor)),
                hourHand = Hand2(
                        "classic_hands_hours_active",
                        PointF(49f * factor, 175f * factor)),
                dial = Dial2(when (colorIndex) {
                    // Indices 0 to 3 pick a background; any other index falls back to
                    // "empty_asset", and the overlay below does the same.
                    0 -> {
                        "classic_background_black"
                    }
                    1 -> {
                        "classic_background_blue"
                    }
                    2 -> {
                        "classic_background_khaki"
                    }
                    3 -> {
                        "classic_background_sand"
                    }
                    else -> "empty_asset"
                }, when (colorIndex) {
                    0 -> {
                        "classic_overlay_3hands_black"
                    }
                    1 -> {
                        "classic_overlay_3hands_black"
                    }
                    2 -> {
                        "classic_overlay_3hands_khaki"
                    }
                    3 -> {
                        "classic_overlay_3hands_sand"
                    }
                    else -> "empty_asset"
                }),
                dialAmbient = DialAmbient2(
                        "classic_ambient_background",
                        "classic_ambient_3hands_monochrome",
                        "classic_ambient_3hands_luminova"),
                minuteHandAmbient = HandAmbient2(
                        "classic_hands_minutes_ambient_monochrome",
                        "classic_hands_minutes_ambient_luminova",
                        PointF(45f * factor, 238f * factor)),
                hourHandAmbient = HandAmbient2(
                        "classic_hands_hours_ambient_monochrome",
                        "classic_hands_hours_ambient_luminova",
                        PointF(49f * factor, 175f * factor)),
                dateDays = DateDays2(
                        "classic_date_days",
                        1),
                dateNumbers = DateNumbers2(
                        "classic_date_numbers",
                        29)
        )

        // Creates the watch and calls init with the application context before handing it out.
        fun build(): Classic3HandWatch {
            val watch =  Classic3HandWatch(this)
            watch.init(ctx.applicationContext)
            return watch
        }
    }

    override fun getAssetsDirectory(): String {
        return assetsDirectory
    }
}
