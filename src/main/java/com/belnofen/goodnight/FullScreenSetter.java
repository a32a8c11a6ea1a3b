/*
 * Applies ExtraModulesManager.systemScreenFlag to the current activity's decor view and installs a
 * visibility listener. When the system clears the fullscreen flag, the listener waits two seconds
 * and then re-applies whatever value the field holds at that moment. It is posted to the UI thread
 * by setFullScreen, and each run replaces the previous listener.
 */
package com.belnofen.goodnight;

import android.os.Handler;
import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;

class FullScreenSetter implements Runnable {
    final ExtraModulesManager manager;

    FullScreenSetter(ExtraModulesManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // With no activity or no window, neither the listener nor the flags are applied.
        if (this.manager.getCurrentActivity() == null) return;
        if (this.manager.getCurrentActivity().getWindow() == null) return;

        final View decorView = manager.getCurrentActivity().getWindow().getDecorView();

        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Nothing to do while the FULLSCREEN flag is still set.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                            return;
                        }
                        // The flag was cleared: re-apply the requested flags after two seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is read when the delay ends, so a
                                        // setFullScreen(false) made meanwhile applies 0 instead of
                                        // fullscreen.
                                        decorView.setSystemUiVisibility(manager.systemScreenFlag);
                                    }
                                });

                            }
                        }, 2000);
                    }
                });
        decorView.setSystemUiVisibility(manager.systemScreenFlag);
    }
}
