// Stand-in for Google Mobile Ads (not available here): only the members this library calls.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** A load calls back loaded for the unit asked for; a show reports shown, impression, a zero-revenue paid event, then dismissed. */
public class AppOpenAd {
    private final String adUnitId;
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;

    AppOpenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}
        public void onAdFailedToLoad(LoadAdError error) {}
    }

    /**
     * The context and request are ignored and the load never fails, whatever the unit id.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd(adUnitId)));
    }

    public String getAdUnitId() { return adUnitId; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    /**
     * The activity is ignored and nothing is drawn.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0L));
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
