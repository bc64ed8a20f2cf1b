/*
 * Wraps the IronSource interstitial ad in the AdLoader contract and routes the SDK's interstitial
 * events to the AdCallback stored by loadAd. The constructor registers the instance as the static
 * interstitial listener. loadAd saves the unit id and callback, and skips the load when an ad is
 * ready or a load is already running. Otherwise it starts the timeout timer, marks the state
 * LOADING and records startTime before asking the SDK for an ad. Each SDK callback cancels that
 * timer where it applies, updates the shared state and reports to the stored callback, with load
 * results giving seconds measured from startTime.
 */
package ads.callbacks

import Decryptor.StringDecoder
import ad.slot.AdCallback
import ad.slot.AdCallbackHelper
import ad.slot.AdLoader
import ad.slot.AdState
import app.AdSdkManager
import app.tracking.Logger
import app.tracking.ThreadUtils
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

class InterstitialAdWrapper : AdLoader(), LevelPlayInterstitialListener {

    /**
     * The SDK delivers interstitial events through this static registration, so the overrides
     * below answer for this instance and report to its stored listener.
     */
    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    /**
     * Reuses the unit id and callback saved by the last loadAd call; both are still null if loadAd
     * has never run.
     */
    override fun reload() {
        loadAd(adUnitId, listener)
    }

    /**
     * Both fields are assigned before the early returns, so a skipped load still replaces the
     * callback that later SDK events are sent to.
     */
    override fun loadAd(adUnitId: String?, callback: AdCallback?) {
        this.adUnitId = adUnitId
        this.listener = callback
        // isReady sets READY as a side effect whenever the SDK already holds an ad, so this return
        // also brings the state up to date.
        if (isReady()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        if (state == AdState.LOADING) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        // The timer starts before the state and timestamp are set; onAdReady and onAdLoadFailed
        // cancel it, and startTime is the base for the seconds passed to onLoaded.
        loadWithTimeout()
        setState(AdState.LOADING)
        startTime = System.currentTimeMillis()
        // With no live activity no load is attempted: the timer is cancelled, the state becomes
        // FAILED and the callback gets a failure with code 999999.
        if (AdSdkManager.activityRef?.get() != null) {
            // onLoadStarted is called at once on the caller's thread, while the SDK load itself is
            // posted to the UI thread.
            ThreadUtils.runOnUiThread { loadInterstitialAd() }
            listener?.onLoadStarted()
        } else {
            cancelTimer()
            setState(AdState.FAILED)
            listener?.let {
                AdCallbackHelper.loadFailedWithDefaults(
                    it, 999999,
                    StringDecoder.decode("", ""), 4
                )
            }
        }

    }

    // Show the interstitial ad.
    override fun showAd(placement: String) {
        // The placement argument is not passed to the SDK; readiness is checked again here.
        if (isReady()) {
            IronSource.showInterstitial()
        } else {
            listener?.let {
                AdCallbackHelper.showFailedWithDefaults(
                    it, 999999,
                    StringDecoder.decode("", ""), null, 4
                )
            }
        }
    }

    override fun isReady(): Boolean {
        val isReady = IronSource.isInterstitialReady()
        if (isReady) {
            setState(AdState.READY)
        }
        return isReady
    }

    override fun adType(): String = StringDecoder.decode("", "")

    /**
     * Example: a startTime of 1000 and a current time of 3500 pass 2500 ms to toSeconds.
     */
    override fun onAdReady(adInfo: AdInfo?) {
        cancelTimer()
        setState(AdState.READY)
        val duration = System.currentTimeMillis() - startTime
        listener?.onLoaded(this, toSeconds(duration))
    }

    override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
        cancelTimer()
        setState(AdState.FAILED)
        val duration = System.currentTimeMillis() - startTime
        listener?.onLoadFailed(ironSourceError?.errorCode, ironSourceError?.errorMessage, toSeconds(duration))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        cancelTimer()
        listener?.onShown(StringDecoder.decode("", ""))
    }

    override fun onAdShowFailed(ironSourceError: IronSourceError?, adInfo: AdInfo?) {
        cancelTimer()
        setState(AdState.FAILED)
        listener?.let {
            AdCallbackHelper.showFailedWithDefaults(
                it,
                ironSourceError?.errorCode,
                ironSourceError?.errorMessage,
                null, 4
            )
        }
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        listener?.onClicked(StringDecoder.decode("", ""))
    }

    /**
     * After a close, the state is FAILED rather than READY, and the callback receives onRewarded
     * followed by onClosed(true).
     */
    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimer()
        setState(AdState.FAILED)
        listener?.onRewarded(StringDecoder.decode("", ""))
        listener?.onClosed(true, StringDecoder.decode("", ""))
    }

    companion object {
        // Load the interstitial ad.
        fun loadInterstitialAd() {
            IronSource.loadInterstitial()
        }
    }


}
