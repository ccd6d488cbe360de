/*
 * Gson adapter that stores a Watch as an envelope, with its class name under "type" and its fields
 * under "properties", and rebuilds it by loading that class. The nested Gson writes and reads only
 * fields marked @Expose, and converts dates through a fixed UTC pattern. When date text cannot be
 * parsed, a fallback date is used instead of failing. Nothing is done to the decoded watch after
 * Gson fills it.
 */
package com.welratix.wear.configurator.model;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WatchClassAdapterMinified implements JsonDeserializer<Watch>, JsonSerializer<Watch> {


    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder.create();
    }

    @Override
    public JsonElement serialize(Watch src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // The fully qualified runtime class name, so a subclass round-trips as itself; deserialize
        // passes this string to Class.forName.
        result.addProperty("type",  src.getClass().getName());

        result.add("properties", createGson().toJsonTree( src ));

        return result;
    }

    @Override
    public Watch deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject out = json.getAsJsonObject();
        String vType = out.get("type").getAsString();
        JsonElement vProps = out.get("properties");

        try {

            // Loads the named class without running its static initialisers and rejects any class
            // that is not a Watch before an instance is built. An unknown name becomes a
            // JsonParseException that carries the cause.
            Class<?> cls = Class.forName(vType, false, Watch.class.getClassLoader());
            if (!Watch.class.isAssignableFrom(cls)) {
                throw new JsonParseException("Unknown element type: " + vType);
            }

            return (Watch) createGson().fromJson(vProps, cls);

        } catch (ClassNotFoundException e) {

            throw new JsonParseException("Unknown element type: " + vType, e);
        }
    }

    /**
     * The pattern gives a two-digit day, a three-letter English month, a two-digit year and
     * 24-hour time, always in UTC. SimpleDateFormat is not thread-safe, so the shared instance is
     * used only inside a lock on it.
     */
    private static class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date>
    {

        private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yy HH:mm:ss", Locale.US);
        private static final Date DEFAULT_DATE = new Date(-4917110400l);

        static {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            return parseDate(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                           JsonSerializationContext context) {

            return formatDate(src, typeOfSrc, context);
        }

        public synchronized JsonElement formatDate(Date src, Type typeOfSrc,
                                                    JsonSerializationContext context) {
            synchronized (DATE_FORMAT) {
                return new JsonPrimitive(DATE_FORMAT.format(src));
            }
        }

        public synchronized Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                synchronized (DATE_FORMAT) {
                    return DATE_FORMAT.parse(json.getAsString());
                }
            } catch (ParseException e) {
                // A bad date is printed to the error stream and replaced by DEFAULT_DATE, so one
                // malformed value does not stop the whole watch from decoding.
                new JsonParseException("Incorrect date: " + json.getAsString(), e).printStackTrace();
            }
            return DEFAULT_DATE;
        }
    }
}
