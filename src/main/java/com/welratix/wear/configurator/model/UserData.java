/*
 * Stores per-watch user metadata (names, dates, time zone and an optional custom background) in
 * Gson-exposed fields. Display names are built on demand from the stored name, the time-zone name
 * and the creation date. A custom background comes from an in-memory bitmap or from a file path.
 * Both routes scale it to the width that TagWatchUtils gives for a version.
 */
package com.welratix.wear.configurator.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.annotations.Expose;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.TagWatchUtils;
import com.welratix.wear.utils.TimeZoneUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.Date;

public class UserData {
    private static final String DEFAULT_WATCH_NAME = "Watch";
    /**
     * Serves as the Paint flag value 2 (Paint.FILTER_BITMAP_FLAG) and as the divisor that splits
     * the safe area between opposite sides.
     */
    private static final int TWO_CONST = 2;
    @Expose
    private String mCreatedByUser;
    @Expose
    private Date mDateLastWorn;
    @Expose
    private Date mDateUpdated;
    @Expose
    private String mDisplayName;
    @Expose
    private boolean mCustomBackgroundActive = false;
    @Expose
    private transient Bitmap mCustomBackgroundBitmap = null;
    @Expose
    private String mCustomBackgroundUrl = null;
    @Expose
    private Date mDateCreated;
    @Expose
    private String mName;
    @Expose
    private String mTimeZone;

    public UserData(String name, Date dateCreated) {
        this.mName = name;
        this.mDateCreated = dateCreated;
    }

    private String getName() {
        String timeZone = getTimeZone();
        // With a time zone set, the result is never null; for example, mName "Dive" gives "Dive -
        // " followed by the zone name. Without a time zone, mName is returned as it is and may be
        // null.
        return timeZone != null ? String.format("%s - %s", this.mName, TimeZoneUtils.getTimeZoneName(timeZone)) : this.mName;
    }

    public String getDisplayName() {
        // An explicit display name wins outright. Otherwise the creation date is appended, so a
        // missing mName still produces "Watch - " followed by the date.
        if (this.mDisplayName != null) {
            return this.mDisplayName;
        }
        String name = getName();
        // Arguments 1 and 3 are DateFormat.LONG for the date and DateFormat.SHORT for the time,
        // formatted in the default locale.
        String dateCreation = DateFormat.getDateTimeInstance(1, 3).format(this.mDateCreated);
        if (name == null) {
            name = DEFAULT_WATCH_NAME;
        }
        return String.format("%s - %s", name, dateCreation);
    }

    public String getSimpleName() {
        String name = getName();
        return this.mDisplayName != null ? this.mDisplayName : name != null ? name : DEFAULT_WATCH_NAME;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getTimeZone() {
        return this.mTimeZone;
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    public void setDateCreated(Date date) {
        this.mDateCreated = date;
    }

    public Date getDateCreated() {
        return this.mDateCreated;
    }

    public Date getDateUpdated() {
        // Lazily copies the creation date into this field, so a watch that was never updated
        // reports its creation date.
        if (this.mDateUpdated == null) {
            this.mDateUpdated = this.mDateCreated;
        }
        return this.mDateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.mDateUpdated = dateUpdated;
    }

    public String getCreatedByUser() {
        return this.mCreatedByUser;
    }

    public void setCreatedByUser(String createdByUser) {
        this.mCreatedByUser = createdByUser;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getCustomBackgroundUrl() {
        return this.mCustomBackgroundUrl;
    }

    public Bitmap getCustomBackgroundWithSafeArea(int safeArea, int waveVersion) throws FileNotFoundException {
        Bitmap customBackground;
        // An in-memory bitmap takes priority; the file route throws FileNotFoundException when
        // there is no existing file to read.
        if (this.mCustomBackgroundBitmap != null) {
            customBackground = getCustomBackgroundFromBitmap(waveVersion);
        } else {
            customBackground = getCustomBackground(waveVersion);
        }
        if (customBackground == null) {
            return null;
        }
        // Shrinks the image by safeArea on each axis and centres it on a transparent canvas of the
        // original size. Example: a 454 px square with safeArea 40 becomes 414 px, drawn at 20,20.
        // With safeArea 41, the offset rounds down to 20, leaving 21 px on the right and bottom. A
        // safe area at least as large as the bitmap gives a non-positive size, which
        // createScaledBitmap rejects.
        Bitmap scaledCustomBackground = Bitmap.createScaledBitmap(customBackground, customBackground.getWidth() - safeArea, customBackground.getHeight() - safeArea, false);
        Bitmap finalBackground = Bitmap.createBitmap(customBackground.getWidth(), customBackground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBackground);
        Paint paint = new Paint(TWO_CONST);
        canvas.drawBitmap(scaledCustomBackground, (float) (safeArea / TWO_CONST), (float) (safeArea / TWO_CONST), paint);
        return finalBackground;
    }

    private Bitmap getCustomBackgroundFromBitmap(int waveVersion) {
        Bitmap bitmap = this.mCustomBackgroundBitmap;
        TagWatchUtils currentWVConstants = TagWatchUtils.getWVFromVersion(waveVersion);
        // Scales only when the width differs, and then uses the target width for both axes, so a
        // non-square source ends up square.
        return (bitmap == null || bitmap.getWidth() == currentWVConstants.getWidth()) ? bitmap : Bitmap.createScaledBitmap(bitmap, currentWVConstants.getWidth(), currentWVConstants.getWidth(), true);
    }

    public Bitmap getCustomBackground(int waveVersion) throws FileNotFoundException {
        // Logs and throws before any decoding when the path is null or the file does not exist.
        if (!hasCustomBackground()) {
            String message = String.format("Custom backgroundUrl %s is not found on file system!", this.mCustomBackgroundUrl);
            Logger.e(message);
            throw new FileNotFoundException(message);
        }
        TagWatchUtils currentWVConstants = TagWatchUtils.getWVFromVersion(waveVersion);
        // decodeFile returns null for an unreadable image, and that null passes through here and
        // makes getCustomBackgroundWithSafeArea return null.
        Bitmap bitmap = BitmapFactory.decodeFile(this.mCustomBackgroundUrl);
        return (bitmap == null || bitmap.getWidth() == currentWVConstants.getWidth()) ? bitmap : Bitmap.createScaledBitmap(bitmap, currentWVConstants.getWidth(), currentWVConstants.getWidth(), true);
    }

    public boolean hasCustomBackground() {
        return this.mCustomBackgroundUrl != null && new File(this.mCustomBackgroundUrl).exists();
    }

    public boolean hasCustomBackgroundForCompanion() {
        // Checks only that a path has been recorded, without touching the file system, unlike
        // hasCustomBackground.
        return this.mCustomBackgroundUrl != null;
    }

    public void setCustomBackgroundUrl(String backgroundUrl) {
        this.mCustomBackgroundUrl = backgroundUrl;
    }

    public boolean isCustomBackgroundActive() {
        return this.mCustomBackgroundActive;
    }

    public void setCustomBackgroundActive(boolean customBackgroundActive) {
        this.mCustomBackgroundActive = customBackgroundActive;
    }

    public Bitmap getCustomBackgroundBitmap() {
        return this.mCustomBackgroundBitmap;
    }

    public void setCustomBackgroundBitmap(Bitmap customBackgroundBitmap) {
        this.mCustomBackgroundBitmap = customBackgroundBitmap;
    }

    @Override
    public String toString() {
        // The mName shown here is the result of getName, which carries the time-zone suffix, not
        // the raw field.
        return "UserData{mCustomBackgroundUrl='" + this.mCustomBackgroundUrl + '\'' + ", mCustomBackgroundActive=" + this.mCustomBackgroundActive + ", mName='" + getName() + '\'' + ", mDateCreated=" + this.mDateCreated + ", mDisplayName='" + this.mDisplayName + '\'' + ", mCreatedByUser='" + this.mCreatedByUser + '\'' + '}';
    }

    public Date getDateLastWorn() {
        return this.mDateLastWorn;
    }

    public void setDateLastWorn(Date dateLastWorn) {
        this.mDateLastWorn = dateLastWorn;
    }
}
