/*
 * Plays the host for a manual run, printing results instead of asserting them. It prints the
 * module's name and constants, then calls getCountryCode with "any" and getDeviceState. The
 * DeviceState event shows only as a ReactNativeJS log line, because logs are streamed to standard
 * output.
 */
package com.belnofen.goodnight;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Plays the React Native host's part: starts the app, loads the module, and calls it as the JavaScript side would. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The current activity is set before any module method runs.
        reactContext.onHostResume(activity);
        for (NativeModule module : new ExtraModulesPackage().createNativeModules(reactContext)) {
            // The module list is cast to ExtraModulesManager because this package makes no other
            // kind of module.
            System.out.println("module: " + module.getName() + " " + ((ExtraModulesManager) module).getConstants());
            ((ExtraModulesManager) module).getCountryCode("any", new PromiseImpl(
                    args -> System.out.println("getCountryCode(\"any\") resolved: " + args[0]),
                    args -> System.out.println("getCountryCode(\"any\") rejected: " + args[1])));
            ((ExtraModulesManager) module).getDeviceState();
        }
    }
}
