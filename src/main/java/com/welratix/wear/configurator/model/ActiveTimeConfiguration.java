/*
 * Immutable description of how the active time is shown: a mesh palette, a color and a style, plus
 * the bitmaps for that style. Each nested final subclass fixes its own style in its constructor:
 * hands for HandsConfiguration, digits_filled for DigitsConfiguration and digits_outlined for
 * DigitsOutlinedConfiguration. The hands variant carries hour, minute and anchor bitmaps. Both
 * digit variants carry active and ambient maps from string keys to bitmaps.
 */
package com.welratix.wear.configurator.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public abstract class ActiveTimeConfiguration {
    private final MeshPalette meshId;
    private final OrbitalColor colorId;
    private final OrbitalStyle styleId;

    /**
     * Stores the three values without checks; the nested subclasses check mesh and color only
     * after this has run.
     */
    private ActiveTimeConfiguration(MeshPalette meshId, OrbitalColor colorId, OrbitalStyle styleId) {
        this.meshId = meshId;
        this.colorId = colorId;
        this.styleId = styleId;
    }

    /**
     * Public route to the same constructor; the marker argument is ignored.
     */
    public ActiveTimeConfiguration(MeshPalette meshId, OrbitalColor colorId, OrbitalStyle styleId, DefaultConstructorMarker marker) {
        this(meshId, colorId, styleId);
    }

    public final OrbitalColor getColorId() {
        return colorId;
    }

    public final MeshPalette getMeshId() {
        return meshId;
    }

    public final OrbitalStyle getStyleId() {
        return styleId;
    }

    public static final class HandsConfiguration extends ActiveTimeConfiguration {
        private final Bitmap hours;
        private final Bitmap minutes;
        private final Bitmap anchor;

        public final Bitmap getHours() {
            return hours;
        }

        public final Bitmap getMinutes() {
            return minutes;
        }

        public HandsConfiguration(MeshPalette meshColor, OrbitalColor color, Bitmap hours,
                                  Bitmap minutes, Bitmap anchor) {
            // Style is fixed to hands. The three bitmaps are not checked and may be null.
            super(meshColor, color, OrbitalStyle.hands);
            // The checks run after super has stored the values, so a null mesh or color still
            // throws, but only after the base fields are set.
            Intrinsics.checkParameterIsNotNull(meshColor, "meshColor");
            Intrinsics.checkParameterIsNotNull(color, "color");
            this.hours = hours;
            this.minutes = minutes;
            this.anchor = anchor;
        }

        public final Bitmap getAnchor() {
            return anchor;
        }
    }

    public static final class DigitsConfiguration extends ActiveTimeConfiguration {
        /**
         * Both maps are kept as given, not copied, so later changes the caller makes to them show
         * through the getters.
         */
        private final Map<String, Bitmap> assets;
        private final Map<String, Bitmap> ambientAssets;

        public final Map<String, Bitmap> getAssets() {
            return assets;
        }

        public final Map<String, Bitmap> getAmbientAssets() {
            return ambientAssets;
        }

        public DigitsConfiguration(MeshPalette meshColor, OrbitalColor color, Map<String, Bitmap> assets,
                                   Map<String, Bitmap> ambientAssets) {
            // Style is fixed to digits_filled, and both maps must be non-null.
            super(meshColor, color, OrbitalStyle.digits_filled);
            Intrinsics.checkParameterIsNotNull(meshColor, "meshColor");
            Intrinsics.checkParameterIsNotNull(color, "color");
            Intrinsics.checkParameterIsNotNull(assets, "assets");
            Intrinsics.checkParameterIsNotNull(ambientAssets, "ambientAssets");
            this.assets = assets;
            this.ambientAssets = ambientAssets;
        }
    }

    public static final class DigitsOutlinedConfiguration extends ActiveTimeConfiguration {
        private final Map<String, Bitmap> assets;
        private final Map<String, Bitmap> ambientAssets;

        public final Map<String, Bitmap> getAssets() {
            return assets;
        }

        public final Map<String, Bitmap> getAmbientAssets() {
            return ambientAssets;
        }

        public DigitsOutlinedConfiguration(MeshPalette meshColor, OrbitalColor color,
                                           Map<String, Bitmap> assets,
                                           Map<String, Bitmap> ambientAssets) {
            // Same shape as DigitsConfiguration but fixed to digits_outlined, so the equal helper
            // tells the two apart only through styleId.
            super(meshColor, color, OrbitalStyle.digits_outlined);
            Intrinsics.checkParameterIsNotNull(meshColor, "meshColor");
            Intrinsics.checkParameterIsNotNull(color, "color");
            Intrinsics.checkParameterIsNotNull(assets, "assets");
            Intrinsics.checkParameterIsNotNull(ambientAssets, "ambientAssets");
            this.assets = assets;
            this.ambientAssets = ambientAssets;
        }
    }
}
