// Stand-in for React Native's Arguments: makes maps and turns them into Android bundles.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : readableMap.toHashMap().entrySet()) {
            if (entry.getValue() instanceof ReadableMap) {
                bundle.putBundle(entry.getKey(), toBundle((ReadableMap) entry.getValue()));
            } else {
                // Every non-map value is cast to String here; React Native's toBundle also keeps
                // numbers and booleans.
                bundle.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        return bundle;
    }
}
