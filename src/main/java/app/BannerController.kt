/*
 * Drives one banner slot from shared, process-wide state. loadBanner stores the location, starts
 * the refresh timer once, then picks a provider order. When fallbackConfig is set and the stored
 * tag is in tagList (or tagList is empty), one ready entry is tried before the other; otherwise
 * the order is reversed. The matching showing flag is set in either case. onRefreshTimer runs on
 * the main handler: while a flag is set and splash is not paused, it removes the banner and
 * reloads it at bannerLocation, then reposts itself. removeBanner releases whichever entry a flag
 * marks and reports through AdSdkManager.callback.
 */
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
    /**
     * Read by the refresh timer and removeBanner, and set by loadBanner before it knows whether an
     * ad is ready, so it can stay true after a failed load.
     */
    @Volatile
    var showingIronSourceBanner: Boolean = false

    @Volatile
    var showingAdMobBanner: Boolean = false

    /**
     * Becomes true on the first post and is not cleared here, so later loadBanner calls, including
     * reloads from onRefreshTimer, never start a second timer chain.
     */
    var refreshScheduled: Boolean = false

    var bannerLocation: Int = 0

    @Volatile
    var showingNative: Boolean = false

    var nativeLocation: Int = 0

    var nativeLeftRightPadding: Int = 0

    var nativeTopBottomPadding: Int = 0

    val adManagers: MutableMap<String, AdManager> = LinkedHashMap()

    val slotConfigs: MutableMap<String, AdConfigBean> = LinkedHashMap()

    /**
     * Reposts itself on every tick, even when paused or nothing is showing, so reloading resumes
     * as soon as a flag is set again.
     */
    fun onRefreshTimer() {
        if (!SplashManager.paused && (showingAdMobBanner || showingIronSourceBanner)) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            removeBanner()
            loadBanner(bannerLocation)
        }

        scheduleRefresh()
    }

    fun scheduleRefresh() {
        // Zero or less posts nothing and ends the chain; 30 seconds gives a 30000 ms delay.
        if (SdkConfigManager.bannerRefreshSeconds > 0) {
            refreshScheduled = true
            ThreadUtils.mainHandler.postDelayed(
                ::onRefreshTimer,
                SdkConfigManager.bannerRefreshSeconds * 1000L
            )
        }
    }

    fun loadBanner(location: Int) {
        bannerLocation = location

        if (!refreshScheduled) {
            scheduleRefresh()
        }

        val currentTag = SharedPrefsStore.getInstance().prefs.getString(
            StringDecoder.decode("", ""),
            ""
        )
        val tags = SdkConfigManager.tagList

        // For example, tags [a, b] with stored tag c goes to the else branch, while an empty tag
        // list always takes this branch when fallbackConfig is non-empty.
        if (SdkConfigManager.fallbackConfig.length > 0 && (tags.isEmpty() || tags.contains(
                currentTag
            ))
        ) {
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            // Set up front so a later removeBanner targets this path even if the load ends in
            // failure.
            showingAdMobBanner = true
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
                showingAdMobBanner = false
                showingIronSourceBanner = true
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                AdController.dispatchLocalEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            } else {
                // With neither entry ready, dispatchEvent is used only once
                // AppOpenAdProvider.launched is true; otherwise the failure is reported, and a
                // null callback means nobody is told.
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
            // Mirrors the branch above, with the two readiness checks in reverse order and the
            // last step gated on LevelPlayAdManager.initialized.
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            showingIronSourceBanner = true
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
                showingAdMobBanner = true
                showingIronSourceBanner = false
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
        if (entries.containsKey(StringDecoder.decode("", "")) && showingIronSourceBanner) {
            // Cleared before the type check, so the flag drops even if the entry holds no AdBase;
            // control then falls through to the second check.
            showingIronSourceBanner = false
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
            )) && showingAdMobBanner
        ) {
            showingAdMobBanner = false
            val ad = entries[StringDecoder.decode(
                "",
                ""
            )]?.loadedAd
            // Only a BannerAdManager is released; any other loadedAd stays in place with its flag
            // already cleared.
            if (ad is BannerAdManager) {
                ad.release()
                AdSdkManager.callback?.onBannerRemoved()
            }
        }
    }
}
