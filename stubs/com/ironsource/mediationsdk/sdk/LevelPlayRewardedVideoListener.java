// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoListener {
    void onAdOpened(AdInfo info);
    void onAdShowFailed(IronSourceError error, AdInfo info);
    void onAdClicked(Placement placement, AdInfo info);
    void onAdRewarded(Placement placement, AdInfo info);
    void onAdClosed(AdInfo info);
    void onAdAvailable(AdInfo info);
    void onAdUnavailable();
}
