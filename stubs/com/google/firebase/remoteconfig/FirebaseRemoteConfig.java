// Stand-in for Firebase Remote Config: the console's template is the class path's remote_config.properties.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String TEMPLATE = "/remote_config.properties";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Properties values = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Only logged; Firebase throttles fetches by this interval.
        Log.i("FirebaseRemoteConfig", "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
    }

    public Task<Boolean> fetchAndActivate() {
        // Rereads the file on every call; Firebase skips fetches within that interval.
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(TEMPLATE)) {
            if (in == null) {
                throw new FileNotFoundException(TEMPLATE);
            }
            values.clear();
            values.load(in);
            return new Task<>(true, null);
        } catch (IOException e) {
            return new Task<>(false, e);
        }
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
