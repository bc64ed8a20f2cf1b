/*
 * Turns ad lifecycle callbacks from the ad loader into log lines, analytics events, shared splash
 * state in SplashManager and calls on the app-level callback held by AdSdkManager. A successful
 * load shows the splash at once if SplashManager.showAfterLoad is set, and a failed load clears
 * that flag. onShown marks the splash as showing and increments a persisted show counter. A failed
 * show and a close both clear splashLoader and splashShowing, then call loadSplash(false) to start
 * the next load. The show, show-failure and close paths branch on the type string to pick
 * reward-video or interstitial listeners, then post dismissal of the loading UI.
 */
package app

import Decryptor.StringDecoder
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import com.example.ad_lib.ad.SplashManager
import ad.slot.AdCallback
import ad.slot.AdLoader

class AdListenerNotifier : AdCallback {

    override fun onLoadStarted() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AnalyticsTracker.trackEvent(AdStage.CLOSE)
    }

    override fun onLoaded(loader: AdLoader?, seconds: Float?) {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder().append(StringDecoder.decode("", "")).append(seconds)))
        AnalyticsTracker.trackEvent(AdStage.REWARD, rewardAmount = seconds)
        // When showAfterLoad is set, the ad that just loaded is shown right away at
        // SplashManager.currentPosition, without waiting for a separate show call.
        if (SplashManager.showAfterLoad) {
            SplashManager.showSplash(false, SplashManager.currentPosition)
        }
    }

    override fun onLoadFailed(errorCode: Int?, errorMessage: String?, seconds: Float?) {
        // Clearing the flag stops a later successful load from showing the splash for this failed
        // request.
        SplashManager.showAfterLoad = false
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + errorMessage)
        AnalyticsTracker.trackEvent(AdStage.ERROR, errorCode = errorCode, errorMessage = errorMessage)
        AnalyticsTracker.trackEvent(AdStage.REVENUE, rewardAmount = seconds)
    }

    override fun onShown(type: String?) {
        SplashManager.splashShowing = true
        val prefs = SharedPrefsStore.getInstance()
        val key = SharedPrefsStore.splashShowCountKey
        // A missing key reads as 0, so the first show stores 1, the second stores 2, and so on.
        val count = prefs.prefs.getInt(key, 0) + 1
        prefs.saveInt(count, key)
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + count)

        AnalyticsTracker.trackEvent(AdStage.LOAD_ERROR, position = StringKeys.keyToIndex(SplashManager.currentPosition))

        // Only two type values reach a listener. Any other type, including null, skips the app
        // callback and the loading dismissal.
        if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onRewardVideoShow(StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        } else if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onInterstitialShow(StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        }
    }

    override fun onRewarded(type: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AnalyticsTracker.trackEvent(AdStage.LOADED)
    }

    override fun onShowFailed(code: Int?, message: String?, type: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
        // The loader is dropped before loadSplash(false) below, so the reload does not see the
        // loader whose show failed.
        SplashManager.splashLoader = null
        AnalyticsTracker.trackEvent(AdStage.SHOW_FAIL, errorCode = code, errorMessage = message)
        // splashShowing goes back to false here because onShown may not have run for this ad.
        SplashManager.splashShowing = false
        SplashManager.loadSplash(false)

        if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onRewardVideoShowFail(message, StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        } else if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onInterstitialShowFail(message, StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        }
    }

    override fun onClicked(type: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AnalyticsTracker.trackEvent(AdStage.FAIL)
    }

    override fun onClosed(watchedFull: Boolean, type: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        SplashManager.splashLoader = null
        SplashManager.splashShowing = false
        AnalyticsTracker.trackEvent(AdStage.RESULT)
        // The next splash load starts as soon as the current one closes, so one can be ready for
        // the next show.
        SplashManager.loadSplash(false)

        if (type == StringDecoder.decode("", "")) {
            // For reward videos, watchedFull picks finish or close. Interstitials have a single
            // close callback either way.
            if (watchedFull) {
                AdSdkManager.callback?.onRewardVideoFinish(StringKeys.keyToIndex(type))
            } else {
                AdSdkManager.callback?.onRewardVideoClose(StringKeys.keyToIndex(type))
            }
            AdSdkManager.postDismissLoading()
        } else if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onInterstitialClose(StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        }
    }
}
