// Stand-in for the Amplitude analytics SDK (com.amplitude:android-sdk, not served) as the app's
// AmplitudeHandler: it records events and properties in memory and in the log while tracking is
// opted in; optInTracking(false) stops recording until it is opted in again.
package com.amplitude.api;

import android.util.Log;

import com.welratix.wear.analytics.AmplitudeHandler;
import com.welratix.wear.analytics.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmplitudeClient implements AmplitudeHandler {

    private boolean optedIn = true;
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();

    @Override
    public synchronized void setUserProperty(String key, String value) {
        if (optedIn) {
            properties.put("user." + key, value);
        }
    }

    @Override
    public synchronized void setDeviceProperty(String key, Object value) {
        if (optedIn) {
            properties.put("device." + key, value);
        }
    }

    @Override
    public synchronized void logEvent(String eventName, Properties eventProperties) {
        if (optedIn) {
            String event = eventProperties == null ? eventName : eventName + " " + eventProperties;
            events.add(event);
            Log.i("Amplitude", "event " + event);
        }
    }

    @Override
    public synchronized void uploadEvents() {
    }

    @Override
    public synchronized void optInTracking(boolean enabled) {
        optedIn = enabled;
    }

    /** The events recorded so far, for the start and the tests. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
