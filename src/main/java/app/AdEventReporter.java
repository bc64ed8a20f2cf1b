/*
 * Receives ad lifecycle callbacks for one slot and relays them two ways: most callbacks record a
 * tracking stage through AdController.trackEvent, and the show-failure, close and shown callbacks
 * also forward the event to the shared AdSdkManager.callback listener. The listener method is
 * picked by switching on the hash code of the type string and then confirming with equals against
 * a decoded string, so a hash match alone never selects a branch. Listener calls are skipped while
 * AdSdkManager.callback is null, and many matched branches end by calling
 * AdSdkManager.postDismissLoading.
 */
package app;

import app.tracking.AdStage;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import ad.slot.AdCallback;
import ad.slot.AdLoader;
import Decryptor.StringDecoder;

public final class AdEventReporter implements AdCallback {

    /**
     * Slot identifier fixed at construction; it is the slot argument of every trackEvent call and
     * is turned into the integer status key for the interstitial and reward listener methods
     * through StringKeys.keyToIndex.
     */
    private final String slotKey;

    public AdEventReporter(String slotKey) {
        this.slotKey = slotKey;
    }

    // === Lifecycle and ad status events (delegate to AdController) ===

    @Override
    public final void onRewarded(String type) {
        AdController.trackEvent(type, slotKey, AdStage.LOADED);
    }

    @Override
    public final void onClicked(String type) {
        AdController.trackEvent(type, slotKey, AdStage.FAILED);
    }

    @Override
    public final void onLoadFailed(Integer code, String message, Float seconds) {
        // No type string is supplied to this callback, so slotKey fills both the type and slot
        // positions; code, message and seconds are not used.
        AdController.trackEvent(slotKey, slotKey, AdStage.REVENUE);
        AdController.trackEvent(slotKey, slotKey, AdStage.LOAD);
    }

    @Override
    public final void onShowFailed(Integer code, String message, String type) {
        // Tracked before dispatch, so the failure is recorded even when type is null or matches no
        // branch.
        AdController.trackEvent(type, slotKey, AdStage.FAIL);

        if (type != null) {
            // A null type skips dispatch entirely, and a type whose hash or equals check fails
            // returns without notifying the listener.
            switch (type.hashCode()) {
                case -2130463047:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack interstitialCb = AdSdkManager.callback;
                    if (interstitialCb != null) {
                        // The listener gets the slot as an integer index derived from slotKey
                        // rather than the string itself.
                        int statusKey = StringKeys.keyToIndex(slotKey);
                        interstitialCb.onInterstitialShowFail(message, statusKey);
                    }
                    // Runs after the listener check, so it happens whether or not a listener is
                    // registered.
                    AdSdkManager.postDismissLoading();
                    return;

                case -1999289321:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack nativeCb = AdSdkManager.callback;
                    if (nativeCb != null) {
                        nativeCb.onNativeShowFail(message);
                    }
                    AdSdkManager.postDismissLoading();
                    return;

                case -1880997073:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack rewardCb = AdSdkManager.callback;
                    if (rewardCb != null) {
                        int statusKey = StringKeys.keyToIndex(slotKey);
                        rewardCb.onRewardVideoShowFail(message, statusKey);
                    }
                    AdSdkManager.postDismissLoading();
                    return;

                case -61288182:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    // These two cases break out of the switch instead of returning, so both reach
                    // the shared onBannerShowFail call below.
                    break;

                case 1951953708:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    break;

                default:
                    return;
            }

            // Reached only from the two break cases; unlike the other failure branches, this path
            // does not call postDismissLoading.
            WCommercialSDKCallBack bannerCb = AdSdkManager.callback;
            if (bannerCb != null) {
                bannerCb.onBannerShowFail(message);
            }
        }
    }

    @Override
    public final void onLoaded(AdLoader adLoader, Float seconds) {
        AdController.trackEvent(slotKey, slotKey, AdStage.REWARD);
    }

    @Override
    public final void onClosed(boolean adCompleted, String type) {
        // Close is tracked for every type, including null, before any dispatch.
        AdController.trackEvent(type, slotKey, AdStage.CLOSE);

        if (type != null) {
            switch (type.hashCode()) {
                case -2130463047:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack interstitialCb = AdSdkManager.callback;
                    if (interstitialCb != null) {
                        int statusKey = StringKeys.keyToIndex(slotKey);
                        interstitialCb.onInterstitialClose(statusKey);
                    }
                    AdSdkManager.postDismissLoading();
                    return;

                case -1999289321:
                    type.equals(StringDecoder.decode("", ""));
                    return;

                case -1880997073:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    // adCompleted chooses between the finish and close listener methods; both
                    // receive the same slot index.
                    if (adCompleted) {
                        WCommercialSDKCallBack finishCb = AdSdkManager.callback;
                        if (finishCb != null) {
                            int statusKey = StringKeys.keyToIndex(slotKey);
                            finishCb.onRewardVideoFinish(statusKey);
                        }
                    } else {
                        WCommercialSDKCallBack closeCb = AdSdkManager.callback;
                        if (closeCb != null) {
                            int statusKey = StringKeys.keyToIndex(slotKey);
                            closeCb.onRewardVideoClose(statusKey);
                        }
                    }
                    // Called after either reward notification, so it runs for completed and
                    // uncompleted closes alike.
                    AdSdkManager.postDismissLoading();
                    return;

                case -1842536857:
                    type.equals(StringDecoder.decode("", ""));
                    return;

                case -61288182:
                    type.equals(StringDecoder.decode("", ""));
                    return;

                case 1951953708:
                    type.equals(StringDecoder.decode("", ""));
                    return;

                default:
                    return;
            }
        }
    }

    @Override
    public final void onLoadStarted() {
        AdController.trackEvent(slotKey, slotKey, AdStage.COMPLETE);
    }

    @Override
    public final void onShown(String type) {
        // Unlike the other callbacks, tracking here happens only inside matched branches and after
        // the listener call, so a null or unmatched type records nothing.
        if (type != null) {
            switch (type.hashCode()) {
                case -2130463047:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack interstitialCb = AdSdkManager.callback;
                    if (interstitialCb != null) {
                        int statusKey = StringKeys.keyToIndex(slotKey);
                        interstitialCb.onInterstitialShow(statusKey);
                    }

                    AdController.trackEvent(type, slotKey, AdStage.SHOW);
                    AdSdkManager.postDismissLoading();
                    return;

                case -1999289321:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    // This branch and the one at 225 only track and dismiss; no listener method is
                    // called for them.
                    AdController.trackEvent(type, slotKey, AdStage.SHOW);
                    AdSdkManager.postDismissLoading();
                    return;

                case -1880997073:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack rewardCb = AdSdkManager.callback;
                    if (rewardCb != null) {
                        int statusKey = StringKeys.keyToIndex(slotKey);
                        rewardCb.onRewardVideoShow(statusKey);
                    }

                    AdController.trackEvent(type, slotKey, AdStage.SHOW);
                    AdSdkManager.postDismissLoading();
                    return;

                case -1842536857:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    AdController.trackEvent(type, slotKey, AdStage.SHOW);
                    AdSdkManager.postDismissLoading();
                    return;

                case -61288182:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    break;

                case 1951953708:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    break;

                default:
                    return;
            }

            // The two break cases share this banner notification and, unlike the matching path in
            // onShowFailed, also call postDismissLoading.
            WCommercialSDKCallBack bannerCb = AdSdkManager.callback;
            if (bannerCb != null) {
                bannerCb.onBannerShow();
            }
            AdSdkManager.postDismissLoading();
        }
    }
}
