package com.welratix.wear.configurator.model.timekeeping;

import android.graphics.Bitmap;

/**
 * Hold all data that describes a specific configuration for the Timekeeping watch face.
 *
 * @property scaleFactor   The scale factor to apply to the assets.
 * @property background    The bitmap for the background
 * @property logo          The logo
 * @property logoAmbient   The logo in ambient mode
 * @property timeFrameBorderCut    The border asset for the time frame when time frame and top bar are visible
 * @property timeFrameBorderFull   The border asset for the time frame when time frame is the only one visible
 * @property timeFrameBorderAmbient    The border asset for the time frame in ambient mode
 * @property timeFrameAM   The background asset for the time frame in AM mode
 * @property timeFramePM   The background asset for the time frame in PM mode
 * @property timeFont      The font asset for the time
 * @property timeColon     The colon for the time
 * @property dateFont      The font asset for the date box
 * @property onNoConnectStatus The status asset for the no connect feature on mode
 * @property offNoConnectStatus    The status asset for the no connect feature off mode
 * @property onInChargeStatus  The status asset for the in charge feature on mode
 * @property offInChargeStatus The status asset for the in charge feature off mode
 * @property onDoNotDisturbStatus  The status asset for the do not disturb feature on mode
 * @property offDoNotDisturbStatus The status asset for the do not disturb feature off mode
 * @property onAirplaneStatus  The status asset for the airplane mode on mode
 * @property offAirplaneStatus The status asset for the airplane mode off mode
 * @property onBatteryLevel    The status asset for the battery on mode
 * @property offBatteryLevel   The status asset for the battery off mode
 * @property halfBatteryLevel  The status asset for the battery half mode
 * @property notificationFont  The notification font asset
 * @property notificationFontMatrix    The notification font matrix asset
 */
public final class TimekeepingConfiguration {
    private final float scaleFactor;
    private final Bitmap background;
    private final Bitmap logo;
    private final Bitmap logoAmbient;
    private final Bitmap timeFrameBorderCut;
    private final Bitmap timeFrameBorderFull;
    private final Bitmap timeFrameBorderAmbient;
    private final Bitmap timeFrameAM;
    private final Bitmap timeFramePM;
    private final Bitmap timeFont;
    private final Bitmap timeColon;
    private final Bitmap dateFont;
    private final Bitmap onNoConnectStatus;
    private final Bitmap offNoConnectStatus;
    private final Bitmap onInChargeStatus;
    private final Bitmap offInChargeStatus;
    private final Bitmap onDoNotDisturbStatus;
    private final Bitmap offDoNotDisturbStatus;
    private final Bitmap onAirplaneStatus;
    private final Bitmap offAirplaneStatus;
    private final Bitmap onBatteryLevel;
    private final Bitmap offBatteryLevel;
    private final Bitmap halfBatteryLevel;
    private final Bitmap notificationFont;
    private final Bitmap notificationFontMatrix;

    /**
     * All 25 arguments are positional and 24 are Bitmaps, so swapping two of them still compiles.
     * Keep call sites in exactly this order. No argument is checked for null.
     */
    public TimekeepingConfiguration(
            float scaleFactor,
            Bitmap background,
            Bitmap logo,
            Bitmap logoAmbient,
            Bitmap timeFrameBorderCut,
            Bitmap timeFrameBorderFull,
            Bitmap timeFrameBorderAmbient,
            Bitmap timeFrameAM,
            Bitmap timeFramePM,
            Bitmap timeFont,
            Bitmap timeColon,
            Bitmap dateFont,
            Bitmap onNoConnectStatus,
            Bitmap offNoConnectStatus,
            Bitmap onInChargeStatus,
            Bitmap offInChargeStatus,
            Bitmap onDoNotDisturbStatus,
            Bitmap offDoNotDisturbStatus,
            Bitmap onAirplaneStatus,
            Bitmap offAirplaneStatus,
            Bitmap onBatteryLevel,
            Bitmap offBatteryLevel,
            Bitmap halfBatteryLevel,
            Bitmap notificationFont,
            Bitmap notificationFontMatrix) {

        // References are stored as given, not copied, and the getters return the same instances.
        // Recycling one of these bitmaps elsewhere affects this configuration too.
        this.scaleFactor = scaleFactor;
        this.background = background;
        this.logo = logo;
        this.logoAmbient = logoAmbient;
        this.timeFrameBorderCut = timeFrameBorderCut;
        this.timeFrameBorderFull = timeFrameBorderFull;
        this.timeFrameBorderAmbient = timeFrameBorderAmbient;
        this.timeFrameAM = timeFrameAM;
        this.timeFramePM = timeFramePM;
        this.timeFont = timeFont;
        this.timeColon = timeColon;
        this.dateFont = dateFont;
        this.onNoConnectStatus = onNoConnectStatus;
        this.offNoConnectStatus = offNoConnectStatus;
        this.onInChargeStatus = onInChargeStatus;
        this.offInChargeStatus = offInChargeStatus;
        this.onDoNotDisturbStatus = onDoNotDisturbStatus;
        this.offDoNotDisturbStatus = offDoNotDisturbStatus;
        this.onAirplaneStatus = onAirplaneStatus;
        this.offAirplaneStatus = offAirplaneStatus;
        this.onBatteryLevel = onBatteryLevel;
        this.offBatteryLevel = offBatteryLevel;
        this.halfBatteryLevel = halfBatteryLevel;
        this.notificationFont = notificationFont;
        this.notificationFontMatrix = notificationFontMatrix;
    }

    /**
     * The scale factor is kept unchecked, so zero or negative values pass through to whoever
     * applies it.
     */
    public final float getScaleFactor() {
        return scaleFactor;
    }

    public final Bitmap getBackground() {
        return background;
    }

    public final Bitmap getLogo() {
        return logo;
    }

    public final Bitmap getLogoAmbient() {
        return logoAmbient;
    }

    public final Bitmap getTimeFrameBorderCut() {
        return timeFrameBorderCut;
    }

    public final Bitmap getTimeFrameBorderFull() {
        return timeFrameBorderFull;
    }

    public final Bitmap getTimeFrameBorderAmbient() {
        return timeFrameBorderAmbient;
    }

    public final Bitmap getTimeFrameAM() {
        return timeFrameAM;
    }

    public final Bitmap getTimeFramePM() {
        return timeFramePM;
    }

    public final Bitmap getTimeFont() {
        return timeFont;
    }

    public final Bitmap getTimeColon() {
        return timeColon;
    }

    public final Bitmap getDateFont() {
        return dateFont;
    }

    /**
     * Each status comes as an on and an off bitmap. Only the battery level has a third, half
     * state.
     */
    public final Bitmap getOnNoConnectStatus() {
        return onNoConnectStatus;
    }

    public final Bitmap getOffNoConnectStatus() {
        return offNoConnectStatus;
    }

    public final Bitmap getOnInChargeStatus() {
        return onInChargeStatus;
    }

    public final Bitmap getOffInChargeStatus() {
        return offInChargeStatus;
    }

    public final Bitmap getOnDoNotDisturbStatus() {
        return onDoNotDisturbStatus;
    }

    public final Bitmap getOffDoNotDisturbStatus() {
        return offDoNotDisturbStatus;
    }

    public final Bitmap getOnAirplaneStatus() {
        return onAirplaneStatus;
    }

    public final Bitmap getOffAirplaneStatus() {
        return offAirplaneStatus;
    }

    public final Bitmap getOnBatteryLevel() {
        return onBatteryLevel;
    }

    public final Bitmap getOffBatteryLevel() {
        return offBatteryLevel;
    }

    public final Bitmap getHalfBatteryLevel() {
        return halfBatteryLevel;
    }

    public final Bitmap getNotificationFont() {
        return notificationFont;
    }

    public final Bitmap getNotificationFontMatrix() {
        return notificationFontMatrix;
    }
}
