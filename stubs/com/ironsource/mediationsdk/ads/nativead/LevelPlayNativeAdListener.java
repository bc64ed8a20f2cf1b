// Stand-in for ironSource / LevelPlay native ads (not available here): only the members this library calls.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayNativeAdListener {
    void onAdClicked(LevelPlayNativeAd ad, AdInfo info);
    void onAdImpression(LevelPlayNativeAd ad, AdInfo info);
    void onAdLoadFailed(LevelPlayNativeAd ad, IronSourceError error);
    void onAdLoaded(LevelPlayNativeAd ad, AdInfo info);
}
