/*
 * Defines a classic analog watch face with two small counter dials, assembled through its nested
 * Builder. The Builder's convenience constructor fills in every hand, dial, ambient and date asset
 * name, along with coordinates multiplied by a scale factor. It also picks the background and
 * overlay assets from a variant number. build() runs the private constructor, which passes the
 * parts to AbtractChronoWatch2 and keeps the two counters for itself, then calls init so the
 * superclass assets and both counter hands are loaded before the watch is returned. The getters
 * then expose the counter geometry, a preloaded counter hand bitmap and the scaled date position.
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
 * Classical watch with 2 complications on the dial
 */
class Classic2CompWatch private constructor(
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
    private val counterRight: Counter2,
    private val counterLeft: Counter2
) : AbtractChronoWatch2(
    WatchType.CLASSIC_2COMP,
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
    dateNumbers
) {

    /**
     * Asset lookups for this watch resolve under the "classic" directory name.
     */
    override fun getAssetsDirectory(): String = "classic"

    /**
     * Only reachable from Builder.build(), so every instance is created from a Builder and then
     * initialised.
     */
    private constructor(builder: Builder) : this(
        userData = builder.userData,
        secondHand = builder.secondHand,
        minuteHand = builder.minuteHand,
        hourHand = builder.hourHand,
        dial = builder.dial,
        dialAmbient = builder.dialAmbient,
        minuteHandAmbient = builder.minuteHandAmbient,
        hourHandAmbient = builder.hourHandAmbient,
        dateDays = builder.dateDays,
        dateNumbers = builder.dateNumbers,
        counterRight = builder.counterRight,
        counterLeft = builder.counterLeft
    )

    /**
     * Short-circuit order matters: if the superclass init fails, no counter hand is loaded, and
     * the left hand is only loaded after the right one succeeds.
     */
    override fun init(ctx: Context): Boolean {
        return super.init(ctx)
            && initAsset(ctx, counterRight.hand)
            && initAsset(ctx, counterLeft.hand)
    }

    /**
     * Both counters are built with the same hand asset name, so the left counter's preloaded
     * bitmap is the one returned; it is only available after init has loaded it.
     */
    val counterHandActiveBitmap: Bitmap
        get() = getPreloadedBitmap(this.counterLeft.hand)

    /**
     * These pivot and center getters read straight from the counters chosen at build time and add
     * no scaling of their own.
     */
    val counterRightDialPivot: PointF
        get() = counterRight.pivotPoint

    val counterLeftDialPivot: PointF
        get() = counterLeft.pivotPoint

    val counterRightDialCenterPosition: PointF
        get() = counterRight.centerPoint

    val counterLeftDialCenterPosition: PointF
        get() = counterLeft.centerPoint

    /**
     * Scaled by newScaleFactor when read, so with a factor of 0.5 the date sits at (104, 183).
     */
    override fun getDatePoint(): PointF
        = PointF(
            208 * newScaleFactor,
            366 * newScaleFactor)

    /**
     * A data class with var properties, so any part can be swapped after the convenience
     * constructor runs and before build().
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
        var dateNumbers: DateNumbers2,
        var counterRight: Counter2,
        var counterLeft: Counter2
    ) {

        // Every coordinate is multiplied by scale, so a scale of 2 turns the second hand point
        // (41, 252) into (82, 504); the user data gets the current time.
        constructor(ctx: Context, variant: Int, scale: Float) : this(
            ctx = ctx.applicationContext,
            userData = UserData(
                ctx.getString(R.string.default_name_classic_2complications),
                Date()
            ),
            secondHand = Hand2(
                "classic_hands_seconds_active",
                PointF(41f * scale, 252f * scale)
            ),
            minuteHand = Hand2(
                "classic_hands_minutes_active",
                PointF(45f * scale, 238f * scale)
            ),
            hourHand = Hand2(
                "classic_hands_hours_active",
                PointF(49f * scale, 175f * scale)
            ),
            dial = Dial2(
                when (variant) {
                    // Variants come in pairs that share a background color; any value outside 0 to
                    // 7 falls back to "empty_asset".
                    0, 1 -> "classic_background_black"
                    2, 3 -> "classic_background_blue"
                    4, 5 -> "classic_background_khaki"
                    6, 7 -> "classic_background_sand"
                    else -> "empty_asset"
                },
                when (variant) {
                    // Even variants take the plain overlay and odd variants the "meca" one, so
                    // variant 3 gives a blue background with the meca blue overlay.
                    0 -> "classic_overlay_2complications_black"
                    1 -> "classic_overlay_2complications_meca_black"
                    2 -> "classic_overlay_2complications_blue"
                    3 -> "classic_overlay_2complications_meca_blue"
                    4 -> "classic_overlay_2complications_khaki"
                    5 -> "classic_overlay_2complications_meca_khaki"
                    6 -> "classic_overlay_2complications_sand"
                    7 -> "classic_overlay_2complications_meca_sand"
                    else -> "empty_asset"
                }
            ),
            dialAmbient = DialAmbient2(
                "classic_ambient_background",
                "classic_ambient_2complications_monochrome",
                "classic_ambient_2complications_luminova"
            ),
            minuteHandAmbient = HandAmbient2(
                "classic_hands_minutes_ambient_monochrome",
                "classic_hands_minutes_ambient_luminova",
                PointF(45f * scale, 238f * scale)
            ),
            hourHandAmbient = HandAmbient2(
                "classic_hands_hours_ambient_monochrome",
                "classic_hands_hours_ambient_luminova",
                PointF(49f * scale, 175f * scale)
            ),
            dateDays = DateDays2(
                "classic_date_days",
                1
            ),
            dateNumbers = DateNumbers2(
                "classic_date_numbers",
                29
            ),
            counterRight = Counter2(
                "classic_hands_small_high",
                PointF(20f * scale, 75f * scale),
                PointF(325f * scale, 227f * scale)
            ),
            counterLeft = Counter2(
                "classic_hands_small_high",
                PointF(20f * scale, 75f * scale),
                PointF(129f * scale, 227f * scale)
            )
        )

        // Initialises with the application context; the Boolean that init returns is not checked
        // here, so the watch is returned either way.
        fun build(): Classic2CompWatch {
            return Classic2CompWatch(this)
                .also {
                    it.init(ctx.applicationContext)
                }
        }
    }
}
