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

    override fun onClose() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AnalyticsTracker.trackEvent(AdStage.CLOSE)
    }

    override fun onReward(loader: AdLoader?, amount: Float?) {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder().append(StringDecoder.decode("", "")).append(amount)))
        AnalyticsTracker.trackEvent(AdStage.REWARD, rewardAmount = amount)
        if (SplashManager.showAfterLoad) {
            SplashManager.showSplash(false, SplashManager.currentPosition)
        }
    }

    override fun logRevenue(errorCode: Int?, errorMessage: String?, revenue: Float?) {
        SplashManager.showAfterLoad = false
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + errorMessage)
        AnalyticsTracker.trackEvent(AdStage.ERROR, errorCode = errorCode, errorMessage = errorMessage)
        AnalyticsTracker.trackEvent(AdStage.REVENUE, rewardAmount = revenue)
    }

    override fun onError(error: String?) {
        SplashManager.isBusy = true
        val prefs = SharedPrefsStore.getInstance()
        val key = SharedPrefsStore.fbInfoKey
        val count = prefs.prefs.getInt(key, 0) + 1
        prefs.saveInt(count, key)
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + count)

        AnalyticsTracker.trackEvent(AdStage.LOAD_ERROR, position = StringKeys.keyToIndex(SplashManager.currentPosition))

        if (error == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onRewardVideoShow(StringKeys.keyToIndex(error))
            AdSdkManager.postDismissLoading()
        } else if (error == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onInterstitialShow(StringKeys.keyToIndex(error))
            AdSdkManager.postDismissLoading()
        }
    }

    override fun onLoaded(error: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AnalyticsTracker.trackEvent(AdStage.LOADED)
    }

    override fun logEvent(code: Int?, message: String?, type: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
        SplashManager.splashLoader = null
        AnalyticsTracker.trackEvent(AdStage.SHOW_FAIL, errorCode = code, errorMessage = message)
        SplashManager.isBusy = false
        SplashManager.loadSplash(false)

        if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onRewardVideoShowFail(message, StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        } else if (type == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onInterstitialShowFail(message, StringKeys.keyToIndex(type))
            AdSdkManager.postDismissLoading()
        }
    }

    override fun onFailed(error: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AnalyticsTracker.trackEvent(AdStage.FAIL)
    }

    override fun onResult(watchedFull: Boolean, error: String?) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        SplashManager.splashLoader = null
        SplashManager.isBusy = false
        AnalyticsTracker.trackEvent(AdStage.RESULT)
        SplashManager.loadSplash(false)

        if (error == StringDecoder.decode("", "")) {
            if (watchedFull) {
                AdSdkManager.callback?.onRewardVideoFinish(StringKeys.keyToIndex(error))
            } else {
                AdSdkManager.callback?.onRewardVideoClose(StringKeys.keyToIndex(error))
            }
            AdSdkManager.postDismissLoading()
        } else if (error == StringDecoder.decode("", "")) {
            AdSdkManager.callback?.onInterstitialClose(StringKeys.keyToIndex(error))
            AdSdkManager.postDismissLoading()
        }
    }
}
