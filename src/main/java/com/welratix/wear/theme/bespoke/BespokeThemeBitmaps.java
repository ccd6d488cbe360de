/*
 * Holds the bitmaps a bespoke theme draws with, as public mutable fields with no logic: dial
 * backgrounds for active and ambient modes, hour, minute, second and anchor hands for each mode,
 * battery hands, chronograph hands and backgrounds, ambient counter hands, and GMT images. Every
 * field starts null until code elsewhere assigns it.
 */
package com.welratix.wear.theme.bespoke;

import android.graphics.Bitmap;

public class BespokeThemeBitmaps {

    public Bitmap tagLogoDateBox;
    public Bitmap backgroundActive;
    public Bitmap backgroundAmbient;

    public Bitmap activeHandHours;
    public Bitmap activeHandMinutes;
    public Bitmap activeHandSeconds;
    public Bitmap activeHandAnchor;

    public Bitmap batteryHandActive;
    public Bitmap batteryHandAmbient;

    public Bitmap ambientHandHours;
    public Bitmap ambientHandMinutes;
    public Bitmap ambientHandAnchor;

    public Bitmap emptyImage;
    public Bitmap chronoChronoHourHand;
    public Bitmap chronoChronoMinuteHand;
    public Bitmap chronoChronoSecondHand;
    public Bitmap chronoChronoHourBackground;
    public Bitmap chronoChronoMinuteBackground;
    public Bitmap chronoChronoSecondBackground;
    public Bitmap chronoCounterHandsAmbient;
    public Bitmap chronoCounterHandsAmbient6;
    public Bitmap chronoCounterHandsAmbient9;
    public Bitmap chronoCounterHandsAmbient12;
    public Bitmap gmtHand;
    public Bitmap gmtLogo;

}
