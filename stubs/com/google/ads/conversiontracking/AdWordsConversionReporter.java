// Stand-in for Google Ads' conversion tracking reporter: logs each conversion that it is handed.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("AdWordsConversionReporter", "conversion " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
