/*
 * Passes load, impression and click events for one AdView on to its BannerAdManager and to the
 * caller's AdCallback. When a load fails, the manager is marked unloaded, its timer is cancelled,
 * its state becomes FAILED and any shown banner is removed before the callback gets the error.
 * When a load succeeds, the manager becomes READY, the callback gets onLoaded and the banner is
 * shown at once. Both paths reset manager.startTime last.
 */
package ads.appopen

import ad.slot.AdCallback
import ad.slot.AdCallbackHelper
import ad.slot.AdState
import app.TextJoiner
import app.tracking.Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import Decryptor.StringDecoder

class BannerAdListener(
    val callback: AdCallback?,
    val manager: BannerAdManager,
    val adView: AdView,
) : AdListener() {
    override fun onAdFailedToLoad(e: LoadAdError) {
        manager.isLoaded = false
        manager.cancelTimer()
        manager.setState(AdState.FAILED)
        manager.release()
        // The SDK's own error code and message are passed to the callback unchanged.
        callback?.let { AdCallbackHelper.loadFailedWithDefaults(it, e.code, e.message, 4) }
        manager.startTime = System.currentTimeMillis()
    }

    override fun onAdLoaded() {
        Logger.log(
            Logger.TAG,
            TextJoiner.appendJoined(
                "",
                "",
                StringBuilder().append(StringDecoder.decode("", ""))
                    .append(if (adView.isCollapsible) "" else StringDecoder.decode("", ""))
            )
        )
        // isLoaded must be true before showAd runs, because showAd goes through isReady, which
        // needs both bannerView and isLoaded.
        manager.isLoaded = true
        manager.cancelTimer()
        manager.setState(AdState.READY)
        callback?.onLoaded(manager,0f)
        manager.startTime = System.currentTimeMillis()
        manager.showAd(StringDecoder.decode("", ""))
    }

    override fun onAdImpression() {
        callback?.onShown(StringDecoder.decode("", ""))
    }

    override fun onAdClicked() {
        callback?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdClosed() {}
    override fun onAdOpened() {}
}
