/*
 * Builds and describes the Helios watch face: the Builder picks asset names and scaled pivot and
 * position points from a colour index, then build constructs the watch and loads its assets. Most
 * parts go to AbtractChronoWatch2, while the two extra counters stay in this class and have their
 * hand assets loaded only after the base init succeeds. The getters then hand out those counters'
 * points and the preloaded counter hand bitmap for drawing. Callers must go through Builder.build,
 * because both HeliosWatch constructors are private and build is what runs init.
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

class HeliosWatch private constructor(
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
        dateNumbersAmbient: DateNumbers2,
        batteryHand: Counter2,
        batteryHandAmbient: Counter2,
        private val counterRight: Counter2,
        private val counterLeft: Counter2
) : AbtractChronoWatch2(WatchType.HELIOS, userData, secondHand,
        minuteHand, hourHand, dial, dialAmbient, minuteHandAmbient,
        hourHandAmbient, dateDays, dateDays, dateNumbers, dateNumbersAmbient,
        batteryHand, batteryHandAmbient) {

    /**
     * All parts except ctx are vars, so a caller can swap any part after the secondary constructor
     * fills in defaults. The ctx field is kept so that build can run init.
     */
    public data class Builder(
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
            var dateNumbers: DateNumbers2,
            var dateNumbersAmbient: DateNumbers2,
            var batteryHand: Counter2,
            var batteryHandAmbient: Counter2,
            var counterRight: Counter2,
            var counterLeft: Counter2
    ) {
        // Each colour comes in two variants: even indices use chrono complications, odd ones digital.
        public constructor(ctx: Context, index: Int, scaleFactor: Float) :this(
                ctx.applicationContext,
                UserData(ctx.getString(R.string.default_name_helios), Date()),
                Hand2("helios_hand_seconds_white", PointF(21f * scaleFactor, 220f * scaleFactor)),
                Hand2("helios_hand_minutes", PointF(44f * scaleFactor, 227f * scaleFactor)),
                Hand2("helios_hand_hours", PointF(48f * scaleFactor, 163f * scaleFactor)),
                Dial2(when (index) {
                    // Each pair of indices shares one background, and parity picks the
                    // complications. For example, index 3 gives the black background with digital
                    // complications. An index above 7 gets "empty_asset" but still picks
                    // complications by parity. In Kotlin, -1 % 2 is -1, so a negative index always
                    // falls to the digital variants.
                    0, 1 -> "helios_background_blue"
                    2, 3 -> "helios_background_black"
                    4, 5 -> "helios_background_cherry"
                    6, 7 -> "helios_background_peppermint"
                    else -> "empty_asset"
                }, if (index % 2 == 0) "helios_complications_chrono" else "helios_complications_digital"),
                DialAmbient2("helios_background_ambient", if (index % 2 == 0) "helios_complications_chrono_ambient_monochrome" else "helios_complications_digital_ambient_monochrome",
                        if (index % 2 == 0) "helios_complications_chrono_ambient_luminova" else "helios_complications_digital_ambient_luminova"),
                HandAmbient2("helios_hand_minutes_ambient_monochrome", "helios_hand_minutes_ambient_luminova", PointF(44.toFloat() * scaleFactor, 227.toFloat() * scaleFactor)),
                HandAmbient2("helios_hand_hours_ambient_monochrome", "helios_hand_hours_ambient_luminova", PointF(48.toFloat() * scaleFactor, 163.toFloat() * scaleFactor)),
                DateDays2("helios_date_numbers", 0),
                DateNumbers2("helios_date_numbers", 40),
                DateNumbers2("helios_date_numbers_ambient", 40),
                Counter2("helios_hand_complications_white", PointF(20f * scaleFactor, 67f * scaleFactor), PointF(227f * scaleFactor, 332f * scaleFactor)),
                Counter2("helios_hand_complications_white_ambient", PointF(20f * scaleFactor, 67f * scaleFactor), PointF(227f * scaleFactor, 332f * scaleFactor)),
                Counter2("helios_hand_complications_black", PointF(20f * scaleFactor, 67f * scaleFactor), PointF(322f * scaleFactor, 227f * scaleFactor)),
                Counter2("helios_hand_complications_black", PointF(20f * scaleFactor, 67f * scaleFactor), PointF(132f * scaleFactor, 227f * scaleFactor))
        )

        /**
         * The watch is constructed before init runs because init loads assets into that instance.
         * The Boolean that init returns is not checked here, so the watch is returned either way.
         */
        public fun build(): HeliosWatch {
            val watch = HeliosWatch(this)
            watch.init(ctx.applicationContext)
            return watch
        }

    }

    /**
     * Fields are passed in the primary constructor's order. Hand2 appears three times and Counter2
     * four times, so swapping two of them would still compile but would draw the wrong asset.
     */
    private constructor(builder: Builder): this (
            builder.userData,
            builder.secondHand,
            builder.minuteHand,
            builder.hourHand,
            builder.dial,
            builder.dialAmbient,
            builder.minuteHandAmbient,
            builder.hourHandAmbient,
            builder.dateDays,
            builder.dateNumbers,
            builder.dateNumbersAmbient,
            builder.batteryHand,
            builder.batteryHandAmbient,
            builder.counterRight,
            builder.counterLeft)

    /**
     * Returns the asset folder name for this face.
     */
    override fun getAssetsDirectory() = "helios"

    /**
     * Scales by the inherited newScaleFactor rather than the builder's scaleFactor. For example, a
     * factor of 0.5 gives (100.5, 182).
     */
    override fun getDatePoint(): PointF {
        return PointF(201 * newScaleFactor, 364 * newScaleFactor)
    }

    /**
     * Because && short-circuits, the counter hands are loaded only if the base init succeeds, and
     * the left hand is loaded only if the right one loads.
     */
    override fun init(ctx: Context): Boolean {
        return super.init(ctx) && initAsset(ctx, counterRight.hand) && initAsset(ctx, counterLeft.hand)
    }

    /**
     * Only the left counter's hand is read. With the builder defaults, both counters use the same
     * asset name, so one bitmap serves both. It is available only after init has preloaded it.
     */
    fun getCounterHandActiveBitmap(): Bitmap {
        return getPreloadedBitmap(counterLeft.hand)
    }

    /**
     * The builder defaults already multiply these points by scaleFactor, so unlike getDatePoint no
     * scaling is applied here.
     */
    fun getCounterRightDialPivot(): PointF {
        return counterRight.pivotPoint
    }

    fun getCounterLeftDialPivot(): PointF {
        return counterLeft.pivotPoint
    }

    fun getCounterRightDialCenterPosition(): PointF {
        return counterRight.centerPoint
    }

    fun getCounterLeftDialCenterPosition(): PointF {
        return counterLeft.centerPoint
    }
}
