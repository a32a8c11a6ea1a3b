// Stand-in for the consent platform's consent information: the update succeeds, and ads may be requested after it.
package consent;

import android.app.Activity;

public class ConsentInfo {
    public interface OnUpdateSuccessListener {
        void onUpdateSuccess();
    }

    public interface OnUpdateFailureListener {
        void onUpdateFailure(ConsentError error);
    }

    private boolean updated;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params,
                                         OnUpdateSuccessListener onSuccess, OnUpdateFailureListener onFailure) {
        updated = true;
        onSuccess.onUpdateSuccess();
    }

    public boolean canRequestAds() {
        return updated;
    }
}
