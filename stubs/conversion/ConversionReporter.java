// Stand-in for the ad conversion report service: logs each conversion that it is handed.
package conversion;

import android.app.Activity;
import android.util.Log;

public class ConversionReporter {
    public static void reportWithConversionId(Activity activity, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("ConversionReporter", "conversion " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
