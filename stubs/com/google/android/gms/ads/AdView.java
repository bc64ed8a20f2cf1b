// Stand-in for Google Mobile Ads (not available here): only the members this library calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A real View: a load calls back loaded; once attached it reports an impression and a zero-revenue paid event. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }
    public void setAdSize(AdSize size) { adSize = size; }
    public boolean isCollapsible() { return false; }
    public ResponseInfo getResponseInfo() { return loaded ? new ResponseInfo() : null; }

    /**
     * The request is ignored and the load never fails, even with no ad unit id or size set; each
     * attach while loaded repeats the impression.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) return;
        if (adListener != null) adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0L));
    }

    public void destroy() { loaded = false; }
}
