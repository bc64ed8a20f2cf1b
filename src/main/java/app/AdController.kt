/*
 * Routes ad work by slot key, keeping one AdSlotState per slot in adEntries. loadAd builds that
 * state from BannerController's slot config and ad manager; dispatchEvent, dispatchLocalEvent and
 * isAdReady then use it, but each sends a splash key to SplashManager instead. Once the object is
 * first used, a loop on the main handler calls loadPendingAds every 45 seconds to preload
 * configured slots that have no entry yet. trackEvent separately reports show failures for four ad
 * types to AnalyticsTracker, starting its SDK if it is not yet running.
 */
package app


import ad.slot.AdSlotState
import ad.slot.AdLoader
import ads.appopen.AppOpenAdProvider
import com.example.ad_lib.ad.SplashManager
import org.json.JSONException
import org.json.JSONObject
import Decryptor.StringDecoder
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import app.tracking.ThreadUtils

object AdController {

    /**
     * Holds one entry per slot key, and loadAd replaces any earlier one. A key present here is
     * skipped by loadPendingAds, even when its loadedAd is null.
     */
    val adEntries: MutableMap<String, AdSlotState> = mutableMapOf()

    /**
     * Runs on first access to the object, so the refresh loop begins then and never stops.
     */
    init {
        scheduleRefresh()
    }

    @JvmStatic
    fun trackEvent(
        adType: String?,
        slotKey: String,
        stage: AdStage
    ) {
        when (adType) {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "") -> {
                // Computed before the enabled check, so it runs even when tracking is off.
                val adPosition = StringKeys.keyToIndex(slotKey)

                if (!AnalyticsTracker.enabled) return

                val properties = JSONObject()

                try {
                    // only SHOW_FAILED is reported
                    if (stage != AdStage.SHOW_FAILED) return
                    properties.put(StringDecoder.decode("", ""), adPosition)

                    // Starts the SDK only when no instance exists: it builds from the held
                    // activity if that is still alive, else from the application. Failures are
                    // printed and tracking continues.
                    var sdk = AnalyticsTracker.sdkInstance
                    if (sdk == null) {
                        try {
                            val cfg = AdSdkManager.loadSdkConfig()
                            cfg?.let { sdkCfg ->
                                sdkCfg.thConfig?.let { thConfig ->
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

                    // Read again because initSdk ran in between and may have changed the enabled
                    // flag or the instance.
                    if (AnalyticsTracker.enabled) {
                        sdk = AnalyticsTracker.sdkInstance
                        sdk?.track(StringDecoder.decode("", ""), properties)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            else -> { /* No-op */ }
        }
    }

    /**
     * Each run posts exactly one follow-up, so there is a single 45000 ms cycle per process.
     */
    fun scheduleRefresh() {
        ThreadUtils.mainHandler.postDelayed({
            onScheduledRefresh()
        }, 45000L)
    }

    fun onScheduledRefresh() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        loadPendingAds()
        scheduleRefresh()
    }

    /**
     * An unknown slot or one without a loaded ad gives false, not an error.
     */
    fun isAdReady(slotKey: String): Boolean {
        if (slotKey == StringDecoder.decode("", "")) {
            val splash = SplashManager.splashLoader
            return splash != null && splash.isReady()
        }
        if (adEntries.containsKey(slotKey)) {
            val ad = adEntries[slotKey]?.loadedAd
            return ad != null && ad.isReady()
        }
        return false
    }

    @JvmStatic
    fun loadPendingAds() {
        // A key is loaded only if it has a config, no entry yet, a business reference and a ready
        // manager.
        for (key in listOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )) {
            if (!BannerController.slotConfigs.containsKey(key) || adEntries.containsKey(key)) continue

            val cfg = BannerController.slotConfigs[key]
            val businessRef = cfg?.business ?: continue

            if (!BannerController.adManagers.containsKey(businessRef)) continue

            val adManagerInstance = BannerController.adManagers[businessRef]

            if (key != StringDecoder.decode("", "") && (adManagerInstance == null || !adManagerInstance.isReady)) continue
            // This key also waits for AppOpenAdProvider.launched before it may load.
            if (key == StringDecoder.decode("", "") && (!AppOpenAdProvider.launched || adManagerInstance == null || !adManagerInstance.isReady)) continue

            // Background load: nothing is shown, and the slot key is also used as the event key.
            loadAd(false, key, key)
        }
    }

    fun dispatchEvent(slotKey: String, eventKey: String) {
        if (slotKey == StringDecoder.decode("", "")) {
            SplashManager.showSplash(false, eventKey)
            return
        }
        if (adEntries.containsKey(slotKey)) {
            adEntries[slotKey]?.show(eventKey)
        } else {
            // No entry yet, so the slot is loaded with a show pending.
            loadAd(true, slotKey, eventKey)
        }
    }

    /**
     * Unlike dispatchEvent, this never starts a load, so an unknown slot does nothing.
     */
    fun dispatchLocalEvent(slotKey: String, eventKey: String) {
        if (slotKey == StringDecoder.decode("", "")) {
            SplashManager.showSplash(false, eventKey)
        } else {
            adEntries[slotKey]?.show(eventKey)
        }
    }

    fun loadAd(triggerUi: Boolean, slotKey: String, eventKey: String) {
        val reporter = AdEventReporter(slotKey)
        // A missing config returns before any entry is stored, so later calls can try again.
        val cfg = BannerController.slotConfigs[slotKey] ?: run {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        val adState = AdSlotState(slotKey, eventKey, cfg).also {
            it.showPending = triggerUi
            it.listener = reporter
        }

        val businessRef = adState.config?.business
        if (businessRef == null) {
            // The ad type is passed only when a show was requested.
            if (triggerUi) {
                reporter.onShowFailed(999999, StringDecoder.decode("", ""), adState.adType)
            } else {
                reporter.onShowFailed(999999, StringDecoder.decode("", ""), null)
            }
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        } else {
            val pos = adState.config?.adPosition
            val adManagerInstance = BannerController.adManagers[businessRef]

            if (adManagerInstance == null) {
                if (triggerUi) {
                    reporter.onShowFailed(999999, StringDecoder.decode("", "") + businessRef, adState.adType)
                } else {
                    reporter.onShowFailed(999999, StringDecoder.decode("", "") + businessRef, null)
                }
                Logger.log(Logger.TAG, StringDecoder.decode("", "") + businessRef)
                return
            } else {
                // Two keys share the interstitial loader. The preload and destroy keys leave
                // loadedAd null, so no load starts, but their entry is still stored.
                var loadedAd: AdLoader? = null
                when (adState.slotKey) {
                    StringDecoder.decode("", "") -> loadedAd = adManagerInstance.banner
                    StringDecoder.decode("", "") -> loadedAd = adManagerInstance.native
                    StringDecoder.decode("", "") -> loadedAd = adManagerInstance.rewarded
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") -> loadedAd = adManagerInstance.interstitial
                    StringDecoder.decode("", "") -> adManagerInstance.preload()
                    StringDecoder.decode("", "") -> adManagerInstance.destroy()
                }

                adState.loadedAd = loadedAd

                val bridge = ad.slot.AdEventReporter(businessRef, adState, reporter)
                // The show timer starts before the load, and only for UI-triggered requests.
                if (triggerUi) adState.startShowTimer()

                // adPosition must be set in the config here, because the !! throws otherwise.
                adState.loadedAd?.loadAd(pos!!, bridge)
            }
        }

        // Reached only when a manager was found. Both early returns skip this, so those slots stay
        // eligible for retry.
        adEntries[slotKey] = adState
    }
}
