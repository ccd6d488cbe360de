/*
 * Builds and caches bitmaps for the orbital watch face and reads and writes its configuration
 * through wearable DataMap helpers. Assets in the orbital asset directory are decoded, scaled by
 * scaleFactor and kept in an LruCache keyed by file name without extension. getBitmap checks that
 * cache first and falls back to cacheBitmap, while cacheAssets fills it ahead of time.
 * orbitalConfiguration loads the stored style, color and background, and configSettings turns them
 * into an ActiveTimeConfiguration carrying that style's bitmaps. The Rx methods do their work on
 * the io scheduler, and the save methods write the same keys that orbitalConfiguration reads back.
 */
package com.welratix.wear.configurator.model

import android.content.ComponentName
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.LruCache
import androidx.core.content.ContextCompat
import com.google.android.gms.wearable.DataMap
import com.welratix.wear.TagApplication
import com.welratix.wear.constants.WatchType
import com.welratix.wear.ext.colorize
import com.welratix.wear.utils.TagWatchUtils
import com.welratix.wear.utils.getBitmapFromAsset
import com.welratix.wear.utils.wearable.get
import com.welratix.wear.utils.wearable.save
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class OrbitalWatch(
    private val app: TagApplication,
    private val scaleFactor: Float = TagWatchUtils.getWVFromWatch().width.toFloat() / 454,
) {

    private val directory: String = "orbital"

    // Every entry counts as 1, so the max size is an entry count
    private val bitmapCache = object : LruCache<String, Bitmap>(((Runtime.getRuntime().maxMemory()) / 4096).toInt()) {
        override fun sizeOf(key: String, bitmap: Bitmap): Int = 1

        // Returning null means a miss never builds a value, so getBitmap and cacheAssets can
        // detect uncached keys by a null result.
        override fun create(key: String?): Bitmap? = null

        override fun entryRemoved(evicted: Boolean, key: String?, oldValue: Bitmap?, newValue: Bitmap?) {
        }

    }

    /**
     * Returns null when either preview asset fails to decode; both decoded sources are recycled in
     * the finally block whether or not the composite was drawn.
     */
    fun getWatchfaceBitmap(config: OrbitalConfiguration): Bitmap? {
        val assetManager = app.applicationContext.assets
        val meshBitmap: Bitmap? = assetManager.getBitmapFromAsset("${directory}/mesh_preview_background_${config.meshId}.webp")
        val activeTimeMeshBitmap: Bitmap? = assetManager.getBitmapFromAsset("${directory}/mesh_preview_active_time_${config.styleId}_${config.colorId}.webp")
        var result: Bitmap? = null
        try {
            if (meshBitmap != null && activeTimeMeshBitmap != null) {
                val paint = Paint().apply {
                    isAntiAlias = true
                    isDither = true
                    isFilterBitmap = true
                }

                // Preview assets are drawn unscaled at the origin onto a canvas of the 454-pixel
                // reference size.
                result = Bitmap.createBitmap(454, 454, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)

                canvas.drawBitmap(meshBitmap, 0.0f, 0.0f, paint)
                canvas.drawBitmap(activeTimeMeshBitmap, 0.0f, 0.0f, paint)
            }
        } finally {
            meshBitmap?.recycle()
            activeTimeMeshBitmap?.recycle()
        }

        return result
    }

    /**
     * The when has no else branch, so every OrbitalStyle value needs its own branch here.
     */
    fun getConfigSettings(config: OrbitalConfiguration): ActiveTimeConfiguration = when (config.styleId) {
        OrbitalStyle.hands -> {
            ActiveTimeConfiguration.HandsConfiguration(
                config.meshId,
                config.colorId,
                getBitmap("mesh_active_time_hands_hours_${config.colorId}"),
                getBitmap("mesh_active_time_hands_minutes_${config.colorId}"),
                getBitmap("mesh_active_time_hands_punch_${config.colorId}")
            )
        }
        OrbitalStyle.digits_filled -> {
            // One map of 60 digit bitmaps is passed for both digit slots of the configuration.
            val digits = createBitmapsMap(config.colorId, "mesh_active_time_digits_filled_white_")
            ActiveTimeConfiguration.DigitsConfiguration(config.meshId, config.colorId, digits, digits)
        }
        OrbitalStyle.digits_outlined -> {
            val digits = createBitmapsMap(config.colorId, "mesh_active_time_digits_outlined_white_")
            ActiveTimeConfiguration.DigitsOutlinedConfiguration(config.meshId, config.colorId, digits, digits)
        }
    }

    fun configSettings(): Observable<ActiveTimeConfiguration> {
        return orbitalConfiguration().map {
            getConfigSettings(it)
        }
    }

    /**
     * Matches the prefix case-insensitively, skips keys already cached and decodes the rest on io;
     * the Completable emits nothing and only signals completion or error.
     */
    fun cacheAssets(prefix: String): Completable {
        val assetManager = app.applicationContext.assets
        return Observable.fromArray(*assetManager.list(directory))
            .filter { it.startsWith(prefix, true) }
            // strip the ".webp" extension to get the cache key
            .map { it.dropLast(5) }
            .filter { bitmapCache.get(it) == null }
            .doOnNext { cacheBitmap(assetManager, it) }
            .subscribeOn(Schedulers.io())
            .ignoreElements()
    }

    /**
     * Keys run "00" to "59", e.g. 7 becomes "07". Missing assets are dropped by mapNotNull, so the
     * map can hold fewer than 60 entries; only non-white colors are tinted with the resolved color
     * int.
     */
    private fun createBitmapsMap(color: OrbitalColor, prefix: String): Map<String, Bitmap> {
        val colorValue = ContextCompat.getColor(app, color.color)
        return (0..59).map {
            val key = if (it < 10) "0$it" else "$it"
            return@map key
        }.mapNotNull { key ->
            return@mapNotNull getBitmap("${prefix}${key}")?.let { bitmap ->
                key to if (color != OrbitalColor.white) bitmap.colorize(colorValue) else bitmap
            }
        }.toMap()
    }

    /**
     * RxJava 2 cannot emit null, so a missing bitmap completes the stream empty instead of
     * emitting a value.
     */
    fun getBitmapObservable(key: String): Observable<Bitmap?> = Observable.just(key)
        .subscribeOn(Schedulers.io())
        .flatMap { key ->
            getBitmap(key)?.let { Observable.just<Bitmap?>(it) } ?: Observable.empty<Bitmap?>()
        }

    /**
     * Cache first; a miss decodes and caches the asset, so later calls for the same name reuse the
     * scaled bitmap.
     */
    private fun getBitmap(fileName: String): Bitmap? {
        var bitmap = bitmapCache[fileName]
        if (bitmap == null) {
            val assets = app.applicationContext.assets
            bitmap = cacheBitmap(assets, fileName)
        }
        return bitmap
    }

    /**
     * The cache key is the bare name given by the caller, without directory or ".webp". A failed
     * decode caches nothing, so later calls try again.
     */
    private fun cacheBitmap(assetManager: AssetManager, fileName: String): Bitmap? {
        val bitmap = assetManager.getBitmapFromAsset("${directory}/${fileName}.webp")
        return bitmap?.let {
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scaleFactor).toInt(),
                (bitmap.height * scaleFactor).toInt(),
                true
            ).apply {
                bitmapCache.put(fileName, this)
            }
        }
    }

    /**
     * No stored DataMap gives defaultSettings, and a missing key falls back to the named default;
     * a stored name that valueOf does not recognise throws and reaches subscribers as onError.
     */
    fun orbitalConfiguration(nodeId: String? = null): Observable<OrbitalConfiguration> = Observable.just(true)
        .subscribeOn(Schedulers.io())
        .map {
            get(app, WatchType.ORBITAL.configPath, nodeId)?.let {
                OrbitalConfiguration(
                    styleId = OrbitalStyle.valueOf(it.getString("style", OrbitalStyle.digits_outlined.name)),
                    colorId = OrbitalColor.valueOf(it.getString("color", OrbitalColor.white.name)),
                    meshId = MeshPalette.valueOf(it.getString("background", MeshPalette.white.name)),
                )
            } ?: OrbitalConfiguration.defaultSettings()
        }

    fun saveConfiguration(config: OrbitalConfiguration, nodeId: String? = null): Completable {
        return Observable.just(true)
            .subscribeOn(Schedulers.io())
            .map {
                // Runs the blocking save on the io thread chosen by subscribeOn above.
                saveConfigurationSync(config, nodeId)
            }
            .ignoreElements()
    }

    /**
     * Stores enum names under "background", "style" and "color", the keys and format
     * orbitalConfiguration parses back with valueOf.
     */
    fun saveConfigurationSync(config: OrbitalConfiguration, nodeId: String? = null, targetPath: String? = null) {
        save(
            app,
            WatchType.ORBITAL.configPath,
            DataMap().apply {
                putString("background", config.meshId.name)
                putString("style", config.styleId.name)
                putString("color", config.colorId.name)
            },
            nodeId,
            targetPath,
        )
    }

    fun saveWatchface(watchfaceName: String): Completable {
        return Observable.just(true)
            .subscribeOn(Schedulers.io())
            .map {
                save(
                    app,
                    "/com.welratix.wear/watchFace",
                    DataMap().apply {
                        // flattenToString yields the package and class name joined by a slash,
                        // stored under CURRENT_WATCH_FACE.
                        putString(
                            "CURRENT_WATCH_FACE",
                            ComponentName(app.packageName, watchfaceName).flattenToString()
                        )
                    }
                )

            }
            .ignoreElements()
    }
}
