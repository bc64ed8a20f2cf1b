package app

import ad.slot.AdBase
import ad.slot.AdManager
import com.example.ad_lib.sdk.bean.AdConfigBean
import ads.appopen.AppOpenAdProvider
import ads.appopen.BannerAdManager
import app.config.SdkConfigManager
import Decryptor.StringDecoder
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import app.tracking.ThreadUtils
import ads.callbacks.LevelPlayAdManager
import com.example.ad_lib.ad.SplashManager

object BannerController {
    @Volatile
    var interstitialReady: Boolean = false

    @Volatile
    var bannerReady: Boolean = false

    var retryScheduled: Boolean = false

    var lastRequestId: Int = 0

    @Volatile
    var rewardReady: Boolean = false

    var failureCount: Int = 0

    var loadedCount: Int = 0

    var showCount: Int = 0

    val activeBanners: MutableMap<String, AdManager> = LinkedHashMap()

    val pendingBanners: MutableMap<String, AdConfigBean> = LinkedHashMap()

    fun onRetryTimer() {
        if (!SplashManager.paused && (bannerReady || interstitialReady)) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            removeBanner()
            loadBanner(lastRequestId)
        }

        scheduleRetry()
    }

    fun scheduleRetry() {
        if (SdkConfigManager.maxPriority > 0) {
            retryScheduled = true
            ThreadUtils.mainHandler.postDelayed(
                ::onRetryTimer,
                SdkConfigManager.maxPriority * 1000L
            )
        }
    }

    fun loadBanner(requestId: Int) {
        lastRequestId = requestId

        if (!retryScheduled) {
            scheduleRetry()
        }

        val domain = SdkConfigManager.domainUrl
        val currentTag = SharedPrefsStore.getInstance().prefs.getString(
            StringDecoder.decode("", ""),
            ""
        )
        val tags = SdkConfigManager.tagList

        if (SdkConfigManager.fallbackConfig.length > 0 && (tags.isEmpty() || tags.contains(
                currentTag
            ))
        ) {
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            bannerReady = true
            val entries = AdController.adEntries

            if (AdController.isAdReady(StringDecoder.decode("", ""))) {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                AdController.dispatchLocalEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            } else if (AdController.isAdReady(StringDecoder.decode("", ""))) {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                bannerReady = false
                interstitialReady = true
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                AdController.dispatchLocalEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            } else {
                if (AppOpenAdProvider.launched) {
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "")
                    )
                    AdController.dispatchEvent(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                } else {
                    val errorMessage =
                        StringDecoder.decode("", "")
                    Logger.log(Logger.TAG, errorMessage)
                    AdSdkManager.callback?.onBannerShowFail(errorMessage)
                }
            }
        } else {
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            interstitialReady = true
            val entries = AdController.adEntries
            if (AdController.isAdReady(StringDecoder.decode("", ""))) {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                AdController.dispatchLocalEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            } else if (AdController.isAdReady(StringDecoder.decode("", ""))) {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                bannerReady = true
                interstitialReady = false
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                AdController.dispatchLocalEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            } else {
                if (LevelPlayAdManager.initialized) {
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "")
                    )
                    AdController.dispatchEvent(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                } else {
                    val errorMessage =
                        StringDecoder.decode("", "")
                    Logger.log(Logger.TAG, errorMessage)
                    AdSdkManager.callback?.onBannerShowFail(errorMessage)
                }
            }
        }
    }

    fun removeBanner() {
        val entries = AdController.adEntries
        if (entries.containsKey(StringDecoder.decode("", "")) && interstitialReady) {
            interstitialReady = false
            val ad = entries[StringDecoder.decode(
                "",
                ""
            )]?.loadedAd
            if (ad is AdBase) {
                ad.release()
                AdSdkManager.callback?.onBannerRemoved()
                return
            }
        }

        if (entries.containsKey(StringDecoder.decode(
                "",
                ""
            )) && bannerReady
        ) {
            bannerReady = false
            val ad = entries[StringDecoder.decode(
                "",
                ""
            )]?.loadedAd
            if (ad is BannerAdManager) {
                ad.release()
                AdSdkManager.callback?.onBannerRemoved()
            }
        }
    }
}
