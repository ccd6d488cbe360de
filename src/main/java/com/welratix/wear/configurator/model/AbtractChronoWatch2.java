/*
 * Abstract chronograph watch face built from separate hand, dial, date and optional
 * battery-counter parts, each naming an image in a folder that a subclass supplies. init preloads
 * every image, and the bitmap getters then look each one up by name. The superclass gets only
 * empty placeholder parts, so the real parts live only in this class's fields and reach the
 * renderer through the overridden getters. The active and ambient backgrounds are built by
 * layering dial images and then stamping a day-of-month crop that is cached until the day changes
 * or onDateChanged clears it. The ambient hands and dial markings choose between luminova and
 * monochrome images from one slot of the configuration array.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.welratix.wear.configurator.model.classic.Counter2;
import com.welratix.wear.configurator.model.classic.DateDays2;
import com.welratix.wear.configurator.model.classic.DateNumbers2;
import com.welratix.wear.configurator.model.classic.Dial2;
import com.welratix.wear.configurator.model.classic.DialAmbient2;
import com.welratix.wear.configurator.model.classic.Hand2;
import com.welratix.wear.configurator.model.classic.HandAmbient2;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.ext.KtxKt;
import com.welratix.wear.utils.TagWatchUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbtractChronoWatch2 extends Watch implements DateComplication {
    private final Hand2 secondHand;
    private final Hand2 minuteHand;
    private final Hand2 hourHand;

    private final Dial2 dial;
    private final DialAmbient2 dialAmbient;

    private final HandAmbient2 minuteHandAmbient;
    private final HandAmbient2 hourHandAmbient;
    private final DateDays2 dateDays;
    private final DateDays2 dateDaysAmbient;
    private final DateNumbers2 dateNumbers;
    private final DateNumbers2 dateNumbersAmbient;
    private final Counter2 batteryHand;
    private final Counter2 batteryHandAmbient;
    private Bitmap lastUsedDayOfMonthBitmapActive;
    private Bitmap lastUsedDayOfMonthBitmapAmbient;
    /**
     * Day of month that the two cached date bitmaps were cut for. While it is null, the next
     * background request rebuilds both crops.
     */
    private Integer lastUsedDayOfMonth;

    public final float getNewScaleFactor() {
        return newScaleFactor;
    }

    /**
     * Width from TagWatchUtils.getWVFromWatch() divided by a 454-pixel reference. For example, a
     * 390-pixel width gives about 0.859. Hands and dial are loaded at this scale, and the date
     * crops are scaled by it after cropping.
     */
    private final float newScaleFactor;

    public final Bitmap getLastUsedDayOfMonthBitmapActive() {
        return lastUsedDayOfMonthBitmapActive;
    }

    public final Bitmap getLastUsedDayOfMonthBitmapAmbient() {
        return lastUsedDayOfMonthBitmapAmbient;
    }

    // Default-argument constructor: bits 0x2000 and 0x4000 of the mask leave out the battery hands.
    public AbtractChronoWatch2(WatchType watchType, UserData userData, Hand2 secondHand, Hand2 minuteHand, Hand2 hourHand,
                               Dial2 dial, DialAmbient2 dialAmbient, HandAmbient2 minuteHandAmbient,
                               HandAmbient2 hourHandAmbient, DateDays2 dateDays, DateDays2 dateDaysAmbient,
                               DateNumbers2 dateNumbers, DateNumbers2 dateNumbersAmbient, Counter2 batteryHand,
                               Counter2 batteryHandAmbient, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask bits other than 0x2000 and 0x4000 have no effect, so every other argument is passed
        // through unchanged.
        this(watchType, userData, secondHand, minuteHand, hourHand, dial, dialAmbient, minuteHandAmbient,
                hourHandAmbient, dateDays, dateDaysAmbient, dateNumbers, dateNumbersAmbient,
                (defaultsMask & 0x2000) != 0 ? null : batteryHand,
                (defaultsMask & 0x4000) != 0 ? null : batteryHandAmbient);
    }

    public AbtractChronoWatch2(WatchType watchType, UserData userData, Hand2 secondHand, Hand2 minuteHand, Hand2 hourHand,
                               Dial2 dial, DialAmbient2 dialAmbient, HandAmbient2 minuteHandAmbient,
                               HandAmbient2 hourHandAmbient, DateDays2 dateDays, DateDays2 dateDaysAmbient,
                               DateNumbers2 dateNumbers, DateNumbers2 dateNumbersAmbient) {
        // Builds a face with no battery counters. Both stay null, so the battery getters fall back
        // to an empty name or a (0,0) point.
        this(watchType, userData, secondHand, minuteHand, hourHand, dial, dialAmbient, minuteHandAmbient,
                hourHandAmbient, dateDays, dateDaysAmbient, dateNumbers, dateNumbersAmbient, null, null);
    }

    public AbtractChronoWatch2(WatchType watchType, UserData userData, Hand2 secondHand, Hand2 minuteHand, Hand2 hourHand,
                               Dial2 dial, DialAmbient2 dialAmbient, HandAmbient2 minuteHandAmbient,
                               HandAmbient2 hourHandAmbient, DateDays2 dateDays, DateDays2 dateDaysAmbient,
                               DateNumbers2 dateNumbers, DateNumbers2 dateNumbersAmbient, Counter2 batteryHand,
                               Counter2 batteryHandAmbient) {
        // The superclass receives empty placeholder parts and a null slot. Drawing relies on the
        // overrides below, which read this class's own fields.
        super(userData, DialBackgroundMaterial.createEmpty(), Hand.createEmpty(), Hand.createEmpty(),
                Hand.createEmpty(), Hand.createEmpty(), HandAmbient.createEmpty(), HandAmbient.createEmpty(),
                HandAmbient.createEmpty(), DialIndexAmbient.createEmpty(), null, watchType);
        // Every part except the two battery counters must be non-null. A null one throws here,
        // before any field of this class is set.
        Intrinsics.checkParameterIsNotNull(watchType, "watchType");
        Intrinsics.checkParameterIsNotNull(userData, "userData");
        Intrinsics.checkParameterIsNotNull(secondHand, "secondHand");
        Intrinsics.checkParameterIsNotNull(minuteHand, "minuteHand");
        Intrinsics.checkParameterIsNotNull(hourHand, "hourHand");
        Intrinsics.checkParameterIsNotNull(dial, "dial");
        Intrinsics.checkParameterIsNotNull(dialAmbient, "dialAmbient");
        Intrinsics.checkParameterIsNotNull(minuteHandAmbient, "minuteHandAmbient");
        Intrinsics.checkParameterIsNotNull(hourHandAmbient, "hourHandAmbient");
        Intrinsics.checkParameterIsNotNull(dateDays, "dateDays");
        Intrinsics.checkParameterIsNotNull(dateDaysAmbient, "dateDaysAmbient");
        Intrinsics.checkParameterIsNotNull(dateNumbers, "dateNumbers");
        Intrinsics.checkParameterIsNotNull(dateNumbersAmbient, "dateNumbersAmbient");
        this.secondHand = secondHand;
        this.minuteHand = minuteHand;
        this.hourHand = hourHand;
        this.dial = dial;
        this.dialAmbient = dialAmbient;
        this.minuteHandAmbient = minuteHandAmbient;
        this.hourHandAmbient = hourHandAmbient;
        this.dateDays = dateDays;
        this.dateDaysAmbient = dateDaysAmbient;
        this.dateNumbers = dateNumbers;
        this.dateNumbersAmbient = dateNumbersAmbient;
        this.batteryHand = batteryHand;
        this.batteryHandAmbient = batteryHandAmbient;

        // Read once at construction, so a later change in width does not update it.
        newScaleFactor = (float) TagWatchUtils.getWVFromWatch().getWidth() / 454;
    }

    @Override
    public boolean init(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        // The four date strips are loaded at scale 1 because createDateNumberBitmapIfNeeded crops
        // them in source pixels and scales afterwards; the other images load at newScaleFactor
        // through initAsset. The && chain stops at the first image that fails and returns false. A
        // null battery counter or a null hand name counts as loaded.
        return getBitmapFromAssets(ctx, getAssetsDirectory(), dateDays.getAsset(), 1f) != null
                && getBitmapFromAssets(ctx, getAssetsDirectory(), dateDaysAmbient.getAsset(), 1f) != null
                && getBitmapFromAssets(ctx, getAssetsDirectory(), dateNumbers.getAsset(), 1f) != null
                && getBitmapFromAssets(ctx, getAssetsDirectory(), dateNumbersAmbient.getAsset(), 1f) != null
                && initAsset(ctx, hourHand.getAsset())
                && initAsset(ctx, minuteHand.getAsset())
                && initAsset(ctx, secondHand.getAsset())
                && initAsset(ctx, dial.getBackground())
                && initAsset(ctx, dial.getOverlay())
                && initAsset(ctx, dialAmbient.getBackground())
                && initAsset(ctx, dialAmbient.getMonochrome())
                && initAsset(ctx, dialAmbient.getLuminova())
                && initAsset(ctx, minuteHandAmbient.getMonochrome())
                && initAsset(ctx, minuteHandAmbient.getLuminova())
                && initAsset(ctx, hourHandAmbient.getMonochrome())
                && initAsset(ctx, hourHandAmbient.getLuminova())
                && (batteryHand == null || batteryHand.getHand() == null || initAsset(ctx, batteryHand.getHand()))
                && (batteryHandAmbient == null || batteryHandAmbient.getHand() == null
                        || initAsset(ctx, batteryHandAmbient.getHand()));
    }

    /**
     * Loads one image from getAssetsDirectory scaled by newScaleFactor. Returns true only when a
     * bitmap comes back.
     */
    public final boolean initAsset(Context context, String name) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        return getBitmapFromAssets(context, getAssetsDirectory(), name, newScaleFactor) != null;
    }

    @Override
    protected List<WatchAsset> getWatchComponents() {
        // Returns a new empty list on each call, so this face adds no WatchAsset components.
        return new ArrayList<>();
    }

    @Override
    public void onDateChanged() {
        // Clearing all three forces createDateNumberBitmapIfNeeded to rebuild both date crops on
        // the next background request.
        lastUsedDayOfMonth = null;
        lastUsedDayOfMonthBitmapAmbient = null;
        lastUsedDayOfMonthBitmapActive = null;
    }

    /**
     * Folder that holds every image of this face; init and initAsset read from it.
     */
    public abstract String getAssetsDirectory();

    /**
     * Top-left position on the merged dial bitmap where the day crop is drawn.
     */
    public abstract PointF getDatePoint();

    @Override
    public Bitmap getHourHandActiveBitmap() {
        // Needs the image preloaded by init; a null lookup throws at the check. The minute and
        // second getters follow the same rule.
        Bitmap bitmap = getPreloadedBitmap(hourHand.getAsset());
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "getPreloadedBitmap(hourHand.asset)");
        return bitmap;
    }

    @Override
    public PointF getPivotPointHourHand() {
        return hourHand.getPivotPoint();
    }

    @Override
    public Bitmap getMinuteHandActiveBitmap() {
        Bitmap bitmap = getPreloadedBitmap(minuteHand.getAsset());
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "getPreloadedBitmap(minuteHand.asset)");
        return bitmap;
    }

    @Override
    public PointF getPivotPointMinuteHand() {
        return minuteHand.getPivotPoint();
    }

    @Override
    public Bitmap getSecondHandActiveBitmap() {
        Bitmap bitmap = getPreloadedBitmap(secondHand.getAsset());
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "getPreloadedBitmap(secondHand.asset)");
        return bitmap;
    }

    @Override
    public PointF getPivotPointSecondHand() {
        return secondHand.getPivotPoint();
    }

    @Override
    public Bitmap getHourHandAmbientBitmap() {
        // Both the luminova and the monochrome image were preloaded in init, so switching the
        // configuration needs no reload.
        return luminovaEnabled() ?
                getPreloadedBitmap(hourHandAmbient.getLuminova()) :
                getPreloadedBitmap(hourHandAmbient.getMonochrome());
    }

    @Override
    public Bitmap getMinutesHandAmbientBitmap() {
        return luminovaEnabled() ?
                getPreloadedBitmap(minuteHandAmbient.getLuminova()) :
                getPreloadedBitmap(minuteHandAmbient.getMonochrome());
    }

    @Override
    public Bitmap getAmbientLumiBitmap() {
        // The lume layer reuses the whole merged ambient background, date stamp included.
        return getMergedBackgroundAmbientBitmap();
    }

    @Override
    public Bitmap getHourHandLumiAmbientBitmap() {
        // Uses the same image as the plain ambient hour hand, so the lume and ambient modes draw
        // identical hands.
        return getHourHandAmbientBitmap();
    }

    @Override
    public Bitmap getMinuteHandLumiAmbientBitmap() {
        return getMinutesHandAmbientBitmap();
    }

    @Override
    public Bitmap getBatteryHandActiveBitmap() {
        // Without a counter or a hand name, the lookup is made with an empty name instead.
        return getPreloadedBitmap(batteryHand != null && batteryHand.getHand() != null ? batteryHand.getHand() : "");
    }

    @Override
    public PointF getPivotPointBatteryHand() {
        // A missing counter or pivot yields a new (0,0) PointF on each call. The centre and
        // ambient variants below work the same way.
        return batteryHand != null && batteryHand.getPivotPoint() != null ? batteryHand.getPivotPoint() : new PointF();
    }

    @Override
    public PointF getCenterPointBatteryHand() {
        return batteryHand != null && batteryHand.getCenterPoint() != null ? batteryHand.getCenterPoint() : new PointF();
    }

    @Override
    public Bitmap getBatteryHandAmbientBitmap() {
        return getPreloadedBitmap(batteryHandAmbient != null && batteryHandAmbient.getHand() != null
                ? batteryHandAmbient.getHand() : "");
    }

    @Override
    public PointF getPivotPointBatteryHandAmbient() {
        return batteryHandAmbient != null && batteryHandAmbient.getPivotPoint() != null ? batteryHandAmbient.getPivotPoint() : new PointF();
    }

    @Override
    public PointF getCenterPointBatteryHandAmbient() {
        return batteryHandAmbient != null && batteryHandAmbient.getCenterPoint() != null ? batteryHandAmbient.getCenterPoint() : new PointF();
    }

    @Override
    public Bitmap getBackgroundActiveBitmap() {
        // Refreshes the date cache first, so the stamp matches today's day of month.
        createDateNumberBitmapIfNeeded();

        // The background is drawn first with the overlay on top, merged before the date is
        // stamped.
        Bitmap mergedDialBitmap = combineBitmapArray(new Bitmap[]{getPreloadedBitmap(dial.getBackground()), getPreloadedBitmap(dial.getOverlay())});
        return mergeDialWithDate(mergedDialBitmap, false);
    }

    @Override
    public Bitmap getMergedBackgroundAmbientBitmap() {
        createDateNumberBitmapIfNeeded();

        // Dial markings are chosen by luminovaEnabled, the same way as the ambient hands.
        Bitmap mergedDialBitmap = combineBitmapArray(new Bitmap[]{getPreloadedBitmap(dialAmbient.getBackground()),
                luminovaEnabled() ?
                        getPreloadedBitmap(dialAmbient.getLuminova()) :
                        getPreloadedBitmap(dialAmbient.getMonochrome())});
        return mergeDialWithDate(mergedDialBitmap, true);
    }

    public Bitmap mergeDialWithDate(Bitmap dial, boolean isAmbient) {
        Intrinsics.checkParameterIsNotNull(dial, "dial");
        // Draws on a mutable ARGB_8888 copy, so the bitmap passed in is left unchanged.
        Bitmap operatedBitmap = dial.copy(Bitmap.Config.ARGB_8888, true);
        Intrinsics.checkExpressionValueIsNotNull(operatedBitmap, "dial.copy(Bitmap.Config.ARGB_8888, true)");

        Canvas canvas = new Canvas(operatedBitmap);
        Paint dialPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(dial, 0, 0, dialPaint);

        Bitmap lastDayToApply =
                (isAmbient)
                        ? lastUsedDayOfMonthBitmapAmbient
                        : lastUsedDayOfMonthBitmapActive;

        // No stamp is drawn when the cache for this mode is empty, for example when this is called
        // directly before any background getter has run.
        if (lastDayToApply != null) {
            float x = getDatePoint().x;
            float y = getDatePoint().y;
            // Filtering, anti-aliasing and dithering smooth the scaled date crop.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);
            canvas.drawBitmap(lastDayToApply, x, y, paint);
        }

        return operatedBitmap;
    }

    private boolean luminovaEnabled() {
        // Slot 6 of the configuration array decides: any value other than 7 enables luminova. For
        // example, 0 gives luminova and 7 gives monochrome.
        boolean lumiEnabled = getOrInitConfiguration()[6] != 7;
        return lumiEnabled;
    }

    private void createDateNumberBitmapIfNeeded() {
        // Calendar.getInstance uses the default time zone, so the day follows the device clock.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Rebuilds when the day has changed, after onDateChanged, or when either crop is missing.
        // Otherwise both cached bitmaps are reused.
        if (lastUsedDayOfMonth == null
                || dayOfMonth != lastUsedDayOfMonth
                || lastUsedDayOfMonthBitmapActive == null
                || lastUsedDayOfMonthBitmapAmbient == null) {

            // Each strip is cropped with dayOfMonth, the strip's date height and dayOfMonth times
            // the day offset. For example, on day 12 with an offset of 40, the last argument is
            // 480.
            lastUsedDayOfMonth = dayOfMonth;
            //Active

            Bitmap croppedBitmapActive = KtxKt.crop(
                    getPreloadedBitmap(dateNumbers.getAsset()),
                    dayOfMonth,
                    dateNumbers.getDateHeight(),
                    dateDays.getOffset() * dayOfMonth
            );
            // Scaling comes after the crop because the strip was loaded at scale 1. Sizes are
            // truncated to int, so a 60-pixel width at 0.859 becomes 51.
            lastUsedDayOfMonthBitmapActive = Bitmap.createScaledBitmap(
                    croppedBitmapActive,
                    (int) (croppedBitmapActive.getWidth() * newScaleFactor),
                    (int) (croppedBitmapActive.getHeight() * newScaleFactor),
                    true
            );

            //Ambient

            Bitmap croppedBitmapAmbient = KtxKt.crop(
                    getPreloadedBitmap(dateNumbersAmbient.getAsset()),
                    dayOfMonth,
                    dateNumbersAmbient.getDateHeight(),
                    dateDaysAmbient.getOffset() * dayOfMonth);
            // The ambient crop uses the ambient numbers strip and the ambient day offset, and is
            // scaled the same way.
            lastUsedDayOfMonthBitmapAmbient = Bitmap.createScaledBitmap(
                    croppedBitmapAmbient,
                    (int) (croppedBitmapAmbient.getWidth() * newScaleFactor),
                    (int) (croppedBitmapAmbient.getHeight() * newScaleFactor),
                    true);
        }
    }
}
