// Stand-in for Firebase Crashlytics: setUserId(String) sets the user id of crash reports.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    public void setUserId(String userId) {
        Log.i("FirebaseCrashlytics", "user id " + userId);
    }
}
