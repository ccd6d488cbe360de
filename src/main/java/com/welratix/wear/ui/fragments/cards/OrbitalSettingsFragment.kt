/*
 * Shows a preview of an orbital watch face inside a settings card, and the edit button opens the
 * orbital configurator for the configuration being shown. Drawing goes through drawOrbital. It
 * reuses the bitmap in WatchImageCache when one exists and is not recycled. Otherwise it renders a
 * new one with OrbitalWatch, which drawImage scales, stores in the cache and fades in. An
 * UPDATE_ORBITAL event rebuilds the configuration from its extras, empties the cache and redraws.
 */
package com.welratix.wear.ui.fragments.cards

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater

import com.welratix.wear.TagApplication
import com.welratix.wear.configurator.model.MeshPalette
import com.welratix.wear.configurator.model.OrbitalColor
import com.welratix.wear.configurator.model.OrbitalConfiguration
import com.welratix.wear.configurator.model.OrbitalStyle
import com.welratix.wear.configurator.model.OrbitalWatch
import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment
import com.welratix.wear.watchfaces.CollectionConstants
import com.welratix.wear.watchfaces.WatchImageCache
import com.welratix.wear.watchfaces.orbital.OrbitalItem

class OrbitalSettingsFragment : WatchFaceSettingsFragment() {

    val watch: OrbitalWatch = OrbitalWatch(TagApplication.instance)

    override fun drawPreviewImage() {
        drawOrbital()
    }

    override fun setButtons() {
        setSettingsButtonVisible(false)
        setEditDesignButtonVisible(true)
    }

    override fun onEditButtonClick() {
        // The configurator opens only while the front side is shown; a tap on any other side does
        // nothing.
        if (mIsShowingFront) {
            val config = (mThemeItem as OrbitalItem).config
            parentFragment.startOrbitalConfigurator(config)
        }
    }

    override fun setModules(inflater: LayoutInflater) {}

    override fun getAmbientLumiUserChoice() = -1

    override fun processUpdateEvent(event: CollectionConstants.WatchFaceEvent?, extras: Bundle?) {
        when(event) {
            CollectionConstants.WatchFaceEvent.UPDATE_ORBITAL -> {
                // Each missing key falls back to its default name, and a name that is not a
                // constant of its enum makes valueOf throw IllegalArgumentException.
                val config = if (extras != null) {
                    val style = extras.getString("extra.orbital_style", OrbitalStyle.digits_outlined.name)
                    val orbitalStyle = style.let { OrbitalStyle.valueOf(it) }

                    val color = extras.getString("extra.orbital_color", OrbitalColor.white.name)
                    val orbitalColor = color.let { OrbitalColor.valueOf(it) }

                    val mesh = extras.getString("extra.orbital_mesh", MeshPalette.white.name)
                    val meshColor = mesh.let { MeshPalette.valueOf(it) }

                    OrbitalConfiguration(orbitalStyle, orbitalColor, meshColor)
                } else {
                    OrbitalConfiguration.defaultSettings()
                }

                // The cache is cleared first so that drawOrbital cannot reuse the bitmap of the
                // previous configuration.
                WatchImageCache.removeOrbitalFromCache()
                mThemeItem = OrbitalItem(config)
                drawOrbital()
            }
            else -> super.processUpdateEvent(event, extras)
        }
    }

    private fun drawOrbital() {
        val config = (mThemeItem as OrbitalItem).config
        WatchImageCache.getCachedOrbital().let { cache ->
            if (cache != null && !cache.isRecycled && mWFView.drawable == null) {
                setImage(cache)
                return
            }
            if (cache != null && !cache.isRecycled) {
                mWFView.setImageBitmap(cache)
            } else {
                watch.getWatchfaceBitmap(config)?.let { drawImage(it) }
            }
        }

    }

    private fun drawImage(b: Bitmap) {
        // A size of -1 means the target size is not known yet, so the draw is retried every 200 ms
        // until it is known.
        if (requiredWatchfaceSize == -1) {
            delayDrawImage(b)
            return
        } else {
            // scale relative to a 454 px base size
            val scaleFactor = requiredWatchfaceSize.toFloat() / 454
            val scaled = Bitmap.createScaledBitmap(
                b,
                (b.width * scaleFactor).toInt(),
                (b.height * scaleFactor).toInt(),
                true
            )
            b.recycle()
            WatchImageCache.putOrbitalIntoCache(scaled)
            setImage(scaled)
        }
    }

    private fun delayDrawImage(b: Bitmap) = Handler().postDelayed({ drawImage(b) }, 200)

    private fun setImage(newImage: Bitmap?) {
        // fade in animation
        mWFView.alpha = 0f
        mWFView.setImageBitmap(newImage)
        mWFView.animate()
            .alpha(1f)
            .start()
    }
}
