/*
 * Passes on two things Android hands only to the activity, permission results and new intents, as
 * local broadcasts inside the process. Code that has no reference to the activity can then hear
 * them.
 */
package com.belnofen.goodnight;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MainActivity extends Activity {
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Receivers must match the action "PermissionResult" and read the three extras under
        // exactly these keys.
        Intent intent = new Intent("PermissionResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with no extras sends nothing; otherwise every extra is copied onto a new
        // intent with action "FCMModuleManager".
        if (intent.getExtras() != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FCMModuleManager").putExtras(intent.getExtras()));
        }
    }
}
