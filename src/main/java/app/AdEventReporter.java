package app;

import app.tracking.AdStage;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import ad.slot.AdCallback;
import ad.slot.AdLoader;
import Decryptor.StringDecoder;

public final class AdEventReporter implements AdCallback {

    private final String adUnitId;

    public AdEventReporter(String unitId) {
        this.adUnitId = unitId;
    }

    // === Lifecycle and ad status events (delegate to AdController) ===

    @Override
    public final void onLoaded(String type) {
        AdController.trackEventDetailed(type, adUnitId, AdStage.LOADED, null, null, null, 56);
    }

    @Override
    public final void onFailed(String type) {
        AdController.trackEventDetailed(type, adUnitId, AdStage.FAILED, null, null, null, 56);
    }

    @Override
    public final void logRevenue(Integer ambiguous1, String message, Float ambiguous2) {
        AdController.trackEvent(adUnitId, adUnitId, AdStage.REVENUE);
        AdController.trackEvent(adUnitId, adUnitId, AdStage.LOAD);
    }

    @Override
    public final void logEvent(Integer ambiguous1, String message, String type) {
        AdController.trackEventDetailed(type, adUnitId, AdStage.FAIL, null, ambiguous1, message, 8);

        if (type != null) {
            switch (type.hashCode()) {
                case -2130463047:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack interstitialCb = AdSdkManager.callback;
                    if (interstitialCb != null) {
                        String statusKey = StringKeys.keyToIndex(adUnitId);
                        interstitialCb.onInterstitialShowFail(message, statusKey);
                    }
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
                        String statusKey = StringKeys.keyToIndex(adUnitId);
                        rewardCb.onRewardVideoShowFail(message, statusKey);
                    }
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

            WCommercialSDKCallBack bannerCb = AdSdkManager.callback;
            if (bannerCb != null) {
                bannerCb.onBannerShowFail(message);
            }
        }
    }

    @Override
    public final void onReward(AdLoader adLoader, Float rewardValue) {
        AdController.trackEventDetailed(adUnitId, adUnitId, AdStage.REWARD, rewardValue, null, null, 48);
    }

    @Override
    public final void onResult(boolean adCompleted, String type) {
        AdController.trackEventDetailed(type, adUnitId, AdStage.CLOSE, null, null, null, 56);

        if (type != null) {
            switch (type.hashCode()) {
                case -2130463047:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack interstitialCb = AdSdkManager.callback;
                    if (interstitialCb != null) {
                        String statusKey = StringKeys.keyToIndex(adUnitId);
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

                    if (adCompleted) {
                        WCommercialSDKCallBack finishCb = AdSdkManager.callback;
                        if (finishCb != null) {
                            String statusKey = StringKeys.keyToIndex(adUnitId);
                            finishCb.onRewardVideoFinish(statusKey);
                        }
                    } else {
                        WCommercialSDKCallBack closeCb = AdSdkManager.callback;
                        if (closeCb != null) {
                            String statusKey = StringKeys.keyToIndex(adUnitId);
                            closeCb.onRewardVideoClose(statusKey);
                        }
                    }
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
    public final void onClose() {
        AdController.trackEventDetailed(adUnitId, adUnitId, AdStage.COMPLETE, null, null, null, 56);
    }

    @Override
    public final void onError(String type) {
        if (type != null) {
            switch (type.hashCode()) {
                case -2130463047:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack interstitialCb = AdSdkManager.callback;
                    if (interstitialCb != null) {
                        String statusKey = StringKeys.keyToIndex(adUnitId);
                        interstitialCb.onInterstitialShow(statusKey);
                    }

                    AdController.trackEventDetailed(type, adUnitId, AdStage.SHOW, null, null, null, 56);
                    AdSdkManager.postDismissLoading();
                    return;

                case -1999289321:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    AdController.trackEventDetailed(type, adUnitId, AdStage.SHOW, null, null, null, 56);
                    AdSdkManager.postDismissLoading();
                    return;

                case -1880997073:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    WCommercialSDKCallBack rewardCb = AdSdkManager.callback;
                    if (rewardCb != null) {
                        String statusKey = StringKeys.keyToIndex(adUnitId);
                        rewardCb.onRewardVideoShow(statusKey);
                    }

                    AdController.trackEventDetailed(type, adUnitId, AdStage.SHOW, null, null, null, 56);
                    AdSdkManager.postDismissLoading();
                    return;

                case -1842536857:
                    if (!type.equals(StringDecoder.decode("", ""))) {
                        return;
                    }

                    AdController.trackEventDetailed(type, adUnitId, AdStage.SHOW, null, null, null, 56);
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

            WCommercialSDKCallBack bannerCb = AdSdkManager.callback;
            if (bannerCb != null) {
                bannerCb.onBannerShow();
            }
            AdSdkManager.postDismissLoading();
        }
    }
}
