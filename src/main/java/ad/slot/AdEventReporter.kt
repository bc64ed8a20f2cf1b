/*
 * Receives ad lifecycle callbacks for one slot and logs each one with the business name, slot key
 * and ad unit id. It updates the shared AdSlotState and forwards the event to the optional
 * listener. A successful load resets the retry counter and completes a show that AdSlotState.show
 * left pending. A failed load reports any pending show as failed and schedules a reload with
 * exponential backoff on the main handler. Show and close events toggle
 * SplashManager.otherAdShowing for two particular slot keys and update persisted show counters.
 */
package ad.slot

import Decryptor.StringDecoder
import app.AdSdkManager
import app.AdEventReporter as SdkAdListener
import app.StringKeys
import app.TextJoiner
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import app.tracking.ThreadUtils
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.ThinkingConfig
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import org.json.JSONException
import org.json.JSONObject

class AdEventReporter(
    val business: String,
    val slot: AdSlotState,
    listener: SdkAdListener?
) : AdCallback {

    /**
     * The constructor argument is kept as an AdCallback. When it is null, each event is still
     * logged and the slot bookkeeping still runs, but nothing is forwarded.
     */
    val listener: AdCallback? = listener

    override fun onShowFailed(id: Int?, msg: String?, type: String?) {
        Logger.log(
            Logger.TAG,
            "$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}" + StringDecoder.decode("", "") + id +
                StringDecoder.decode("", "") + msg
        )
        // The countdown started by AdSlotState.show is stopped and a reload is requested, so the
        // slot has a fresh ad for the next show.
        slot.timer?.cancel()
        slot.loadedAd?.reload()
        listener?.let {
            AdCallbackHelper.showFailedWithDefaults(
                it,
                null,
                null,
                slot.adType,
                3
            )
        }
    }

    override fun onClosed(success: Boolean, type: String?) {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder("$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}")))
        slot.timer?.cancel()
        slot.loadedAd?.reload()
        listener?.onClosed(success, slot.adType)
        // Pairs with onShown, which sets this flag to true for the same two slot keys.
        if (StringDecoder.decode("", "") == slot.slotKey || StringDecoder.decode("", "") == slot.slotKey) {
            SplashManager.otherAdShowing = false
        }
    }

    override fun onLoadStarted() {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder("$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}")))
        listener?.onLoadStarted()
    }

    override fun onLoaded(ad: AdLoader?, seconds: Float?) {
        Logger.log(
            Logger.TAG,
            TextJoiner.appendJoined(
                "", "",
                StringBuilder("$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}")
                    .append(StringDecoder.decode("", "")).append(seconds)
            )
        )
        // A successful load clears the backoff, so the next failure starts again at a 2-second
        // delay.
        slot.retryCount = 0.0
        slot.loadedAd = ad
        listener?.onLoaded(ad, seconds)
        // Completes a show that was requested while no ready ad existed, unless the request has
        // been marked expired. show checks readiness again before it displays the ad.
        if (slot.showPending && !slot.expired) {
            slot.show(slot.adType)
        }
    }

    override fun onLoadFailed(id: Int?, msg: String?, seconds: Float?) {
        Logger.log(
            Logger.TAG,
            "$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}" + StringDecoder.decode("", "") + id +
                StringDecoder.decode("", "") + msg
        )
        // Only when a caller is waiting on this slot is the failure reported through
        // AdSdkManager.callback. The loading indicator is dismissed, and two of the four ad types
        // also record an analytics event with type 2 or 1.
        if (slot.showPending) {
            when (slot.adType) {
                StringDecoder.decode("", "") -> {
                    AdSdkManager.callback?.onInterstitialShowFail(msg, StringKeys.keyToIndex(slot.slotKey))
                    AdSdkManager.postDismissLoading()
                    trackShowFail(AdStage.SHOW_FAILED, 2)
                }
                StringDecoder.decode("", "") -> {
                    AdSdkManager.callback?.onNativeShowFail(msg)
                    AdSdkManager.postDismissLoading()
                }
                StringDecoder.decode("", "") -> {
                    AdSdkManager.callback?.onRewardVideoShowFail(msg, StringKeys.keyToIndex(slot.slotKey))
                    AdSdkManager.postDismissLoading()
                    trackShowFail(AdStage.SHOW_FAILED, 1)
                }
                StringDecoder.decode("", "") -> {
                    AdSdkManager.callback?.onBannerShowFail(msg)
                    AdSdkManager.postDismissLoading()
                }
            }
            // Clearing the flag stops a later successful load in onLoaded from showing the ad.
            slot.showPending = false
        }
        slot.timer?.cancel()
        listener?.let {
            AdCallbackHelper.loadFailedWithDefaults(
                it,
                id,
                msg,
                4
            )
        }
        // The first failure gives 2^1 = 2 s (2000 ms) and the third gives 2^3 = 8 s. From the
        // sixth failure on, the delay stays at 2^6 = 64 s.
        slot.retryCount += 1
        // exponential backoff: 2^retryCount seconds, exponent capped at 6
        val delay = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, slot.retryCount)).toLong())
        // The delay is applied here by postDelayed. scheduleRetry only logs the delay and triggers
        // the reload.
        ThreadUtils.mainHandler.postDelayed( {
            scheduleRetry(business, slot, delay)
        }, delay)
    }

    /**
     * Sends one analytics event, and only for the SHOW_FAILED stage, initializing the tracker on
     * first use.
     */
    private fun trackShowFail(stage: AdStage, type: Int?) {
        if (!AnalyticsTracker.enabled) return
        val json = JSONObject()
        try {
            if (stage != AdStage.SHOW_FAILED) return
            json.put(StringDecoder.decode("", ""), type)
            // Initialization prefers the live activity from activityRef and falls back to the
            // application. Any exception is printed, and the event is skipped if no instance
            // exists afterwards.
            if (AnalyticsTracker.sdkInstance == null) {
                // set up the tracker on first use from the SDK config
                try {
                    val config: SDKConfig? = AdSdkManager.loadSdkConfig()
                    if (config != null) {
                        val thConfig: ThinkingConfig? = config.thConfig
                        if (thConfig != null) {
                            val activity = AdSdkManager.activityRef.get()
                            if (activity != null) {
                                AnalyticsTracker.initSdk(activity, thConfig)
                            } else {
                                AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), thConfig)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The event is sent only while tracking is enabled and an SDK instance exists.
            val sdk: ThinkingAnalyticsSDK? = if (!AnalyticsTracker.enabled) null else AnalyticsTracker.sdkInstance
            sdk?.track(StringDecoder.decode("", ""), json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun scheduleRetry(business: String?, state: AdSlotState, delay: Long) {
            Logger.log(
                Logger.TAG,
                "$business ${state.slotKey} ${state.loadedAd?.adUnitId}" + StringDecoder.decode("", "") +
                    state.retryCount + StringDecoder.decode("", "") + delay + " "
            )
            state.loadedAd?.reload()
        }
    }

    override fun onShown(type: String?) {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder("$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}")))
        listener?.onShown(slot.adType)

        // For either of two ad types, each shown ad increments its own counter in
        // SharedPrefsStore. The counter starts from 0 when the key is absent, so the first show
        // stores 1.
        if (StringDecoder.decode("", "") == slot.adType) {
            val preferences = SharedPrefsStore.getInstance()
            val key = SharedPrefsStore.showCountKey
            val count = preferences.prefs.getInt(key, 0) + 1
            SharedPrefsStore.getInstance().saveInt(count, key)
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + count)
        } else if (StringDecoder.decode("", "") == slot.adType) {
            val preferences = SharedPrefsStore.getInstance()
            val key = SharedPrefsStore.altShowCountKey
            val count = preferences.prefs.getInt(key, 0) + 1
            SharedPrefsStore.getInstance().saveInt(count, key)
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + count)
        }
        // For these two slot keys, the loading indicator is dismissed and the splash is told
        // another ad is on screen until onClosed resets the flag.
        if (StringDecoder.decode("", "") == slot.slotKey || StringDecoder.decode("", "") == slot.slotKey) {
            AdSdkManager.postDismissLoading()
            SplashManager.otherAdShowing = true
        }
    }

    override fun onRewarded(type: String?) {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder("$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}")))
        listener?.onRewarded(slot.adType)
    }

    override fun onClicked(type: String?) {
        Logger.log(Logger.TAG, TextJoiner.appendJoined("", "", StringBuilder("$business ${slot.slotKey} ${slot.loadedAd?.adUnitId}")))
        listener?.onClicked(slot.adType)
    }
}
