// Stand-in for UMP consent (not available here): only the members this library calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final ConsentInformation INFO = new ConsentInformation();

    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    /** No form is required here: it is dismissed at once without error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        // UMP shows a form first when consent is required; this stub never does.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
