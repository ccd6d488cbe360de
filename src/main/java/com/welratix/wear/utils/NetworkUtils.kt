/*
 * Answers connectivity questions by reading the active network's capabilities and the airplane
 * mode setting, querying the system on each call.
 */
package com.welratix.wear.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings

fun Context.isNetworkAvailable() : Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network means offline.
    val network = cm.activeNetwork ?: return false
    val capabilities = cm.getNetworkCapabilities(network)
    // Only cellular, Wi-Fi or Ethernet transports give true, so a network with any other transport
    // returns false.
    if(capabilities != null) {
        if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true
        } else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true
        } else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return true
        }
    }
    return false
}

fun Context.isAirplaneEnabled() : Boolean {
    // An unset value defaults to 0 and reads as off.
    return Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}
