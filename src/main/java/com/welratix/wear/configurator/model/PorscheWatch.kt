/*
 * Models the PORSCHE watch face, a chronograph from AbtractChronoWatch2 with three extra counter
 * sub-dials on the right, left and bottom. The nested Builder gathers the default asset names and
 * scaled positions. build() passes the Builder to the private constructor, then calls init. init
 * loads the base assets first and then each counter's hand asset. The remaining properties read
 * geometry and bitmaps from the counters.
 */
package com.welratix.wear.configurator.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.welratix.wear.configurator.model.classic.Counter2
import com.welratix.wear.configurator.model.classic.DateDays2
import com.welratix.wear.configurator.model.classic.DateNumbers2
import com.welratix.wear.configurator.model.classic.Dial2
import com.welratix.wear.configurator.model.classic.DialAmbient2
import com.welratix.wear.configurator.model.classic.Hand2
import com.welratix.wear.configurator.model.classic.HandAmbient2
import com.welratix.wear.constants.WatchType
import com.welratix.wear.core.R
import java.util.Date

/**
 * dateDays and dateNumbers are each passed twice to the superclass constructor, filling two pairs
 * of its parameters with the same objects.
 */
class PorscheWatch private constructor(
        userData: UserData,
        secondHand: Hand2,
        minuteHand: Hand2,
        hourHand: Hand2,
        dial: Dial2,
        dialAmbient: DialAmbient2,
        minuteHandAmbient: HandAmbient2,
        hourHandAmbient: HandAmbient2,
        dateDays: DateDays2,
        dateNumbers: DateNumbers2,

        private val counterRight : Counter2,
        private val counterLeft : Counter2,
        private val counterBottom : Counter2) : AbtractChronoWatch2(
        WatchType.PORSCHE,
        userData, secondHand, minuteHand, hourHand, dial, dialAmbient, minuteHandAmbient, hourHandAmbient,
        dateDays, dateDays, dateNumbers, dateNumbers) {
    override fun getAssetsDirectory(): String
        = "porsche"
    /**
     * Scales the fixed point (208, 373) by the inherited newScaleFactor; for example, a factor of
     * 0.5 gives (104, 186.5).
     */
    override fun getDatePoint(): PointF
        = PointF(208 * newScaleFactor, 373 * newScaleFactor)

    /**
     * Copies the Builder fields into the primary constructor in order; ctx is not passed on and is
     * only used when build() calls init.
     */
    private constructor(builder: Builder) : this(builder.userData, builder.secondHand, builder.minuteHand,
            builder.hourHand, builder.dial, builder.dialAmbient,
            builder.minuteHandAmbient, builder.hourHandAmbient,
            builder.dateDays, builder.dateNumbers, builder.counterRight, builder.counterLeft,
            builder.counterBottom)


    /**
     * These getters read the counter objects on every access rather than caching the points.
     */
    val counterRightDialPivot : PointF
        get() = counterRight.pivotPoint
    val counterBottomDialPivot : PointF
        get() = counterBottom.pivotPoint
    val counterLeftDialPivot : PointF
        get() = counterLeft.pivotPoint

    val counterRightDialCenterPosition : PointF
        get() = counterRight.centerPoint
    val counterBottomDialCenterPosition : PointF
        get() = counterBottom.centerPoint
    val counterLeftDialCenterPosition : PointF
        get() = counterLeft.centerPoint

    /**
     * Only the left counter's hand backs this getter. In the default Builder, the right counter
     * uses the same asset name, "porsche_hands_complications_main".
     */
    val counterHandActiveBitmap: Bitmap
        get() = getPreloadedBitmap(counterLeft.hand)

    val counterBottomHandActiveBitmap: Bitmap
        get() = getPreloadedBitmap(counterBottom.hand)


    /**
     * The && chain short-circuits. If the base init or any counter asset fails, the later counter
     * hands are not loaded and false is returned.
     */
    override fun init(ctx: Context): Boolean {
        return super.init(ctx) &&
                initAsset(ctx,counterRight.hand) &&
                initAsset(ctx,counterLeft.hand) &&
                initAsset(ctx,counterBottom.hand)
    }

    /**
     * The primary constructor takes every part explicitly. The secondary constructor fills
     * defaults and multiplies each hand pivot and counter point by scaleFactor; for example, a
     * scaleFactor of 2 turns the right counter's second point into (650, 454).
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
            var dateDays : DateDays2,
            var dateNumbers : DateNumbers2,


            var counterRight: Counter2,
            var counterLeft: Counter2,
            var counterBottom: Counter2) {


        // faceStyle 0: digital, 1: mechanical, anything else: no overlay
        constructor(ctx: Context, faceStyle: Int, scaleFactor: Float) : this(
                ctx.applicationContext,
                UserData(ctx.getString(R.string.default_name_porsche), Date()),
                Hand2("porsche_hands_seconds", PointF(scaleFactor * 41, 252 * scaleFactor)),
                Hand2("porsche_hands_minutes", PointF(scaleFactor * 45, 238 * scaleFactor)),
                Hand2("porsche_hands_hours", PointF(scaleFactor * 49, 175 * scaleFactor)),
                Dial2("porsche_background", when (faceStyle) {
                    // faceStyle also selects the ambient assets below, so one value keeps the
                    // overlay and the ambient background consistent.
                    0 -> {
                        "porsche_overlay_3complications_digital"
                    }
                    1 -> {
                        "porsche_overlay_3complications_meca"
                    }
                    else -> {
                        "empty_asset"
                    }
                }),
                DialAmbient2("porsche_background",
                        when (faceStyle) {
                            // The regular ambient background follows the same faceStyle mapping as
                            // the overlay, and unknown styles fall back to "empty_asset".
                            0 -> "porsche_ambient_background_digital"
                            1 -> "porsche_ambient_background_meca"
                            else -> "empty_asset"
                        },
                        when (faceStyle) {
                            // The "_green" variants are chosen by the same rule, so both ambient
                            // versions always match the selected style.
                            0 -> "porsche_ambient_background_digital_green"
                            1 -> "porsche_ambient_background_meca_green"
                            else -> "empty_asset"
                        }),
                HandAmbient2("porsche_ambient_hands_minutes", "porsche_ambient_hands_minutes_green", PointF(scaleFactor * 45, 238 * scaleFactor)),
                HandAmbient2("porsche_ambient_hands_hours", "porsche_ambient_hands_hours_green", PointF(scaleFactor * 49, 175 * scaleFactor)),

                DateDays2("porsche_date_days",0),
                DateNumbers2("porsche_date_numbers", 26),

                Counter2(
                    "porsche_hands_complications_main",
                    PointF(scaleFactor * 20,  scaleFactor * 75),
                    PointF( scaleFactor * 325, scaleFactor  * 227)),

                Counter2(
                    "porsche_hands_complications_main",
                    PointF(scaleFactor * 20,  scaleFactor * 75),
                    PointF(scaleFactor * 129, scaleFactor * 227)),


                Counter2(
                    "porsche_hands_complications_tiny",
                    PointF(scaleFactor * 20,  scaleFactor * 61.5f),
                    PointF(scaleFactor * 227, scaleFactor * 335)))

        /**
         * Constructs the watch and runs init with the application context before returning it, so
         * the returned watch has already attempted to load all of its assets.
         */
        fun build(): PorscheWatch {
            val w = PorscheWatch(this)
            w.init(ctx.applicationContext)
            return w
        }
    }
}
