/*
 * Describes the Eclipse chrono watch as a set of asset descriptors (hands, dials, date wheels and
 * counters) that it hands to AbtractChronoWatch2, plus two extra counters kept in this class. The
 * Builder's secondary constructor fills every descriptor with default asset names and multiplies
 * each pivot and center point by displayDensityScale, so with a scale of 2 the second hand pivot
 * (20, 222) becomes (40, 444). Its counterType argument picks both the background colour and the
 * complication style. build() creates the watch and runs init, which loads the base class assets
 * first and then the two counter hands. The counter getters read those counters, so
 * counterHandActiveBitmap only returns a preloaded image once init has loaded the left counter
 * hand.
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
 * Class that represents the Eclipse watch.
 *
 * @property userData
 * @property secondHand
 * @property minuteHand
 * @property hourHand
 * @property dial
 * @property dialAmbient
 * @property minuteHandAmbient
 * @property hourHandAmbient
 * @property dateDays
 * @property dateNumbers
 * @property dateNumbersAmbient
 * @property batteryHand
 * @property batteryHandAmbient
 * @property counterRight
 * @property counterLeft
 */
class EclipseWatch private constructor(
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
    private val counterLeft: Counter2) : AbtractChronoWatch2(WatchType.ECLIPSE, userData, secondHand, minuteHand, hourHand, dial, dialAmbient, minuteHandAmbient, hourHandAmbient, dateDays, dateDays, dateNumbers, dateNumbersAmbient, batteryHand, batteryHandAmbient) {

    /**
     * Overrides the base class's asset directory with this watch's own name.
     */
    override fun getAssetsDirectory(): String
        = "eclipse"

    /**
     * {@inheritDoc}
     */
    override fun getDatePoint(): PointF
        = PointF(getNewScaleFactor() * 201f, getNewScaleFactor() * 364f)

    /**
     * Private constructor with builder.
     *
     * @param builder
     */
    private constructor(builder: Builder) : this(builder.userData, builder.secondHand, builder.minuteHand, builder.hourHand, builder.dial, builder.dialAmbient, builder.minuteHandAmbient, builder.hourHandAmbient, builder.dateDays, builder.dateNumbers, builder.dateNumbersAmbient, builder.batteryHand, builder.batteryHandAmbient, builder.counterRight, builder.counterLeft)

    /**
     * {@inheritDoc}
     */
    override fun init(ctx: Context): Boolean {
        // Base assets load first, and any failure returns false at once, so neither counter hand
        // is loaded after a failed base initialisation.
        if (!super.init(ctx)) return false
        // Only the hand asset of each extra counter is loaded; their pivot and center values are
        // plain points and need no loading.
        if (!initAsset(ctx, counterRight.hand)) return false
        // With the default Builder both counters use the same "eclipse_hands_complications" asset
        // name, yet each is still passed to initAsset separately.
        if (!initAsset(ctx, counterLeft.hand)) return false

        // Reached only when the base init and both counter hands loaded, so true means all three
        // steps succeeded.
        return true
    }

    /**
     * @return Return counter left hand active bitmap.
     */
    val counterHandActiveBitmap: Bitmap
        get() = getPreloadedBitmap(counterLeft.hand)

    /**
     * @return Return counter right pivot point.
     */
    val counterRightDialPivot: PointF
        get() = counterRight.pivotPoint

    /**
     * @return Return counter left pivot point.
     */
    val counterLeftDialPivot: PointF
        get() = counterLeft.pivotPoint

    /**
     * @return Return counter right dial center point.
     */
    val counterRightDialCenterPosition: PointF
        get() = counterRight.centerPoint

    /**
     * @return Return counter left dial center point.
     */
    val counterLeftDialCenterPosition: PointF
        get() = counterLeft.centerPoint

    /**
     * The builder of the Eclipse watch.
     *
     * @param ctx
     * @param userData
     * @param secondHand
     * @param minuteHand
     * @param hourHand
     * @param dial
     * @param dialAmbient
     * @param minuteHandAmbient
     * @param hourHandAmbient
     * @param dateDays
     * @param dateNumbers
     * @param dateNumbersAmbient
     * @param batteryHand
     * @param batteryHandAmbient
     * @param counterRight
     * @param counterLeft
     */
    data class Builder(val ctx: Context,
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
                       var counterLeft: Counter2) {

        /**
         * Public constructor.
         *
         * @param ctx
         * @param counterType
         * @param displayDensityScale
         */
        constructor(ctx: Context, counterType: Int, displayDensityScale: Float) : this(
                ctx.applicationContext,
                UserData(ctx.getString(R.string.default_name_eclipse), Date()),
                Hand2("eclipse_hands_seconds_active", PointF(20f * displayDensityScale, 222f * displayDensityScale)),
                Hand2("eclipse_hands_minutes_active", PointF(45f * displayDensityScale, 231f * displayDensityScale)),
                Hand2("eclipse_hands_hours_active", PointF(48f * displayDensityScale, 164f * displayDensityScale)),
                Dial2(when (counterType) {
                    // Each background colour covers two consecutive counterType values, and the
                    // parity check below picks the complication style: even gives chrono, odd
                    // gives digital. For example, counterType 5 gives the cherry background and,
                    // since 5 % 2 is 1, the digital complications. A value outside 0..9 falls to
                    // "empty_asset" but still gets a complication style from its parity; for -1,
                    // Kotlin's -1 % 2 is -1, not 0, so it gets digital.
                    0, 1 -> "eclipse_background_black"
                    // Values 2 and 3 select blue; the same parity rule then splits them into
                    // chrono (2) and digital (3).
                    2, 3 -> "eclipse_background_blue"
                    // Values 4 and 5 select cherry, with 4 giving chrono and 5 giving digital
                    // complications.
                    4, 5 -> "eclipse_background_cherry"
                    // Values 6 and 7 select green, with 6 giving chrono and 7 giving digital
                    // complications.
                    6, 7 -> "eclipse_background_green"
                    // Values 8 and 9 select peppermint and are the highest counterType values with
                    // a named background.
                    8, 9 -> "eclipse_background_peppermint"
                    else -> "empty_asset"
                }, if (counterType % 2 == 0) "eclipse_complications_chrono" else "eclipse_complications_digital"),
                DialAmbient2("eclipse_background_ambient", if (counterType % 2 == 0) "eclipse_complications_chrono_ambient_monochrome" else "eclipse_complications_digital_ambient_monochrome", if (counterType % 2 == 0) "eclipse_complications_chrono_ambient_luminova" else "eclipse_complications_digital_ambient_luminova"),
                HandAmbient2("eclipse_hands_minutes_ambient_white", "eclipse_hands_minutes_ambient_green", PointF(45f * displayDensityScale, 231f * displayDensityScale)),
                HandAmbient2("eclipse_hands_hours_ambient_white", "eclipse_hands_hours_ambient_green", PointF(48f * displayDensityScale, 164f * displayDensityScale)),
                DateDays2("eclipse_date_numbers", 0),
                DateNumbers2("eclipse_date_numbers", 40),
                DateNumbers2("eclipse_date_numbers_ambient", 40),
                Counter2("eclipse_hands_complications", PointF(20f * displayDensityScale, 68f * displayDensityScale), PointF(227f * displayDensityScale, 332f * displayDensityScale)),
                Counter2("eclipse_hands_complications_ambient", PointF(20f * displayDensityScale, 68f * displayDensityScale), PointF(227f * displayDensityScale, 332f * displayDensityScale)),
                Counter2("eclipse_hands_complications", PointF(20f * displayDensityScale, 68f * displayDensityScale), PointF(322f * displayDensityScale, 227f * displayDensityScale)),
                Counter2("eclipse_hands_complications", PointF(20f * displayDensityScale, 68f * displayDensityScale), PointF(132f * displayDensityScale, 227f * displayDensityScale)))

        /**
         * Build the builder instance.
         *
         * @return Return instance.
         */
        fun build() : EclipseWatch {
            // apply runs init on the new watch and then returns the watch itself, so init's
            // Boolean is not passed back. The caller gets the instance whether or not its assets
            // loaded. The application context is used here even though ctx was already stored as
            // the application context by the secondary constructor.
            return EclipseWatch(this).apply { init(ctx.applicationContext) }
        }
    }
}
