// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads call back loaded on the main looper; a show calls shown, then closed (rewarded: rewarded in between),
 * and reports an impression with the unit and a zero revenue.
 */
public class IronSource {
    public static final Map<String, String> metaData = new HashMap<>();
    public static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    public static int resumed;
    public static int paused;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static boolean interstitialReady;
    private static boolean rewardedReady;

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static void impression(String unit) {
        for (ImpressionDataListener l : impressionListeners) l.onImpressionSuccess(new ImpressionData(unit, "DefaultPlacement"));
    }

    public static void setMetaData(String key, String value) { metaData.put(key, value); }
    public static void onResume(Activity activity) { resumed++; }
    public static void onPause(Activity activity) { paused++; }
    /** The advertising id from Play services, or null where they are not on the device. */
    public static String getAdvertiserId(Context context) {
        try {
            return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * The id is ignored here, unlike ironSource, which uses it for the session.
     */
    public static void setUserId(String id) {}
    public static void addImpressionDataListener(ImpressionDataListener listener) { impressionListeners.add(listener); }
    /**
     * Ignored here; ironSource watches connectivity when this is on.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {}

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener l) { interstitialListener = l; }
    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener l) { rewardedListener = l; }

    public static boolean isInterstitialReady() { return interstitialReady; }
    public static boolean isRewardedVideoAvailable() { return rewardedReady; }

    /**
     * Loading never fails here, so onAdLoadFailed is never called, unlike ironSource.
     */
    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onAdReady(new AdInfo("interstitial"));
        });
    }

    public static void showInterstitial() {
        // With no ad ready this returns silently; ironSource reports onAdShowFailed instead.
        if (!interstitialReady) return;
        interstitialReady = false;
        post(() -> {
            AdInfo info = new AdInfo("interstitial");
            if (interstitialListener != null) {
                interstitialListener.onAdOpened(info);
                interstitialListener.onAdShowSucceeded(info);
            }
            impression("interstitial");
            if (interstitialListener != null) interstitialListener.onAdClosed(info);
        });
    }

    public static void loadRewardedVideo() {
        post(() -> {
            rewardedReady = true;
            if (rewardedListener != null) rewardedListener.onAdAvailable(new AdInfo("rewarded_video"));
        });
    }

    public static void showRewardedVideo() {
        // As for interstitials, no show failure is reported when nothing is ready.
        if (!rewardedReady) return;
        rewardedReady = false;
        post(() -> {
            AdInfo info = new AdInfo("rewarded_video");
            if (rewardedListener != null) {
                rewardedListener.onAdOpened(info);
                rewardedListener.onAdRewarded(new Placement("DefaultRewardedVideo"), info);
            }
            impression("rewarded_video");
            if (rewardedListener != null) rewardedListener.onAdClosed(info);
        });
    }

    /**
     * The size is ignored; ironSource sizes the banner from it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        post(() -> {
            if (layout.listener != null) layout.listener.onAdLoaded(new AdInfo("banner"));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) { layout.listener = null; }
}
