/*
 * Decides whether and when an app-open splash ad is loaded and shown as the app returns to the
 * foreground, as a process-wide lifecycle observer. onStart notes whether a pause came before it
 * and, once AppOpenAdProvider.launched is true, runs applySplashRules on the main dispatcher.
 * applySplashRules reads a stored launch count and the numeric SdkConfigManager.weightList, then
 * passes through a chain of gates that either stop, preload through loadSplash(false), or call
 * showSplash. showSplash shows an already-ready AppOpenAdUnit or falls back to loadSplash(true),
 * which picks an ad unit id in rotation and starts a new load. All state sits in this object's
 * mutable fields, shared by every caller.
 */
package com.example.ad_lib.ad

import Decryptor.StringDecoder

import app.AdSdkManager
import app.AdListenerNotifier
import app.config.SdkConfigManager
import ads.appopen.AppOpenAdProvider
import ads.appopen.AppOpenAdUnit
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import app.tracking.SharedPrefsStore

import android.text.TextUtils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.gson.Gson

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object SplashManager : DefaultLifecycleObserver {
    /**
     * Holds the unit from the latest loadSplash; a null loader counts as not ready in both
     * readiness checks, so the first request always loads.
     */
    var splashLoader: AppOpenAdUnit? = null
    /**
     * Set by onPause and read and cleared by onStart, so it only affects the next start.
     */
    var paused = false
    /**
     * False when the current foreground start followed a pause; read by the pause-switch gate in
     * applySplashRules.
     */
    var shouldShow = true
    /**
     * While either flag is true, applySplashRules stops before reading any config.
     */
    var splashShowing = false
    var otherAdShowing = false
    var lastLoadTime: Long = 0L
    /**
     * True when the load was requested by showSplash, false for preloads made by the launch-count
     * gates.
     */
    var showAfterLoad = false
    /**
     * Set with configRequestTime when weightList has fewer than four entries, and cleared at the
     * start of every rules pass that gets past the first three checks.
     */
    var waitingForConfig: Boolean = false
    var configRequestTime: Long = 0L

    var currentPosition: String = StringDecoder.decode("", "")

    fun showSplash(isDisableConfigCheck: Boolean, positionKey: String) {
        currentPosition = positionKey
        if (isDisableConfigCheck) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
        if (StringDecoder.decode("", "") == currentPosition) {
            val disabled = SharedPrefsStore.getInstance()
                .prefs
                .getBoolean(StringDecoder.decode("", ""), false)
            if (disabled) {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
                AnalyticsTracker.trackEvent(
                    AdStage.SPLASH_SKIPPED,
                    null,
                    999999,
                    StringDecoder.decode("", ""),
                    null
                )
                return
            }
        }

        // Showing a ready unit returns early, so no second load is started over it.
        if (splashLoader?.isReady() == true) {
            splashLoader?.showAd(positionKey)
            return
        }
        loadSplash(true)
    }

    /**
     * Each early return is tracked as SPLASH_NOT_READY; the ready-loader check stops a reload from
     * replacing an ad that is already loaded.
     */
    fun loadSplash(showAfter: Boolean) {
        showAfterLoad = showAfter
        val disabled = SharedPrefsStore.getInstance()
            .prefs
            .getBoolean(StringDecoder.decode("", ""), false)
        if (disabled) {
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        if (splashLoader?.isReady() == true) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }

        val adUnits = SdkConfigManager.splashIdBeans
        if (adUnits.isNullOrEmpty()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        // Rotate through the configured ad unit ids on each load
        val order = SharedPrefsStore.getInstance()
            .prefs.getInt(StringDecoder.decode("", ""), 0)
        // With 3 units and a stored order of 7, idx is 7 % 3 = 1 and 8 is saved, so the next load
        // uses index 2; the counter advances even if the chosen id turns out empty.
        val idx = order % adUnits.size
        SharedPrefsStore.getInstance()
            .saveInt(order + 1, StringDecoder.decode("", ""))
        val unitId = adUnits[idx].splashId
        if (TextUtils.isEmpty(unitId)) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + unitId)

        // Each load replaces the previous loader with a fresh unit, and the id is trimmed before
        // loading.
        splashLoader =
            AppOpenAdUnit()
        splashLoader?.loadAd(unitId.trim(), AdListenerNotifier())
    }

    /**
     * Entries of weightList are positional: 0 turns the splash off when zero, 1 is the warm-up
     * launch count, 2 the gap between shows, 3 the show limit, and optional 4 to 6 set
     * convertStream, the geo switch and its rate.
     */
    fun applySplashRules() {
        val disabled = SharedPrefsStore.getInstance()
            .prefs
            .getBoolean(StringDecoder.decode("", ""), false)
        if (disabled) {
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        if (splashShowing) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        if (otherAdShowing) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_NOT_READY,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        val count = SharedPrefsStore.getInstance()
            .prefs
            .getInt(StringDecoder.decode("", ""), 0)
        val list = SdkConfigManager.weightList
        waitingForConfig = false
        // Fewer than four entries is treated as config not yet available, handled by the else
        // branch at the end.
        if (list.size >= 4) {
            val listInfo = StringDecoder.decode("", "") + Gson().toJson(list)
            Logger.log(Logger.TAG, listInfo)
            val serverControl = list[0]

            val startStreamCapacity = list[1]

            val showNumbers = list[2]

            val showLimit = list[3]

            // Optional entries: a missing value falls back to its default
            val convertStream = if (list.size >= 5) list[4] == 0 else true

            val geoSwitch = if (list.size >= 6) list[5] == 0 else false

            val geoRate = if (list.size >= 7) list[6] else 100
            if (geoSwitch) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                val region = SharedPrefsStore.getInstance()
                    .prefs.getString(StringDecoder.decode("", ""), "")
                var res: String? = region
                if (TextUtils.isEmpty(region)) {
                    // Roll once and persist the result
                    val rand = Random.nextInt(0, 101)
                    Logger.log(Logger.TAG, StringDecoder.decode("", "") + rand)
                    res = if (rand <= geoRate) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                    // The result is stored, so later passes reuse it and never roll again while it
                    // is present.
                    SharedPrefsStore.getInstance().saveString(
                        StringDecoder.decode("", ""),
                        res
                    )
                    val json = JSONObject()
                    json.put(StringDecoder.decode("", ""), res)
                    // The analytics SDK is set up on demand, preferring the live activity and
                    // falling back to the application; any failure is printed and swallowed so the
                    // rules keep running.
                    if (AnalyticsTracker.sdkInstance == null) {
                        try {
                            val config = AdSdkManager.loadSdkConfig()
                            if (config != null) {
                                val thConfig = config.thConfig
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
                    // The rolled value is attached to the analytics user only when tracking is
                    // enabled.
                    val sdk = if (!AnalyticsTracker.enabled) null else AnalyticsTracker.sdkInstance
                    sdk?.user_set(json)
                }
                Logger.log(Logger.TAG, StringDecoder.decode("", "") + res)
                if (StringDecoder.decode("", "") == res) {
                    Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                    AnalyticsTracker.trackEvent(
                        AdStage.SPLASH_NOT_READY,
                        null,
                        999999,
                        StringDecoder.decode("", ""),
                        null
                    )
                    return
                }

            } else {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            }

            if (serverControl == 0) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                AnalyticsTracker.trackEvent(
                    AdStage.SPLASH_NOT_READY,
                    null,
                    999999,
                    StringDecoder.decode("", ""),
                    null
                )
                return
            }
            // The stored switch defaults to true; the first time this gate matches it is saved as
            // false and the pass ends, so it skips at most one start while the stored value stays
            // false.
            val pauseSwitch = SharedPrefsStore.getInstance()
                .prefs
                .getBoolean(
                    SharedPrefsStore.SPLASH_PAUSED, true
                )
            if (pauseSwitch && !convertStream && shouldShow) {
                SharedPrefsStore.getInstance().saveBoolean(
                    false, SharedPrefsStore.SPLASH_PAUSED
                )
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                return
            }
            // Warm-up: with startStreamCapacity 2, counts 0, 1 and 2 only preload, and count 3 is
            // the first launch that may show.
            if (startStreamCapacity != 0 && count < startStreamCapacity + 1) {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "") + startStreamCapacity +
                        StringDecoder.decode("", "") + count
                )
                loadSplash(false)
                return
            }
            // After the first shown launch, only show on every (showNumbers + 1)-th launch
            if (showNumbers != 0 && count != startStreamCapacity + 1) {
                val remainder = (count - startStreamCapacity - 1) % (showNumbers + 1)
                if (remainder != 0) {
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "") + showNumbers +
                            StringDecoder.decode("", "") + remainder
                    )
                    loadSplash(false)
                    return
                }
            }
            // A limit of 0 means no cap; once the stored show count is above the limit the pass
            // ends without even preloading.
            if (showLimit != 0) {
                val shownCount = SharedPrefsStore.getInstance()
                    .prefs.getInt(SharedPrefsStore.splashShowCountKey, 0)
                if (shownCount > showLimit) {
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "") + showLimit +
                            StringDecoder.decode("", "") + shownCount
                    )
                    return
                }
            }
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            // Passing false here only changes logging in showSplash; the fixed position key
            // decides whether its own disabled check applies.
            showSplash(false, StringDecoder.decode("", ""))
        } else {
            waitingForConfig = true
            // Timestamp of the pass that found the config incomplete.
            configRequestTime = System.currentTimeMillis()
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
    }

    /**
     * A pause before this start turns shouldShow off for the rules pass started here.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (paused) {
            shouldShow = false
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        } else {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            shouldShow = true
        }
        if (AppOpenAdProvider.launched) {
            AnalyticsTracker.trackEvent(
                AdStage.SPLASH_RESUMED,
                null,
                null,
                null,
                null
            )
            // A new scope on Dispatchers.Main is created for each start and is not tied to the
            // owner's lifecycle.
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                applySplashRules()
            }
        }
        // Cleared last, so the next start counts as paused only if onPause runs again.
        paused = false
    }

    override fun onPause(owner: LifecycleOwner) {
        paused = true
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    }
}
