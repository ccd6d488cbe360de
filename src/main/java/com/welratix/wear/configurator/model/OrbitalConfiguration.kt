/*
 * Holds the chosen style, colour and mesh palette of an orbital design, with a default of white
 * outlined digits.
 */
package com.welratix.wear.configurator.model

data class OrbitalConfiguration(val styleId: OrbitalStyle,
                                val colorId: OrbitalColor,
                                val meshId: MeshPalette) {

    /**
     * The order is mesh, style, colour, unlike the constructor; the values are enum ordinals, so
     * reordering an enum's constants changes them.
     */
    fun asIntArray(): IntArray {
        return intArrayOf(meshId.ordinal, styleId.ordinal, colorId.ordinal)
    }

    companion object {
        @JvmStatic
        fun defaultSettings(): OrbitalConfiguration {
            return OrbitalConfiguration(
                    styleId = OrbitalStyle.digits_outlined,
                    colorId = OrbitalColor.white,
                    meshId = MeshPalette.white)
        }
    }

}
