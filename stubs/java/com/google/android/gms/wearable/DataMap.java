// Stand-in for com.google.android.gms.wearable.DataMap of Play services Wearable (not served): a map of
// typed values; toByteArray/fromByteArray carry it (assets included) through the stand-in data layer.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serializable so that toByteArray can write it, nested maps and assets included, through Java
 * object streams; the Play services DataMap is not Serializable.
 */
public class DataMap implements Serializable {
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public DataMap() {
    }

    public static DataMap fromByteArray(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new DataMap();
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (DataMap) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to parse datamap from byte[]", e);
        }
    }

    /**
     * Writes Java serialization bytes, which only this stub's fromByteArray reads; Play services
     * uses its own encoding, so the two byte forms don't mix.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public void putAll(DataMap dataMap) {
        map.putAll(dataMap.map);
    }

    public void putString(String key, String value) { map.put(key, value); }
    public void putInt(String key, int value) { map.put(key, value); }
    public void putLong(String key, long value) { map.put(key, value); }
    public void putBoolean(String key, boolean value) { map.put(key, value); }
    public void putFloat(String key, float value) { map.put(key, value); }
    public void putDouble(String key, double value) { map.put(key, value); }
    public void putByteArray(String key, byte[] value) { map.put(key, value); }
    public void putStringArray(String key, String[] value) { map.put(key, value); }
    public void putAsset(String key, Asset value) { map.put(key, value); }
    public void putDataMap(String key, DataMap value) { map.put(key, value); }
    public void putDataMapArrayList(String key, ArrayList<DataMap> value) { map.put(key, value); }
    public void putStringArrayList(String key, ArrayList<String> value) { map.put(key, value); }
    public void putIntegerArrayList(String key, ArrayList<Integer> value) { map.put(key, value); }

    /**
     * A missing key or a value of another type gives the default silently; Play services logs a
     * warning on a type mismatch and then returns the default.
     */
    @SuppressWarnings("unchecked")
    private <T> T typed(String key, T defaultValue, Class<?> type) {
        Object value = map.get(key);
        return type.isInstance(value) ? (T) value : defaultValue;
    }

    public String getString(String key) { return typed(key, null, String.class); }
    public String getString(String key, String defaultValue) { return typed(key, defaultValue, String.class); }
    public int getInt(String key) { return typed(key, 0, Integer.class); }
    public int getInt(String key, int defaultValue) { return typed(key, defaultValue, Integer.class); }
    public long getLong(String key) { return typed(key, 0L, Long.class); }
    public long getLong(String key, long defaultValue) { return typed(key, defaultValue, Long.class); }
    public boolean getBoolean(String key) { return typed(key, false, Boolean.class); }
    public boolean getBoolean(String key, boolean defaultValue) { return typed(key, defaultValue, Boolean.class); }
    public float getFloat(String key) { return typed(key, 0f, Float.class); }
    public float getFloat(String key, float defaultValue) { return typed(key, defaultValue, Float.class); }
    public double getDouble(String key) { return typed(key, 0d, Double.class); }
    public double getDouble(String key, double defaultValue) { return typed(key, defaultValue, Double.class); }
    public byte[] getByteArray(String key) { return typed(key, null, byte[].class); }
    public String[] getStringArray(String key) { return typed(key, null, String[].class); }
    public Asset getAsset(String key) { return typed(key, null, Asset.class); }
    public DataMap getDataMap(String key) { return typed(key, null, DataMap.class); }
    public ArrayList<DataMap> getDataMapArrayList(String key) { return typed(key, null, ArrayList.class); }
    public ArrayList<String> getStringArrayList(String key) { return typed(key, null, ArrayList.class); }
    public ArrayList<Integer> getIntegerArrayList(String key) { return typed(key, null, ArrayList.class); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataMap) || ((DataMap) o).map.size() != map.size()) {
            return false;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (!Arrays.deepEquals(new Object[]{e.getValue()}, new Object[]{((DataMap) o).map.get(e.getKey())})) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return map.keySet().hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
