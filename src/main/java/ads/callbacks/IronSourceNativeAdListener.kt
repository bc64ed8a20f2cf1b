/*
 * Forwards LevelPlay native ad events to an AdCallback and to the IsNativeAd wrapper it was built
 * for. A successful load stores the SDK ad on the wrapper, marks it READY, reports the elapsed
 * seconds from the wrapper's startTime and shows the ad at once if showWhenLoaded was set. Each
 * impression reports the ad as shown, tracks revenue and restarts a periodic refresh task that
 * runs a ShowNativeAdAction. A failed load cancels the timer, marks the wrapper FAILED and removes
 * its views from the activity.
 */
package ads.callbacks

import Decryptor.StringDecoder
import ad.slot.AdCallback
import ad.slot.AdCallbackHelper
import ad.slot.AdLoader
import ad.slot.AdState
import app.config.SdkConfigManager
import app.tracking.Logger
import app.tracking.PeriodicTask
import app.tracking.runPeriodicTask
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IronSourceNativeAdListener(
    private val callback: AdCallback?,
    private val nativeAd: IsNativeAd
): LevelPlayNativeAdListener {

    override fun onAdClicked(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdImpression(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onShown(StringDecoder.decode("", ""))
        adInfo?.let {
            // The revenue is multiplied by 1000 only in this log line; trackAdRevenue receives the
            // raw value, and a null revenue becomes 0.0 in both places.
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + it.adUnit + StringDecoder.decode("", "") + it.instanceName + StringDecoder.decode("", "") + it.adNetwork + StringDecoder.decode("", "") + (it.revenue ?: 0.0) * 1000 + StringDecoder.decode("", "") + it)
            LevelPlayAdManager.trackAdRevenue(
                it.adNetwork ?: StringDecoder.decode("", ""),
                it.revenue ?: 0.0, it.adUnit ?: StringDecoder.decode("", ""), it.instanceName ?: StringDecoder.decode("", ""), it.instanceName)
            // Example: nativeRefreshSeconds of 30 gives 30000 ms. With 0 or a negative value the
            // block is skipped and any earlier refresh task is left as it was.
            val timeoutMillis: Long = SdkConfigManager.nativeRefreshSeconds * 1000L
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + timeoutMillis)
            if (timeoutMillis > 0L) {
                // The previous task's job is cancelled and cleared before the task is replaced, so
                // repeated impressions do not leave earlier refresh loops running.
                nativeAd.refreshTask?.let { task ->
                    task.job?.cancel()
                    task.job = null
                }
                nativeAd.refreshTask = null
                val periodicTask = PeriodicTask(timeoutMillis, ShowNativeAdAction(nativeAd))
                nativeAd.refreshTask = periodicTask
                val job = periodicTask.job
                if (job == null || !job.isActive) {
                    // The coroutine runs on Dispatchers.Default in a fresh scope that is not tied
                    // to any lifecycle; only this stored job can stop it.
                    periodicTask.job = CoroutineScope(Dispatchers.Default).launch { runPeriodicTask(periodicTask) }
                }
            }
        }
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, error: IronSourceError?) {
        val nativeFailed = StringDecoder.decode("", "")
        Logger.log(Logger.TAG, nativeFailed)

        nativeAd.cancelTimer()
        nativeAd.setState(AdState.FAILED)
        // The views are removed with false and no removal callback, unlike the close-button path,
        // which passes true and a NativeRemovedCallback.
        nativeAd.removeAdsFromActivity(false, null)
        callback?.let { AdCallbackHelper.loadFailedWithDefaults(it, error?.errorCode, error?.errorMessage, 4) }
    }

    override fun onAdLoaded(
        ad: LevelPlayNativeAd?,
        adInfo: AdInfo?
    ) {
        // The wrapper is unpaused and given the new ad before the state turns READY, so onLoaded
        // and the showAd call below see the fresh ad.
        nativeAd.paused=false
        nativeAd.nativeAd = ad
        nativeAd.cancelTimer()
        nativeAd.setState( AdState.READY)
        val duration = System.currentTimeMillis() - nativeAd.startTime
        callback?.onLoaded(nativeAd, AdLoader.toSeconds(duration))
        // The flag is cleared before showAd runs, so a pending show happens once per load.
        if (nativeAd.showWhenLoaded){
            nativeAd.showWhenLoaded=false
            nativeAd.showAd(StringDecoder.decode("", ""))
        }
    }

}
