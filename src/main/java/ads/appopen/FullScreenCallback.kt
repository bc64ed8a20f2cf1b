package ads.appopen

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenCallback(
    val outer: AppOpenAdUnit,
    val adUnitId: String
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        outer.appOpenAd = null
        outer.listener?.onResult(true, adUnitId)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        outer.appOpenAd = null
        outer.listener?.logEvent(error.code, error.message, adUnitId)
    }

    override fun onAdShowedFullScreenContent() {
    }

    override fun onAdImpression() {
        outer.listener?.onError(adUnitId)
    }

    override fun onAdClicked() {
        outer.listener?.onFailed(adUnitId)
    }
}
