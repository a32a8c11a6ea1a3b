// Stand-in for React Native's ReactContext: the current activity that the host resumed, and the
// JavaScript side, whose modules are proxies that log each call with its arguments.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    Log.i("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args));
                    return null;
                }));
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
