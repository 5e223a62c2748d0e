// Stand-in for React Native's Arguments: makes maps and converts them to and from bundles.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Only maps made by createMap can be converted to a Bundle, since toBundle casts its argument,
 * whereas React Native reads any ReadableMap.
 */
public class Arguments {

    /**
     * A map that holds strings, numbers (as doubles, as in JavaScript), booleans, nested maps and
     * nulls.
     */
    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> entry : entrySet()) {
                Object value = entry.getValue();
                copy.put(entry.getKey(), value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
            }
            return copy;
        }
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : ((JavaOnlyMap) readableMap).entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof ReadableMap) {
                bundle.putBundle(key, toBundle((ReadableMap) value));
            } else {
                bundle.putString(key, value == null ? null : value.toString());
            }
        }
        return bundle;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Number) {
                map.put(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.put(key, fromBundle((Bundle) value));
            } else if (value == null || value instanceof Boolean) {
                map.put(key, value);
            } else {
                // Arrays and lists become their toString text here, where React Native turns them
                // into JavaScript arrays.
                map.put(key, value.toString());
            }
        }
        return map;
    }
}
