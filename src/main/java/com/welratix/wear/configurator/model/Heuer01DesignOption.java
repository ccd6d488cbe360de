/*
 * Holds a mutable set of eight asset names, one for each watch part: movement, dial, three
 * counters and three hands. There is no logic beyond plain getters, setters and a debug string,
 * and nothing checks the names for null or validity.
 */
package com.welratix.wear.configurator.model;

public class Heuer01DesignOption {

    /**
     * These fields are package-private rather than private, so other classes in this package can
     * read and write them directly without the accessors.
     */
    String movement;
    String dial;
    String counterBottom;
    String counterLeft;
    String counterTop;
    String hourHand;
    String minuteHand;
    String secondHand;

    /**
     * Arguments are stored in their declared order: movement, dial, then the bottom, left and top
     * counters, then the hour, minute and second hands.
     */
    public Heuer01DesignOption(String movement, String dial, String counterBottom, String counterLeft, String counterTop, String hourHand, String minuteHand, String secondHand) {
        this.movement = movement;
        this.dial = dial;
        this.counterBottom = counterBottom;
        this.counterLeft = counterLeft;
        this.counterTop = counterTop;
        this.hourHand = hourHand;
        this.minuteHand = minuteHand;
        this.secondHand = secondHand;
    }

    public String getMovement() {
        return movement;
    }

    public void setMovement(String movement) {
        this.movement = movement;
    }

    public String getDial() {
        return dial;
    }

    public void setDial(String dial) {
        this.dial = dial;
    }

    public String getCounterBottom() {
        return counterBottom;
    }

    public void setCounterBottom(String counterBottom) {
        this.counterBottom = counterBottom;
    }

    public String getCounterLeft() {
        return counterLeft;
    }

    public void setCounterLeft(String counterLeft) {
        this.counterLeft = counterLeft;
    }

    public String getCounterTop() {
        return counterTop;
    }

    public void setCounterTop(String counterTop) {
        this.counterTop = counterTop;
    }

    public String getHourHand() {
        return hourHand;
    }

    public void setHourHand(String hourHand) {
        this.hourHand = hourHand;
    }

    public String getMinuteHand() {
        return minuteHand;
    }

    public void setMinuteHand(String minuteHand) {
        this.minuteHand = minuteHand;
    }

    public String getSecondHand() {
        return secondHand;
    }

    public void setSecondHand(String secondHand) {
        this.secondHand = secondHand;
    }

    @Override
    public String toString() {
        // The labels use an mXxxAsset form that does not match the field names; for example,
        // movement prints as mMovementAsset=, and a null field prints as the text null.
        return "Heuer01DesignOption{" +
                "mMovementAsset=" + movement +
                ", mDialAsset=" + dial +
                ", mCounterBottomAsset=" + counterBottom +
                ", mCounterLeftAsset=" + counterLeft +
                ", mCounterTopAsset=" + counterTop +
                ", mHourHandAsset=" + hourHand +
                ", mMinuteHandAsset=" + minuteHand +
                ", mSecondHandAsset=" + secondHand +
                '}';
    }
}
