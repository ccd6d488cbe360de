/*
 * Collects analytics key-value pairs in one org.json JSONObject, through typed put overloads that
 * each return the same instance so calls can be chained. Each overload catches JSONException, logs
 * it with the key and value, and returns normally, so a rejected value never stops the chain.
 * getJson hands out that same live object, and toString serializes whatever the puts have written
 * so far.
 */
package com.welratix.wear.analytics;

import com.welratix.wear.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class Properties {
    /**
     * Every put writes into this one object, and getJson returns it directly, so changes made
     * through either path show up in later toString output.
     */
    private final JSONObject json = new JSONObject();

    public final JSONObject getJson() {
        return json;
    }

    public final Properties put(String key, String value) {
        Properties properties = this;
        try {
            properties.json.put(key, value);
        }
        catch (JSONException e) {
            // The exception is logged rather than rethrown, so the caller gets back this instance
            // as if the put had succeeded.
            Logger.e(e, "Error while putting string=" + value + " with key " + key + " in the JSON");
        }
        return properties;
    }

    public final Properties put(String key, boolean value) {
        Properties properties = this;
        try {
            properties.json.put(key, value);
        }
        catch (JSONException e) {
            Logger.e(e, "Error while putting boolean=" + value + " with key " + key + " in the JSON");
        }
        return properties;
    }

    public final Properties put(String key, int value) {
        Properties properties = this;
        try {
            properties.json.put(key, value);
        }
        catch (JSONException e) {
            Logger.e(e, "Error while putting int=" + value + " with key " + key + " in the JSON");
        }
        return properties;
    }

    public final Properties put(String key, float value) {
        Properties properties = this;
        try {
            // The float is boxed to Float so it is stored as a Float object rather than going
            // through the double overload.
            properties.json.put(key, Float.valueOf(value));
        }
        catch (JSONException e) {
            Logger.e(e, "Error while putting float=" + value + " with key " + key + " in the JSON");
        }
        return properties;
    }

    public final Properties put(String key, double value) {
        Properties properties = this;
        // org.json rejects NaN and infinite doubles with JSONException, so such a value is only
        // logged and the key is not set.
        try {
            properties.json.put(key, value);
        }
        catch (JSONException e) {
            Logger.e(e, "Error while putting double=" + value + " with key " + key + " in the JSON");
        }
        return properties;
    }

    public final Properties put(String key, long value) {
        Properties properties = this;
        try {
            properties.json.put(key, value);
        }
        catch (JSONException e) {
            Logger.e(e, "Error while putting long=" + value + " with key " + key + " in the JSON");
        }
        return properties;
    }

    @Override
    public String toString() {
        // Serializes the current contents on every call, so output made before a later put will
        // not include that put.
        String string = this.json.toString();
        return string;
    }
}
