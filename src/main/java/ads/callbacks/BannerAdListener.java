/*
 * Translates banner events from the mediation SDK into state changes on the shared banner object
 * and into calls on the app callback, which may be null and is checked before each use. A
 * successful load marks the banner ready, stops its timer, records LOADED, notifies the callback
 * and immediately shows the ad. A failure marks it FAILED and releases it.
 */
package ads.callbacks;

import Decryptor.StringDecoder;

import ad.slot.AdCallback;
import ad.slot.AdCallbackHelper;
import ad.slot.AdState;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * BannerAdListener forwards ironSource Banner ad events to app callbacks and bookkeeping.
 */
public final class BannerAdListener implements LevelPlayBannerListener {

    public final IronSourceBannerAd banner;

    public final AdCallback callback;

    public BannerAdListener(IronSourceBannerAd ad, AdCallback cb) {
        this.banner = ad;

        this.callback = cb;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        banner.bannerReady = true;
        // The timer is cancelled on both load outcomes, so it cannot fire once a result has
        // arrived.
        banner.cancelTimer();
        banner.setState(AdState.LOADED);

        if (callback != null) callback.onLoaded(banner, 0f);

        banner.startTime = System.currentTimeMillis();
        banner.showAd(StringDecoder.decode("", ""));
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        banner.bannerReady = false;
        banner.cancelTimer();
        banner.setState(AdState.FAILED);
        banner.release();

        if (callback != null) {
            // Error code and message both become null when the SDK passes no error object, and the
            // helper receives them with the fixed value 4.
            AdCallbackHelper.loadFailedWithDefaults(callback,
                    error != null ? error.getErrorCode() : null,
                    error != null ? error.getErrorMessage() : null,
                    4);
        }

        banner.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (callback != null) callback.onClicked(StringDecoder.decode("", ""));
    }


    @Override public void onAdLeftApplication(AdInfo adInfo) {
        banner.bannerReady = false;
        banner.setState(AdState.FAILED);
        if (callback != null) callback.onClosed(false, StringDecoder.decode("", ""));
    }
    @Override public void onAdScreenPresented(AdInfo adInfo) {
        if (callback != null) callback.onShown(StringDecoder.decode("", ""));
    }
    @Override public void onAdScreenDismissed(AdInfo adInfo) {
        // No specific mapping required
    }
}
