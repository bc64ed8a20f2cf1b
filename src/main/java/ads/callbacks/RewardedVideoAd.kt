/*
 * Runs IronSource rewarded video through the AdLoader lifecycle and reports to an AdCallback.
 * loadAd skips the load when an ad is ready or already loading; otherwise it starts a timeout and
 * requests a video on the UI thread. The IronSource listener callbacks cancel the timer, move
 * state to READY or FAILED and forward events to the callback. The rewarded flag links them:
 * onAdOpened clears it, onAdRewarded sets it, and onAdClosed reports it.
 */
package ads.callbacks

import Decryptor.StringDecoder
import app.AdSdkManager
import app.tracking.Logger
import app.tracking.ThreadUtils
import ad.slot.AdCallback
import ad.slot.AdCallbackHelper
import ad.slot.AdLoader
import ad.slot.AdState
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

class RewardedVideoAd : AdLoader(), LevelPlayRewardedVideoListener {

  @JvmField
  var rewarded = false

  /**
   * Registering in init means the object gets IronSource rewarded callbacks from construction on.
   */
  init {
    IronSource.setLevelPlayRewardedVideoListener(this)
  }

  override fun reload() {
    loadAd(adUnitId, listener)
  }

  /**
   * The id and callback are stored before the early returns, so reload and later callbacks use the
   * newest values even when no load starts.
   */
  override fun loadAd(adUnitId: String?, listener: AdCallback?) {
    this.adUnitId = adUnitId
    this.listener = listener
    if (isReady()) {
      Logger.log(Logger.TAG, StringDecoder.decode("", ""))
      return
    }
    if (state == AdState.LOADING) {
      Logger.log(Logger.TAG, StringDecoder.decode("", ""))
      return
    }

    // The timer starts before state becomes LOADING; the null-activity branch and the availability
    // callbacks cancel it.
    loadWithTimeout()
    setState(AdState.LOADING)
    startTime = System.currentTimeMillis()

    val activity = AdSdkManager
        .activityRef
        .get()
    // With no live activity the load fails at once with code 999999, without calling IronSource.
    if (activity == null) {
      cancelTimer()
      setState(AdState.FAILED)
      this.listener?.let {
        AdCallbackHelper.loadFailedWithDefaults(
          it, 999999, StringDecoder.decode("", ""), 4
        )
      }
      return
    }
    ThreadUtils.runOnUiThread { startLoadVideo() }
    this.listener?.onLoadStarted()
  }

  override fun showAd(placement: String) {
    if (isReady()) {
      IronSource.showRewardedVideo()
    } else {
      listener?.let {
        AdCallbackHelper.showFailedWithDefaults(
          it, 999999, StringDecoder.decode("", ""), null, 4
        )
      }
    }
  }

  /**
   * Opening clears rewarded so a reward from an earlier show is not carried over, and restarts
   * startTime.
   */
  override fun onAdOpened(info: AdInfo?) {
    rewarded = false
    cancelTimer()
    listener?.onShown(StringDecoder.decode("", ""))
    startTime = System.currentTimeMillis()
  }

  override fun onAdShowFailed(
    ironSourceError: IronSourceError?,
    adInfo: AdInfo?
  ) {
    cancelTimer()
    setState(AdState.FAILED)
    listener?.let {
      AdCallbackHelper.showFailedWithDefaults(
        it,
        ironSourceError?.errorCode,
        ironSourceError?.errorMessage,
        null,
        4
      )
    }
  }

  override fun onAdClicked(
    placement: Placement?,
    adInfo: AdInfo?
  ) {
    listener?.onClicked(StringDecoder.decode("", ""))
  }

  override fun onAdRewarded(
    placement: Placement?,
    adInfo: AdInfo?
  ) {
    Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    rewarded = true   // mark user earned a reward
    listener?.onRewarded(StringDecoder.decode("", ""))

    // Revenue is tracked only when adInfo is present; missing fields fall back to decoded defaults
    // and revenue to 0.0.
    adInfo?.let {
      LevelPlayAdManager
          .trackAdRevenue(
            it.adNetwork ?: StringDecoder.decode("", ""),
            it.revenue ?: 0.0,
            it.adUnit ?: StringDecoder.decode("", ""),
            placement?.placementName ?: StringDecoder.decode("", ""),
            it.instanceName
          )
    }
  }

  override fun onAdClosed(info: AdInfo?) {
    cancelTimer()
    // The 300 ms delay covers a reward callback that arrives after close, giving onAdRewarded a
    // chance to set rewarded before notifyResult reads it.
    if (rewarded) {
      listener?.onClosed(true, StringDecoder.decode("", ""))
    } else {
      // check the reward flag again shortly after closing
      Handler(Looper.getMainLooper()).postDelayed({
            notifyResult(this@RewardedVideoAd)
          }, 300)
    }
  }

  /**
   * Readiness comes from IronSource, not from state; true also promotes state to READY, while
   * false leaves state unchanged.
   */
  override fun isReady(): Boolean {
    val ready = IronSource.isRewardedVideoAvailable()
    if (ready) setState(AdState.READY)
    return ready
  }

  override fun adType(): String = StringDecoder.decode("", "")

  /**
   * The time passed to onLoaded runs from the startTime set in loadAd; for example, 2500 ms
   * elapsed goes through AdLoader.toSeconds.
   */
  override fun onAdAvailable(info: AdInfo?) {
    cancelTimer()
    setState(AdState.READY)
    listener?.onLoaded(
      this,
      AdLoader.toSeconds(
        System.currentTimeMillis() - startTime
      )
    )
  }

  override fun onAdUnavailable() {
    cancelTimer()
    setState(AdState.FAILED)
    listener?.onLoadFailed(
      999999,
      StringDecoder.decode("", ""),
      AdLoader.toSeconds(System.currentTimeMillis() - startTime)
    )
  }

  companion object {

    @JvmStatic
    fun notifyResult(ad: RewardedVideoAd) {
      ad.listener?.onClosed(ad.rewarded, StringDecoder.decode("", ""))
    }

    @JvmStatic
    fun startLoadVideo() {
      IronSource.loadRewardedVideo()
    }
  }
}
