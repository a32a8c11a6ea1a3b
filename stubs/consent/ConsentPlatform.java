// Stand-in for the user consent platform: no consent form is required here.
package consent;

import android.app.Activity;
import android.content.Context;

public class ConsentPlatform {
    public interface OnFormDismissedListener {
        void onFormDismissed(ConsentError error);
    }

    public static ConsentInfo getConsentInformation(Context context) {
        return new ConsentInfo();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnFormDismissedListener listener) {
        listener.onFormDismissed(null);
    }
}
