package com.welratix.wear.analytics

/**
 * Analytics sink. Only uploadEvents has a default body, so implementations must supply every other
 * member.
 */
interface AmplitudeHandler {

    fun setUserProperty(key: String, value: String)

    /**
     * The value is nullable, so implementations must accept a null property value.
     */
    fun setDeviceProperty(key: String, value: Any?)

    /**
     * Logs an event with optional properties.
     */
    fun logEvent(eventName: String, properties: Properties? = null)

    /**
     * Uploads logged events; does nothing by default.
     */
    fun uploadEvents() {}

    fun optInTracking(enabled: Boolean)
}
