// Stand-in for UMP consent (not available here): only the members this library calls.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The update succeeds on the main looper; ads may be requested after it. */
public class ConsentInformation {
    private boolean canRequestAds;

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    public boolean canRequestAds() { return canRequestAds; }

    /**
     * Always succeeds and allows ads here, unlike UMP, which can fail or withhold ads.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            canRequestAds = true;
            success.onConsentInfoUpdateSuccess();
        });
    }
}
