/*
 * Reads device state through Android system services and build information: the interruption
 * filter, battery capacity, charging status, whether the device is a watch, and a product/hardware
 * string. Each call queries its service or build field anew, so nothing is cached and no call
 * order is needed.
 */
package com.welratix.wear.utils

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build

/**
 * Returns true when the current interruption filter is set to priority only.
 */
fun Context.isDoNotDisturbEnabled() : Boolean {
    val notificationManager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    // Only the priority filter counts, so a filter of none or alarms only returns false.
    return (notificationManager.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY)
}

fun Context.getBatteryLevel() : Int {
    val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    // Capacity is reported as a percentage, the same query getBatteryPercent makes.
    return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

fun Context.getBatteryPercent() : Int {
    val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

fun Context.isChargingEnabled(): Boolean {
    val ifilter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    // With a null receiver this returns the last sticky battery intent, so nothing stays
    // registered.
    val batteryStatus = registerReceiver(null, ifilter)
    // Without a sticky intent the status becomes -1, which matches neither state, giving false.
    val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
    // A full battery on the charger counts as charging.
    val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    return isCharging
}

fun Context.isWearOS() : Boolean {
    val hasWear = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)
    return hasWear
}

fun getWatchSku() : String {
    // Product name followed by the hardware name
    val sku = "${Build.PRODUCT}/${getWatchModel()}"
    return sku
}

fun getWatchModel() : String {
    val wv = TagWatchUtils.getWVFromWatch()
    return wv.hardwareName
}
