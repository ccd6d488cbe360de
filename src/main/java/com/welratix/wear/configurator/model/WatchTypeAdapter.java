/*
 * Gson adapter for Watch that uses a type-and-properties envelope and adds a "version" field set
 * to 2. Its nested Gson has no @Expose filter, so every field Gson includes by default is written.
 * After decoding, the watch's design options are pushed to its components and its configuration is
 * stored. A ChronoWatch saved without mFlangeLumi gets that value from the field "a", or an empty
 * material. Dates that cannot be parsed are logged and replaced by a fixed fallback.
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
import com.welratix.wear.utils.Logger;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class WatchTypeAdapter implements JsonDeserializer<Watch>, JsonSerializer<Watch> {
    @Override
    public Watch deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeWatch(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Watch src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeWatch((Watch)src, typeOfSrc, context);
    }

    /**
     * Example shape: {"type": the class name, "version": 2, "properties": {...}}.
     */
    public JsonElement serializeWatch(Watch src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.addProperty("type", src.getClass().getName());
        result.addProperty("version", 2);
        result.add("properties", createGson().toJsonTree(src));
        return result;
    }

    public Watch deserializeWatch(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject out = json.getAsJsonObject();
        String vType = out.get("type").getAsString();
        JsonElement vProps = out.get("properties");

        try {
            // The class is loaded without initialisation and checked to be a Watch before Gson
            // creates it; a missing class surfaces as JsonParseException.
            Class<?> cls = Class.forName(vType, false, Watch.class.getClassLoader());
            if (!Watch.class.isAssignableFrom(cls)) {
                throw new JsonParseException("Unknown element type: " + vType);
            }
            // Declared here because it is assigned only inside the ChronoWatch branch.
            DialBackgroundMaterial dialBackgroundMaterial;
            Watch watch = (Watch) createGson().fromJson(vProps, cls);
            
            // Runs on every decoded watch: first setDesignOptionsForComponents, then
            // setConfiguration with the value from getOrInitConfiguration.
            watch.setDesignOptionsForComponents();
            watch.setConfiguration(watch.getOrInitConfiguration());
            
            // Older saves may lack mFlangeLumi; fall back to the obfuscated field or an empty material
            if ((watch instanceof ChronoWatch) && (!vProps.getAsJsonObject().has("mFlangeLumi"))) {
                dialBackgroundMaterial = null;
                // Example: properties holding "a" but no "mFlangeLumi" yield a flange lumi decoded
                // from "a"; if "a" decodes to null, the empty material is used below.
                if (vProps.getAsJsonObject().has("a")) {
                    dialBackgroundMaterial = (DialBackgroundMaterial)createGson().fromJson(vProps.getAsJsonObject().get("a"), DialBackgroundMaterial.class);
                    if (dialBackgroundMaterial != null) {
                        ((ChronoWatch)watch).setFlangeLumi(dialBackgroundMaterial);
                    }
                }
                // Reached when "a" is absent or decoded to null, so a ChronoWatch without
                // mFlangeLumi in its JSON always leaves this method with a non-null flange lumi.
                if (dialBackgroundMaterial == null) {
                    ((ChronoWatch)watch).setFlangeLumi(DialBackgroundMaterial.createEmpty());
                }
            }
            return watch;
        } catch (ClassNotFoundException e) {
            throw new JsonParseException("Unknown element type: " + vType, e);
        }
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateWatchTypeAdapter());
        return builder.create();
    }


    private static class DateWatchTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date>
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
                // The parse error is logged through Logger and DEFAULT_DATE is returned, so
                // decoding continues past a bad date.
                Logger.e(e.getMessage(), new JsonParseException("Incorrect date: " + json.getAsString(), e));
            }
            return DEFAULT_DATE;
        }
    }

}
