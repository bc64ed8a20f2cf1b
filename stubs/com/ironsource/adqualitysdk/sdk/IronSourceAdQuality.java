// Stand-in for ironSource Ad Quality (not available here): only the members this library calls.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Initialization succeeds on the main looper. */
public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();
    public static IronSourceAdQuality getInstance() { return INSTANCE; }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        // Succeeds for any app key; the real SDK can fail instead.
        if (config.listener != null) new Handler(Looper.getMainLooper()).post(config.listener::adQualitySdkInitSuccess);
    }
}
