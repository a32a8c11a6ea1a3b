// Stand-in for React Native's WritableNativeMap: holds its entries in order.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> entries = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        entries.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        entries.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Nested maps stay unconverted; React Native's turns them into HashMaps.
        return new HashMap<>(entries);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
