// Stand-in for Google Mobile Ads: initializes no ad network and reports no mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialized for " + context);
        listener.onInitializationComplete(HashMap::new);
    }
}
