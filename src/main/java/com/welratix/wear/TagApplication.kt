package com.welratix.wear

import android.app.Application
import android.content.Context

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
    }
}
