package com.welratix.wear

import android.app.Application
import android.content.Context
import com.amplitude.api.AmplitudeClient
import com.welratix.wear.analytics.AmplitudeHandler

/**
 * The app's Application; it hands out the one instance and its context to code that has no Context.
 */
class TagApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: TagApplication
            private set

        @JvmStatic
        val appContext: Context
            get() = instance.applicationContext

        @JvmStatic
        val analyticsTracker: AmplitudeHandler by lazy { AmplitudeClient().apply { optInTracking(PreferencesUtil.getAnalyticsOptIn()) } }
    }
}
