/*
 * Holds one configuration step: its level, title resource and icon resource.
 */
package com.welratix.wear.configurator.model

data class ConfigStep(
        val level: Int,
        val titleResId: Int,
        val iconResId: Int)
