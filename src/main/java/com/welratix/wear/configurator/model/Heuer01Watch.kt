/*
 * Builds the layered bitmaps for one watch model in its active, ambient, configurator and studio
 * renderings, on top of the shared drawing helpers in Watch. Most methods read the integer array
 * from getOrInitConfiguration, using index 0 as the dial option, 1 as metal, 2 as lumi, 3 as
 * highlights and 4 as the date wheel. Each option either selects a fixed asset or passes a colour
 * asset through getUtilBitmap with option-derived hue, brightness and saturation. The date wheel
 * is rotated for today's day of month and kept in three separate caches, which onDateChanged
 * clears. Builder creates the instance and runs init, which initialises the hands and materials
 * and loads a list of named assets, before the watch is returned.
 */
package com.welratix.wear.configurator.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import com.welratix.wear.constants.WatchType
import java.util.Calendar

/**
 * The primary constructor is private, so instances come from Builder through the secondary
 * constructor. The three ambient counter hands are public mutable properties, while the active
 * counter hands and the three extra materials are fixed private values. The two null arguments
 * fill Watch slots that this model does not supply.
 */
class Heuer01Watch private constructor(
    data: UserData,
    secondHand: Hand,
    minuteHand: Hand,
    hourHand: Hand,
    dial: DialBackgroundMaterial,
    minuteHandAmbient: HandAmbient,
    hourHandAmbient: HandAmbient,
    dialIndexAmbient: DialIndexAmbient,
    options: DesignOptions,
    var counterAt12HandAmbient: Hand,
    var counterAt6HandAmbient: Hand,
    var counterAt9HandAmbient: Hand,
    private val counterAt12Hand: Hand,
    private val counterAt6Hand: Hand,
    private val counterAt9Hand: Hand,
    private val dateWheel: DialBackgroundMaterial,
    private val dialBase: DialBackgroundMaterial,
    private val dateWindowAmbientPlug: DialBackgroundMaterial,
) : Watch(
    data,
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
    WatchType.HEUER_01,
), DateComplication {

    /**
     * Date wheel caches, keyed by day of month. The active path keeps lastUsedDayOfMonth, the
     * ambient path lastUsedDayOfMonthInAmbient and the studio path lastUsedStudioDayOfMonth, and
     * each also rebuilds when its own bitmap is null. lastUsedDataWheel is written only by getDateWheel and
     * lastUsedStudioDataWheel only by getStudioBackgroundActiveBitmap. Only the studio path uses
     * lastUsedDateWheelOption.
     */
    private var lastUsedDayOfMonth: Int? = null
    @Transient private var lastUsedDayOfMonthInAmbient: Int? = null
    @Transient private var lastUsedDataWheelInAmbient: Bitmap? = null
    @Transient private var lastUsedDataWheel: Bitmap? = null
    private var lastUsedDateWheelOption: Int? = null
    @Transient private var lastUsedStudioDayOfMonth: Int? = null
    @Transient private var lastUsedStudioDataWheel: Bitmap? = null

    /**
     * Unpacks every Builder field into the primary constructor. The Builder's ctx and isClassic
     * are not passed on.
     */
    private constructor(b: Builder) : this(
        b.userData,
        b.secondHand,
        b.minuteHand,
        b.hourHand,
        b.dial,
        b.minuteHandAmbient,
        b.hourHandAmbient,
        b.dialIndexAmbient,
        b.options,
        b.counterAt12HandAmbient,
        b.counterAt6HandAmbient,
        b.counterAt9HandAmbient,
        b.counterAt12Hand,
        b.counterAt6Hand,
        b.counterAt9Hand,
        b.dateWheel,
        b.dialBase,
        b.dateWindowAmbientPlug,
    )

    /**
     * refreshNameLocale runs first, then each hand, ambient hand, ambient index and material is
     * initialised, followed by checks that each listed asset name loads to a non-null bitmap.
     * Returns true only if every step succeeds.
     */
    override fun init(ctx: Context): Boolean {
        refreshNameLocale(ctx)
        // The && chain short-circuits. The first init that returns false, or the first asset that
        // loads as null, stops the chain and makes init return false, and none of the later items
        // are initialised or loaded.
        return secondHand.init(ctx)
                && minuteHand.init(ctx)
                && hourHand.init(ctx)
                && counterAt12Hand.init(ctx)
                && counterAt6Hand.init(ctx)
                && counterAt9Hand.init(ctx)
                && minuteHandAmbient.init(ctx)
                && hourHandAmbient.init(ctx)
                && dialIndexAmbient.init(ctx)
                && counterAt12HandAmbient.init(ctx)
                && counterAt6HandAmbient.init(ctx)
                && counterAt9HandAmbient.init(ctx)
                && dialBase.init(ctx)
                && mDialDial.init(ctx)
                && dateWheel.init(ctx)
                && dateWindowAmbientPlug.init(ctx)
                && getBitmapFromAssets(ctx, "h01_ac_date_datewheel_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_date_datewheel_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_date_date_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_date_date_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_dial_counter_minutery_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_dial_counter_minutery_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_dial_connected_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_dial_connected_red") != null
                && getBitmapFromAssets(ctx, "h01_ac_dial_connected_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_dial_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_lumi_index_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_lumi_index_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_lumi_minutes_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_lumi_minutes_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_lumi_hour_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_lumi_hour_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_index_rose_gold") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_index_yellow_gold") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_index_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_logo_base_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_logo_base_white") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_counters_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_counters_at9") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_at9_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_seconds_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_highlights_index_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_at6_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_at12_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_at9_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_at9_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_hour_black") != null
                && getBitmapFromAssets(ctx, "h01_ac_metal_minutes_black") != null
    }

    /**
     * This model reports no separate watch assets. Its layers are put together by the bitmap
     * methods below.
     */
    override fun getWatchComponents(): ArrayList<WatchAsset> =
        arrayListOf()

    /**
     * Nulling the days and all bitmaps forces every date wheel path to rebuild on its next call.
     * lastUsedDateWheelOption is kept, but the studio path still rebuilds because
     * lastUsedStudioDataWheel is now null.
     */
    override fun onDateChanged() {
        // The ambient and studio paths have their own day fields, so each must be nulled as well
        // for all three caches to rebuild.
        lastUsedDayOfMonth = null
        lastUsedDayOfMonthInAmbient = null
        lastUsedDataWheelInAmbient = null
        lastUsedDataWheel = null
        lastUsedStudioDayOfMonth = null
        lastUsedStudioDataWheel = null
    }

    /**
     * Configurator background made of the dial face (option 0) and the dial's minute track with
     * its connected overlay. The dial base, date wheel, counters and indices are left out.
     */
    override fun getBackgroundBitmapForConfigurator(): Bitmap {
        val dialConfigs = getOrInitConfiguration()
        return combineBitmapArray(
            getDialBitmap(dialConfigs),
            getDialMinutry(dialConfigs)
        )
    }

    /**
     * Metal layer for the configurator, built from metal option 1 alone. It uses the fixed
     * counters-at-9 asset, the top and bottom counters, the counter minute track, the metal
     * indices and the logo, in that argument order.
     */
    fun getMetalBitmapForConfigurator(): Bitmap {
        val metalOption = getOrInitConfiguration()[1]
        return combineBitmapArray(
            getPreloadedBitmap("h01_ac_metal_counters_at9"),
            getTopBottomCounters(metalOption),
            getCounterMinutery(metalOption),
            getMetalIndex(metalOption = metalOption),
            getLogo(metalOption),
        )
    }

    /**
     * Black metal uses the fixed black minute-hand asset. Any other metal option tints the colour
     * asset with the metal hue, brightness and saturation from getTinnedMetalBitmap.
     */
    override fun getMinuteHandMetalBitmap(): Bitmap {
        val metalOption = getOrInitConfiguration()[1]
        return if (isMetalBlack(metalOption))
            combineBitmapArray(
                getPreloadedBitmap("h01_ac_metal_minutes_black"),
            )
        else
            getTinnedMetalBitmap(
                metalOption = metalOption,
                assetName = "h01_ac_metal_minutes_colour"
            )
    }

    /**
     * Same choice as the minute hand but with the hour-hand assets. Both hands follow metal option
     * 1, so they always change together.
     */
    override fun getHourHandMetalBitmap(): Bitmap {
        val metalOption = getOrInitConfiguration()[1]
        return if (isMetalBlack(metalOption))
            combineBitmapArray(
                getPreloadedBitmap("h01_ac_metal_hour_black"),
            )
        else
            getTinnedMetalBitmap(
                metalOption = metalOption,
                assetName = "h01_ac_metal_hour_colour"
            )
    }

    /**
     * Metal-coloured hand for the counter at 9, choosing between black and tinted in the same way
     * as the main hands. getStudioCounterLeftHandActiveBitmap returns exactly this.
     */
    fun getHandAt9ForConfigurator(): Bitmap {
        val metalOption = getOrInitConfiguration()[1]
        return if (isMetalBlack(metalOption))
            combineBitmapArray(
                getPreloadedBitmap("h01_ac_metal_at9_black"),
            )
        else
            getTinnedMetalBitmap(metalOption = metalOption, assetName = "h01_ac_metal_at9_colour")
    }

    /**
     * Date wheel for the configurator, rebuilt on every call and left unrotated. It differs from
     * the studio path, which rotates the wheel to today and caches it.
     */
    fun getDateWheelForConfigurator(): Bitmap {
        val configs = getOrInitConfiguration()
        val dateWheelOption = configs[4]
        val dateWheelAssetName = getDateWheelAssetName(dateWheelOption)
        // A non-null asset name means this date wheel option has a ready-made asset. Null means
        // the colour asset is tinted with the date wheel hue, brightness and saturation. The
        // studio and thsBackgroundActiveBitmap paths repeat the same choice.
        val dateWheelBitmap = if (dateWheelAssetName != null)
            getPreloadedBitmap(dateWheelAssetName)
        else combineBitmaps(
            getUtilBitmap(
                "h01_ac_date_datewheel_colour",
                getHueDateWheel(dateWheelOption),
                getBrightnessDateWheel(dateWheelOption),
                getSaturationDateWheel(dateWheelOption)
            )
        )
        // The base date layer, white or black depending on whether option 4 has a light
        // background, comes before the wheel in the argument order.
        return combineBitmapArray(
            getBaseDate(dateWheelOption),
            dateWheelBitmap
        )
    }

    /**
     * Lumi option 2 selects only between the white and black index assets. No tinting is applied
     * on this path.
     */
    override fun getIndexLumiBitmap(): Bitmap {
        val lumiOption = getOrInitConfiguration()[2]
        val assetName =
            if (isLumiWhite(lumiOption)) "h01_ac_lumi_index_white" else "h01_ac_lumi_index_black"
        return combineBitmapArray(
            getPreloadedBitmap(assetName),
        )
    }

    /**
     * Follows the same white or black rule as the index lumi, so hands and indices stay matched
     * for a given lumi option.
     */
    override fun getMinuteHandLumiBitmap(): Bitmap {
        val lumiOption = getOrInitConfiguration()[2]
        val assetName =
            if (isLumiWhite(lumiOption)) "h01_ac_lumi_minutes_white" else "h01_ac_lumi_minutes_black"
        return combineBitmapArray(
            getPreloadedBitmap(assetName),
        )
    }

    /**
     * Hour-hand lumi, using the same white or black rule as the other lumi layers.
     */
    override fun getHourHandLumiBitmap(): Bitmap {
        val lumiOption = getOrInitConfiguration()[2]
        val assetName =
            if (isLumiWhite(lumiOption)) "h01_ac_lumi_hour_white" else "h01_ac_lumi_hour_black"
        return combineBitmapArray(
            getPreloadedBitmap(assetName),
        )
    }

    /**
     * Passes the whole configuration array because getHighlights reads index 3 itself.
     */
    override fun getIndexHighlightBitmap(): Bitmap {
        val highlightOptions = getOrInitConfiguration()
        return combineBitmapArray(
            getHighlights(highlightOptions)
        )
    }

    /**
     * Highlight option 3 drives the second hand. Black uses the fixed asset, and any other option
     * tints the seconds colour asset with the highlight values. getStudioSecondHandActiveBitmap
     * returns the same result.
     */
    override fun getSecondHandHighlightBitmap(): Bitmap {
        val highlightOption = getOrInitConfiguration()[3]
        return if (isHighlightsBlack(highlightOption))
            combineBitmapArray(
                getPreloadedBitmap("h01_ac_metal_seconds_black"),
            )
        else
            getTinnedHighlightsBitmap(highlightOption, "h01_ac_metal_seconds_colour")
    }

    /**
     * The counter at 12 follows the highlight option, not the metal option used by the counter at
     * 9.
     */
    fun getHandAt12ForConfigurator(): Bitmap {
        val highlightOption = getOrInitConfiguration()[3]
        return if (isHighlightsBlack(highlightOption))
            combineBitmapArray(
                getPreloadedBitmap("h01_ac_metal_at12_black"),
            )
        else
            getTinnedHighlightsBitmap(
                highlightOption = highlightOption,
                assetName = "h01_ac_metal_at12_colour"
            )
    }

    /**
     * The counter at 6 also follows highlight option 3, so it always matches the counter at 12 and
     * the second hand.
     */
    fun getHandAt6ForConfigurator(): Bitmap {
        val highlightOption = getOrInitConfiguration()[3]
        return if (isHighlightsBlack(highlightOption))
            combineBitmapArray(
                getPreloadedBitmap("h01_ac_metal_at6_black"),
            )
        else
            getTinnedHighlightsBitmap(highlightOption = highlightOption, assetName = "h01_ac_metal_at6_colour")
    }

    /**
     * Fixed ambient background that does not depend on the configuration. It contains no date
     * wheel, unlike getMergedBackgroundAmbientBitmap.
     */
    override fun getAmbientBackgroundBitmap(): Bitmap {
        return combineBitmapArray(
            getPreloadedBitmap("h01_ac_date_plug_black"),
            getPreloadedBitmap("h01_am_dial")
        )
    }

    /**
     * Pivot in unscaled design units, multiplied by scaleFactor. For example, a scaleFactor of 2
     * gives (81, 248).
     */
    override fun getStudioPivotPointHourHand(): PointF {
        return PointF(
            40.5f * scaleFactor,
            124 * scaleFactor
        )
    }

    /**
     * A scaleFactor of 2 gives (95, 332). The minute pivot sits lower in its bitmap than the hour
     * pivot because the values differ.
     */
    override fun getStudioPivotPointMinuteHand(): PointF {
        return PointF(
            47.5f * scaleFactor,
            166 * scaleFactor
        )
    }

    /**
     * Ambient hour-hand pivot. A scaleFactor of 1.5 gives (28.5, 165).
     */
    override fun getStudioPivotPointHourHandAmbient(): PointF {
        return PointF(
            19 * scaleFactor,
            110 * scaleFactor
        )
    }

    /**
     * Ambient minute-hand pivot. A scaleFactor of 1.5 gives (33, 214.5).
     */
    override fun getStudioPivotPointMinuteHandAmbient(): PointF {
        return PointF(
            22 * scaleFactor,
            143 * scaleFactor
        )
    }

    /**
     * The active hands return their material's base bitmap directly, with no configuration
     * colouring. The studio variants below apply the configuration instead.
     */
    override fun getHourHandActiveBitmap(): Bitmap = hourHand.baseBitmap

    override fun getMinuteHandActiveBitmap(): Bitmap = minuteHand.baseBitmap

    override fun getSecondHandActiveBitmap(): Bitmap = secondHand.baseBitmap

    /**
     * Active background built from the dial base, today's cached date wheel and the dial material,
     * passed in that order.
     */
    override fun getBackgroundActiveBitmap(): Bitmap {
        return combineBitmapArray(
            dialBase.baseBitmap,
            getDateWheel(),
            mDialDial.baseBitmap
        )
    }

    /**
     * The ambient date wheel comes first, then the ambient dial index coloured from the full
     * configuration array.
     */
    override fun getMergedBackgroundAmbientBitmap(): Bitmap = combineBitmapArray(
        dateWheelInAmbient,
        dialIndexAmbient.getActiveBitmap(getOrInitConfiguration())
    )

    /**
     * Returns the active date wheel rotated to today, rebuilding it only when the cached day is
     * missing, the day differs, or the bitmap is null. For example, the first call on day 14
     * rotates by (8 − 14) × 11.612904 = −69.677424 degrees. Later calls on day 14 return the same
     * Bitmap object until the day changes or onDateChanged clears the cache.
     */
    private fun getDateWheel(): Bitmap {
        // Reads the device's current day in its default time zone on each call, so the cache check
        // itself follows the date even if onDateChanged is never called.
        val dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val lastUsedDayOfMonth = lastUsedDayOfMonth
        // The property is read into a local once, so the check compares one consistent value.
        if (lastUsedDayOfMonth == null || dayOfMonth != lastUsedDayOfMonth || lastUsedDataWheel == null) {
            this.lastUsedDayOfMonth = dayOfMonth
            val dateWheelDrawable = dateWheel.getMergedBitmapWithoutColouring(false)
            lastUsedDataWheel = rotateDateWheel(
                dateWheelDrawable,
                dayOfMonth
            )
        }
        // The non-null assertion holds on a single thread, because the branch above either found
        // the bitmap non-null or has just assigned it.
        return lastUsedDataWheel!!
    }

    /**
     * Ambient date wheel with its own cache. It always rotates the fixed white wheel asset and
     * ignores the dateWheel material and date wheel option 4.
     */
    private val dateWheelInAmbient: Bitmap
        get() {
            val dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val lastUsedDayOfMonth = lastUsedDayOfMonthInAmbient
            // The same three-way rebuild rule as getDateWheel, but applied to the ambient fields,
            // so refreshing one cache never refreshes the other.
            if (lastUsedDayOfMonth == null || dayOfMonth != lastUsedDayOfMonth || lastUsedDataWheelInAmbient == null) {
                this.lastUsedDayOfMonthInAmbient = dayOfMonth
                val dateWheelDrawable =
                    getPreloadedBitmap("h01_ac_date_datewheel_white")
                lastUsedDataWheelInAmbient = rotateDateWheel(
                    dateWheelDrawable,
                    dayOfMonth
                )
            }
            // Only the rotated wheel is cached. Combining it with the black plug runs again on
            // every access.
            return combineBitmapArray(
                getPreloadedBitmap("h01_ac_date_plug_black"),
                lastUsedDataWheelInAmbient
            )
        }

    /**
     * The three active counter hands expose their base bitmaps without configuration colouring,
     * which is the active counterpart of the studio counter methods.
     */
    val counterTopHandActiveBitmap: Bitmap
        get() = counterAt12Hand.baseBitmap

    val counterBottomHandActiveBitmap: Bitmap
        get() = counterAt6Hand.baseBitmap

    val counterLeftHandActiveBitmap: Bitmap
        get() = counterAt9Hand.baseBitmap

    /**
     * Studio hands combine the metal layer with the lumi layer, so they follow configuration
     * indices 1 and 2.
     */
    override fun getStudioHourHandActiveBitmap(): Bitmap {
        return combineBitmapArray(
            getHourHandMetalBitmap(),
            getHourHandLumiBitmap()
        )
    }

    override fun getStudioMinuteHandActiveBitmap(): Bitmap {
        return combineBitmapArray(
            getMinuteHandMetalBitmap(),
            getMinuteHandLumiBitmap()
        )
    }

    /**
     * The studio second hand has no lumi layer and uses only the highlight colouring.
     */
    override fun getStudioSecondHandActiveBitmap(): Bitmap {
        return getSecondHandHighlightBitmap()
    }

    /**
     * Full studio background that caches the rotated date wheel by both day and date wheel option.
     * For example, changing option 4 from 2 to 3 on the same day forces a rebuild, while changing
     * only the dial or metal does not, because those layers are regenerated on every call.
     */
    override fun getStudioBackgroundActiveBitmap(): Bitmap {

        val dialConfigs = getOrInitConfiguration()
        val metalOption = dialConfigs[1]
        val lumiOption = dialConfigs[2]
        val dateWheelOption = dialConfigs[4]
        val dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val lastUsedDayOfMonth = lastUsedStudioDayOfMonth
        val lastUsedDateOption = lastUsedDateWheelOption
        // A rebuild happens when the stored day or option is null or differs from the current
        // value, or when the cached bitmap is null.
        if (lastUsedDayOfMonth == null
            || dayOfMonth != lastUsedDayOfMonth
            || lastUsedStudioDataWheel == null
            || lastUsedDateOption == null
            || dateWheelOption != lastUsedDateOption
        ) {
            this.lastUsedStudioDayOfMonth = dayOfMonth
            this.lastUsedDateWheelOption = dateWheelOption
            val dateWheelAssetName = getDateWheelAssetName(dateWheelOption)
            val dateWheelBitmap = if (dateWheelAssetName != null)
                getPreloadedBitmap(dateWheelAssetName)
            else combineBitmaps(
                getUtilBitmap(
                    "h01_ac_date_datewheel_colour",
                    getHueDateWheel(dateWheelOption),
                    getBrightnessDateWheel(dateWheelOption),
                    getSaturationDateWheel(dateWheelOption)
                )
            )
            // Stored in lastUsedStudioDataWheel, kept apart from the wheel that getDateWheel returns.
            lastUsedStudioDataWheel = rotateDateWheel(dateWheelBitmap, dayOfMonth)
        }
        // About a dozen layers are passed in back-to-front argument order: base, date and wheel
        // first, then the dial, counters, minute tracks, indices, lumi, highlights and logo.
        return combineBitmapArray(
            dialBase.baseBitmap,
            getBaseDate(dateWheelOption),
            lastUsedStudioDataWheel,
            getDialBitmap(dialConfigs),
            getPreloadedBitmap("h01_ac_metal_counters_at9"),
            getTopBottomCounters(metalOption),
            getCounterMinutery(metalOption),
            getDialMinutry(dialConfigs),
            getMetalIndex(metalOption = metalOption),
            getPreloadedBitmap(
                if (isLumiWhite(lumiOption)) "h01_ac_lumi_index_white" else "h01_ac_lumi_index_black"
            ),
            getHighlights(dialConfigs),
            getLogo(metalOption),
        )
    }

    /**
     * Adds a fixed dial base and an unrotated date wheel, then the full studio background. Day 8
     * gives (8 − 8) × 11.612904 = 0 degrees, so the wheel is drawn as stored. Each access also
     * runs getStudioBackgroundActiveBitmap, which can refresh the studio cache.
     */
    val thsBackgroundActiveBitmap: Bitmap
        get() {
            val dateWheelOption = getOrInitConfiguration()[4]
            val datewheel = getPreloadedBitmap("h01_ac_dial_base")
            val dateWheelAssetName = getDateWheelAssetName(dateWheelOption)
            val dateWheelBitmap = if (dateWheelAssetName != null)
                getPreloadedBitmap(dateWheelAssetName)
            else combineBitmaps(
                getUtilBitmap(
                    "h01_ac_date_datewheel_colour",
                    getHueDateWheel(dateWheelOption),
                    getBrightnessDateWheel(dateWheelOption),
                    getSaturationDateWheel(dateWheelOption)
                )
            )
            // The studio background comes last in the argument order and already contains its own
            // base, date layer and rotated wheel.
            return combineBitmapArray(
                datewheel,
                getBaseDate(dateWheelOption),
                rotateDateWheel(dateWheelBitmap, 8),
                getStudioBackgroundActiveBitmap()
            )
        }

    /**
     * Returns the same two layers as getBackgroundBitmapForConfigurator.
     */
    override fun getBackgroundBitmapForConfiguratorWithoutDialBackground(): Bitmap {
        val dialConfigs = getOrInitConfiguration()
        return combineBitmapArray(
            getDialBitmap(dialConfigs),
            getDialMinutry(dialConfigs)
        )
    }

    /**
     * Studio counter hands reuse the configurator builders: 12 and 6 follow the highlight option
     * and 9 follows the metal option.
     */
    fun getStudioCounterTopHandActiveBitmap(): Bitmap {
        return getHandAt12ForConfigurator()
    }

    /**
     * Ambient counter hands take the bitmap that the hand's own metal value selects, not the
     * configuration array.
     */
    val counterTopHandAmbientBitmap: Bitmap
        get() = combineBitmapArray(
            counterAt12HandAmbient.getPreloadedBitmap(counterAt12HandAmbient.metal)
        )

    fun getStudioCounterBottomHandActiveBitmap(): Bitmap {
        return getHandAt6ForConfigurator()
    }

    val counterBottomHandAmbientBitmap: Bitmap
        get() = combineBitmapArray(
            counterAt6HandAmbient.getPreloadedBitmap(counterAt6HandAmbient.metal)
        )

    fun getStudioCounterLeftHandActiveBitmap(): Bitmap {
        return getHandAt9ForConfigurator()
    }

    val counterLeftHandAmbientBitmap: Bitmap
        get() = combineBitmapArray(
            counterAt9HandAmbient.getPreloadedBitmap(counterAt9HandAmbient.metal)
        )

    /**
     * isAmbient selects whether the pivot comes from the active or the ambient counter hand. The
     * top and left variants below use the same rule.
     */
    fun getCounterBottomDialPivot(isAmbient: Boolean): PointF {
        return if (!isAmbient)
            PointF(counterAt6Hand.pivotX, counterAt6Hand.pivotY)
        else
            PointF(counterAt6HandAmbient.pivotX, counterAt6HandAmbient.pivotY)
    }

    fun getCounterTopDialPivot(isAmbient: Boolean): PointF {
        return if (!isAmbient)
            PointF(counterAt12Hand.pivotX, counterAt12Hand.pivotY)
        else
            PointF(counterAt12HandAmbient.pivotX, counterAt12HandAmbient.pivotY)
    }

    fun getCounterLeftDialPivot(isAmbient: Boolean): PointF {
        return if (!isAmbient)
            PointF(counterAt9Hand.pivotX, counterAt9Hand.pivotY)
        else
            PointF(counterAt9HandAmbient.pivotX, counterAt9HandAmbient.pivotY)
    }

    /**
     * The centre position always comes from the active counter hand, whatever mode is being drawn.
     */
    fun getCounterBottomDialCenterPosition(): PointF {
        return PointF(counterAt6Hand.posX, counterAt6Hand.posY)
    }

    fun getCounterTopDialCenterPosition(): PointF {
        return PointF(counterAt12Hand.posX, counterAt12Hand.posY)
    }

    fun getCounterLeftDialCenterPosition(): PointF {
        return PointF(counterAt9Hand.posX, counterAt9Hand.posY)
    }

    /**
     * Dial option 0 selects either a ready-made dial asset or the dial colour asset tinted with
     * the dial hue, brightness and saturation.
     */
    private fun getDialBitmap(dialConfigs: IntArray): Bitmap {
        val dialOption = dialConfigs[0]
        val dialAssetName = getDialWhiteAssetName(dialOption)
        return if (dialAssetName != null)
            getPreloadedBitmap(
                dialAssetName,
            )
        else
            combineBitmaps(
                getUtilBitmap(
                    "h01_ac_dial_colour",
                    getHueDial(dialOption),
                    getBrightnessDial(dialOption),
                    getSaturationDial(dialOption)
                )
            )
    }

    /**
     * The date window layer follows the date wheel option, so light wheels get the white layer and
     * all others the black one.
     */
    private fun getBaseDate(dateWheelOption: Int): Bitmap = getPreloadedBitmap(
        if (isDateWheelLightBackground(dateWheelOption))
            "h01_ac_date_date_white" else "h01_ac_date_date_black"
    )

    /**
     * The top and bottom counters use the same black-or-tinted metal rule as the hands.
     */
    private fun getTopBottomCounters(metalOption: Int): Bitmap {
        return if (isMetalBlack(metalOption))
            getPreloadedBitmap("h01_ac_metal_counters_black")
        else
            getTinnedMetalBitmap(metalOption = metalOption, assetName = "h01_ac_metal_counters_colour")
    }

    /**
     * The counter minute track is only ever white or black, chosen by whether the metal option
     * needs light text, and it is never tinted.
     */
    private fun getCounterMinutery(metalOption: Int): Bitmap {
        return getPreloadedBitmap(
            if (isUseLightTextForMetal(metalOption))
                "h01_ac_dial_counter_minutery_white" else "h01_ac_dial_counter_minutery_black"
        )
    }

    /**
     * The dial minute track colour follows dial option 0, not the metal option. It is combined
     * with the connected overlay named for that dial option.
     */
    private fun getDialMinutry(dialConfigs: IntArray): Bitmap {
        val dialOption = dialConfigs[0]
        return combineBitmapArray(
            getPreloadedBitmap(
                if (isUseLightTextFlange(dialOption))
                    "h01_ac_dial_minutery_white" else "h01_ac_dial_minutery_black"
            ),
            getPreloadedBitmap(
                getDialConnectedAssetName(dialOption)
            )
        )
    }

    /**
     * A non-null index asset name means this metal option has a ready-made index asset. Otherwise
     * the index colour asset is tinted with the metal values.
     */
    private fun getMetalIndex(metalOption: Int): Bitmap {
        val assetName = getMetalIndexAssetName(metalOption)
        return if (assetName != null)
            getPreloadedBitmap(assetName)
        else
            getTinnedMetalBitmap(metalOption = metalOption, assetName = "h01_ac_metal_index_colour")
    }

    /**
     * Black highlights use the fixed index asset. Other options tint the highlight colour asset
     * with that option's hue, brightness and saturation.
     */
    private fun getHighlights(dialConfigs: IntArray): Bitmap {
        val highlightOption = dialConfigs[3]
        return if (isHighlightsBlack(highlightOption))
            getPreloadedBitmap("h01_ac_highlights_index_black")
        else
            combineBitmaps(
                getUtilBitmap(
                    "h01_ac_highlights_index_colour",
                    getHueHighlight(highlightOption),
                    getBrightnessHighlight(highlightOption),
                    getSaturationHighlight(highlightOption)
                )
            )
    }

    /**
     * For mid-black metal, the logo uses the white base and fixed values of 0, −100 and −100 in
     * place of the metal values. Every other metal option gets the black base and a normally
     * tinted logo.
     */
    private fun getLogo(metalOption: Int): Bitmap = combineBitmapArray(
        getPreloadedBitmap(
            if (isMetalMidBlack(metalOption))
                "h01_ac_metal_logo_base_white" else "h01_ac_metal_logo_base_black"
        ),
        if (isMetalMidBlack(metalOption))
            combineBitmaps(
                getUtilBitmap(
                    "h01_ac_metal_logo_colour",
                    0,
                    -100,
                    -100
                )
            )
        else
            getTinnedMetalBitmap(metalOption = metalOption, assetName = "h01_ac_metal_logo_colour")
    )

    /**
     * Shared metal tinting step. The hue, brightness and saturation for metalOption are passed to
     * getUtilBitmap together with assetName.
     */
    private fun getTinnedMetalBitmap(
        metalOption: Int,
        assetName: String,
    ): Bitmap =
        combineBitmaps(
            getUtilBitmap(
                assetName,
                getHueMetal(metalOption),
                getBrightnessMetal(metalOption),
                getSaturationMetal(metalOption)
            )
        )

    /**
     * The highlight counterpart of getTinnedMetalBitmap, used by the second hand and the counters
     * at 12 and 6.
     */
    private fun getTinnedHighlightsBitmap(
        highlightOption: Int,
        assetName: String,
    ): Bitmap =
        combineBitmaps(
            getUtilBitmap(
                assetName,
                getHueHighlight(highlightOption),
                getBrightnessHighlight(highlightOption),
                getSaturationHighlight(highlightOption)
            )
        )

    /**
     * Draws source into a new bitmap of the same size and config, rotated about its centre. The
     * angle is (8 − dayOfMonth) × 11.612904 degrees, so days after 8 turn negative and earlier
     * days positive. For example, day 1 gives 81.290328 degrees and day 31 gives −267.096792
     * degrees. The source bitmap is left unchanged.
     */
    private fun rotateDateWheel(
        source: Bitmap,
        dayOfMonth: Int,
    ): Bitmap {
        // Bitmap.getConfig can return null for some pixel formats, and the non-null assertion then
        // throws instead of creating an output bitmap.
        val outputBmp = Bitmap.createBitmap(source.width, source.height, source.config!!)
        val canvas = Canvas(outputBmp)
        // Rotating about the centre keeps the wheel's hub in place. Content rotated past the
        // square's edges is clipped to the output size.
        val matrix = Matrix().apply {
            // rotation step per day on the date wheel, relative to day 8
            setRotate(
                (8f - dayOfMonth) * 11.612904f,
                source.width / 2f,
                source.height / 2f
            )
        }
        // The matrix is set before drawing so the single drawBitmap at the origin comes out
        // rotated.
        canvas.setMatrix(matrix)
        // Bitmap filtering smooths the resampled pixels at angles that are not multiples of 90
        // degrees.
        canvas.drawBitmap(source, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        return outputBmp
    }

    /**
     * Holds every part needed to construct the watch. Fields declared with var can be replaced
     * before build is called, and those declared with val are fixed at creation. Being a data
     * class, it provides equals, copy and component functions over all twenty constructor
     * properties. isClassic defaults to false and is not passed into the watch.
     */
    data class Builder(
        val ctx: Context,
        var userData: UserData,
        var secondHand: Hand,
        var minuteHand: Hand,
        var hourHand: Hand,
        val counterAt12Hand: Hand,
        val counterAt6Hand: Hand,
        val counterAt9Hand: Hand,
        var dial: DialBackgroundMaterial,
        val dateWheel: DialBackgroundMaterial,
        val dialBase: DialBackgroundMaterial,
        val dateWindowAmbientPlug: DialBackgroundMaterial,
        var minuteHandAmbient: HandAmbient,
        var hourHandAmbient: HandAmbient,
        var dialIndexAmbient: DialIndexAmbient,
        var counterAt12HandAmbient: Hand,
        var counterAt6HandAmbient: Hand,
        var counterAt9HandAmbient: Hand,
        var options: DesignOptions,
        val isClassic: Boolean = false,
    ) {

        /**
         * Creates the watch and runs its init before returning it.
         */
        fun build(): Heuer01Watch {
            val watch = Heuer01Watch(this)
            // init receives the application context rather than ctx itself. Its Boolean result is
            // not read here.
            watch.init(ctx.applicationContext)
            return watch
        }

    }

}
