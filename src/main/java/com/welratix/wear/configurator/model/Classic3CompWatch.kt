/*
 * Models a classic watch face with three small counters. Its Builder collects the hands, dial,
 * ambient art, date wheels and counters, and its secondary constructor derives asset names from a
 * colour id and scales fixed points by a quality factor. build() constructs the watch and then
 * calls init, which loads the parent's assets and then each counter hand, stopping at the first
 * failure. After that, the getters return preloaded counter bitmaps and each counter's pivot and
 * centre points.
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
 * The same date-days and date-numbers objects are each passed into two of the parent's constructor
 * slots. The three counters are not passed up and are kept by this class.
 */
class Classic3CompWatch private constructor(
    builder: Builder
) : AbtractChronoWatch2(
    WatchType.CLASSIC_3COMP,
    builder.userData,
    builder.secondHand,
    builder.minuteHand,
    builder.hourHand,
    builder.dial,
    builder.dialAmbient,
    builder.minuteHandAmbient,
    builder.hourHandAmbient,
    builder.dateDays,
    builder.dateDays,
    builder.dateNumbers,
    builder.dateNumbers
) {

    /**
     * Every part except ctx is a var, so a caller can swap a hand, dial or counter after the
     * defaults are filled and before build() runs.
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
        var counterLeft: Counter2,
        var counterBottom: Counter2
    ) {
        /**
         * Point coordinates are multiplied by qualityFactor, so a factor of 2 gives the second
         * hand PointF(82, 504). The colour id picks four asset names. For example, 3 gives the
         * blue background, the meca blue overlay and the meca ambient layers. An id outside 0..7
         * makes all four lookups return "empty_asset". userData gets the default localized name
         * and the current time.
         */
        constructor(ctx: Context,color: Int, qualityFactor: Float) : this(
            ctx = ctx.applicationContext,
            userData = UserData(ctx.getString(R.string.default_name_classic_3complications), Date()),
            secondHand = Hand2(
                "classic_hands_seconds_active",
                PointF(41f * qualityFactor, 252f * qualityFactor)
            ),
            minuteHand = Hand2(
                "classic_hands_minutes_active",
                PointF(45f * qualityFactor, 238f * qualityFactor)
            ),
            hourHand = Hand2(
                "classic_hands_hours_active",
                PointF(49f * qualityFactor, 175f * qualityFactor)
            ),
            dial = Dial2(
                backgroundAsset(color),
                overlayAsset(color)
            ),
            dialAmbient = DialAmbient2(
                "classic_ambient_background",
                monochromeAmbientAsset(color),
                luminovaAmbientAsset(color)
            ),
            minuteHandAmbient = HandAmbient2(
                "classic_hands_minutes_ambient_monochrome",
                "classic_hands_minutes_ambient_luminova",
                PointF(45f * qualityFactor, 238f * qualityFactor)
            ),
            hourHandAmbient = HandAmbient2(
                "classic_hands_hours_ambient_monochrome",
                "classic_hands_hours_ambient_luminova",
                PointF(49f * qualityFactor, 175f * qualityFactor)
            ),
            dateDays = DateDays2("classic_date_days", 1),
            dateNumbers = DateNumbers2("classic_date_numbers", 29),
            counterRight = Counter2(
                "classic_hands_small_high",
                PointF(20f * qualityFactor, 75f * qualityFactor),
                PointF(325f * qualityFactor, 227f * qualityFactor)
            ),
            counterLeft = Counter2(
                "classic_hands_small_high",
                PointF(20f * qualityFactor, 75f * qualityFactor),
                PointF(129f * qualityFactor, 227f * qualityFactor)
            ),
            counterBottom = Counter2(
                "classic_hands_small_medium",
                PointF(20f * qualityFactor, 61.5f * qualityFactor),
                PointF(227f * qualityFactor, 335f * qualityFactor)
            )
        )

        /**
         * init runs only after construction has finished, because the counter fields are assigned
         * after the parent constructor. Its Boolean result is not checked, so the instance is
         * returned either way.
         */
        fun build() : Classic3CompWatch {
            val instance = Classic3CompWatch(this)
            instance.init(ctx.applicationContext)
            return instance
        }

        // Colour ids come in pairs: even ids use the standard overlays, odd ids the meca ones.
        companion object {
            /**
             * Each background is shared by a pair of ids. For example, 4 and 5 both give khaki.
             */
            private fun backgroundAsset(id: Int): String {
                return when (id) {
                    0, 1 -> {
                        "classic_background_black"
                    }
                    2, 3 -> {
                        "classic_background_blue"
                    }
                    4, 5 -> {
                        "classic_background_khaki"
                    }
                    6, 7 -> {
                        "classic_background_sand"
                    }
                    else -> {
                        "empty_asset"
                    }
                }
            }

            /**
             * Each id from 0 to 7 has its own overlay. Within each colour, the odd id selects the
             * meca variant.
             */
            private fun overlayAsset(id: Int): String {
                return when (id) {
                    0 -> {
                        "classic_overlay_3complications_black"
                    }
                    1 -> {
                        "classic_overlay_3complications_meca_black"
                    }
                    2 -> {
                        "classic_overlay_3complications_blue"
                    }
                    3 -> {
                        "classic_overlay_3complications_meca_blue"
                    }
                    4 -> {
                        "classic_overlay_3complications_khaki"
                    }
                    5 -> {
                        "classic_overlay_3complications_meca_khaki"
                    }
                    6 -> {
                        "classic_overlay_3complications_sand"
                    }
                    7 -> {
                        "classic_overlay_3complications_meca_sand"
                    }
                    else -> {
                        "empty_asset"
                    }
                }
            }

            /**
             * Only parity matters within 0..7. Even ids give the standard monochrome layer and odd
             * ids give the meca layer.
             */
            private fun monochromeAmbientAsset(id: Int): String {
                return when (id) {
                    0, 2, 4, 6 -> {
                        "classic_ambient_3complications_monochrome"
                    }
                    1, 3, 5, 7 -> {
                        "classic_ambient_3complications_meca_monochrome"
                    }
                    else -> {
                        "empty_asset"
                    }
                }
            }

            /**
             * This uses the same parity rule as the monochrome lookup, but for the luminova layer.
             */
            private fun luminovaAmbientAsset(id: Int): String {
                return when (id) {
                    0, 2, 4, 6 -> {
                        "classic_ambient_3complications_luminova"
                    }
                    1, 3, 5, 7 -> {
                        "classic_ambient_3complications_meca_luminova"
                    }
                    else -> {
                        "empty_asset"
                    }
                }
            }
        }

    }

    /**
     * The asset lookups for this watch resolve under the "classic" directory.
     */
    override fun getAssetsDirectory(): String = "classic"

    private val counterRight : Counter2
    private val counterLeft : Counter2
    private val counterBottom : Counter2

    /**
     * These assignments run after the superclass constructor returns. Any counter access made
     * during parent construction would therefore see unset fields.
     */
    init {
        counterRight = builder.counterRight
        counterLeft = builder.counterLeft
        counterBottom = builder.counterBottom
    }

    /**
     * The branches are checked in order, so the first asset that fails to load returns false and
     * the later counters are not loaded.
     */
    override fun init(ctx: Context) : Boolean = when {
        !super.init(ctx) -> false

        !initAsset(ctx, counterRight.hand) -> false
        !initAsset(ctx, counterLeft.hand) -> false
        !initAsset(ctx, counterBottom.hand) -> false

        else -> true
    }

    /**
     * The !! throws if the bitmap was not preloaded, which happens if init was skipped or failed.
     * The first getter reads the left counter's hand. With the default builder, that asset is the
     * same as the right counter's.
     */
    fun getCounterHandActiveBitmap() : Bitmap = getPreloadedBitmap(counterLeft.hand)!!
    fun getCounterBottomHandActiveBitmap() : Bitmap = getPreloadedBitmap(counterBottom.hand)!!

    /**
     * The date position is scaled by the parent's newScaleFactor rather than the builder's
     * qualityFactor. For example, a factor of 1.5 gives (312, 549).
     */
    override fun getDatePoint() : PointF = PointF(208f * newScaleFactor, 366f * newScaleFactor)

    /**
     * These return the counter's stored points unchanged. Any scaling was already applied when the
     * builder created the Counter2.
     */
    fun getCounterRightDialPivot() = counterRight.pivotPoint
    fun getCounterBottomDialPivot() = counterBottom.pivotPoint
    fun getCounterLeftDialPivot() = counterLeft.pivotPoint

    /**
     * As with the pivots, the centre points come straight from the builder-supplied counters.
     */
    fun getCounterRightDialCenterPosition() = counterRight.centerPoint
    fun getCounterBottomDialCenterPosition() = counterBottom.centerPoint
    fun getCounterLeftDialCenterPosition() = counterLeft.centerPoint
}
