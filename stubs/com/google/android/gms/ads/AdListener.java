// Stand-in for Google Mobile Ads (not available here): only the members this library calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLoaded() {}
    public void onAdImpression() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdOpened() {}
}
