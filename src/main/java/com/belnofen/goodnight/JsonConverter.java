/*
 * Copies a JSON object's top-level entries into a React Native map, turning every value into a
 * string.
 */
package com.belnofen.goodnight;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;

import java.util.Iterator;

class JsonConverter {
    static WritableMap toWritableMap(JSONObject jsonObject) {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives numbers and booleans as text, nested objects and arrays as their
            // JSON text, and JSON null as an empty string.
            map.putString(key, jsonObject.optString(key));
        }
        return map;
    }
}
