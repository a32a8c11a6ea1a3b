// Stand-in for the app-event logging service: logs each event and purchase that it is handed.
package appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class EventLogger {
    private static final String TAG = "EventLogger";

    public static EventLogger newLogger(Context context) {
        return new EventLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "purchase " + amount + " " + currency + " " + parameters);
    }
}
