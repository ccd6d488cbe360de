/*
 * Holds the chosen timekeeping color, and default builds a new ORANGE instance on every access.
 */
package com.welratix.wear.configurator.model.timekeeping

data class TimekeepingSettings(
    val colorId: TimekeepingColor
) {
    companion object {
        @JvmStatic
        val default: TimekeepingSettings
            get() = TimekeepingSettings(colorId = TimekeepingColor.ORANGE)
    }
}
