// Stand-in for Unity Ads' MetaData: collects values and logs them when committed.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.i("MetaData", "committed " + values);
    }
}
