// Stand-in for React Native's ReadableMap: a JavaScript object handed to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
