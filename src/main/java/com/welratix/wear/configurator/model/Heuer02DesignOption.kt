package com.welratix.wear.configurator.model

/**
 * Keeps the design elements as well as the ambient mode equivalents
 */
data class Heuer02DesignOption(
    var movement: String,
    var dial: String,
    var hourHand: String,
    var minuteHand: String,
    var secondHand: String,
    var dateWheel: String,
    var dialAmbient: String,
    var hourHandAmbient: String,
    var minuteHandAmbient: String,
    var dateWheelAmbient: String
)
