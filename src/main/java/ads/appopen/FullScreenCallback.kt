/*
 * Passes full-screen events of a shown app-open ad to the unit's listener, tagged with the
 * placement given to showAd. Dismissal and show failure both clear the unit's ad, so isReady stays
 * false until another load.
 */
package ads.appopen

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenCallback(
    val outer: AppOpenAdUnit,
    val placement: String
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        outer.appOpenAd = null
        outer.listener?.onClosed(true, placement)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        outer.appOpenAd = null
        outer.listener?.onShowFailed(error.code, error.message, placement)
    }

    override fun onAdShowedFullScreenContent() {
    }

    /**
     * "Shown" is reported on impression, because onAdShowedFullScreenContent does nothing.
     */
    override fun onAdImpression() {
        outer.listener?.onShown(placement)
    }

    override fun onAdClicked() {
        outer.listener?.onClicked(placement)
    }
}
