/*
 * Loads and shows one AppOpenAd for the key passed to loadAd. loadAd records the start time, ad
 * unit id and listener in inherited fields, and attaches an AdMob extras bundle built from a value
 * in default shared preferences. It passes results to AppOpenLoadCallback, which stores the ad and
 * its load time here. showAd shows the ad only when an activity is available and isReady holds,
 * and installs FullScreenCallback, which clears the ad on dismissal or show failure.
 */
package ads.appopen

import ad.slot.AdCallback
import ad.slot.AdCallbackHelper
import ad.slot.AdLoader
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import app.AdSdkManager
import Decryptor.StringDecoder
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdUnit : AdLoader() {
    var appOpenAd: AppOpenAd? = null
    /**
     * Milliseconds since the epoch at the last successful load, or 0 before any load.
     */
    var loadTime: Long = 0

    override fun reload() {
    }

    override fun loadAd(key: String?, callback: AdCallback?) {
        // A null or empty key fails at once with code 7 and tracks an error event, without
        // starting a request.
        if (TextUtils.isEmpty(key)) {
            AdCallbackHelper.loadFailedWithDefaults(callback, null, null, 7)
            AnalyticsTracker.trackEvent(
                AdStage.ERROR,
                errorCode = 999999,
                errorMessage = StringDecoder.decode("", ""))
            return
        }
        // AppOpenLoadCallback subtracts startTime from the current time to report how long the
        // load took.
        startTime = System.currentTimeMillis()
        adUnitId = key
        listener = callback
        val request = AdRequest.Builder()
        val extras = Bundle().apply {
            putString(
                StringDecoder.decode("", ""), PreferenceManager.getDefaultSharedPreferences(
                    AdSdkManager.getApplicationOrThrow()
                ).getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            )
        }
        request.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        AppOpenAd.load(
            AdSdkManager.getApplicationOrThrow(),
            key!!,
            request.build(),
            AppOpenLoadCallback(this, callback)
        )
        callback?.onLoadStarted()
    }

    override fun showAd(placement: String) {
        val activity = AdSdkManager.activityRef.get()
        if (activity != null && isReady()) {
            appOpenAd
                ?.setFullScreenContentCallback(FullScreenCallback(this, placement))
            appOpenAd?.show(activity)
        }
    }

    // A loaded ad is only shown within four hours of loading
    override fun isReady(): Boolean {
            val dateDifference = Date().time - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            // Example: an ad loaded 3.5 hours ago gives 12,600,000 ms, below the 14,400,000 ms
            // limit, so it is ready. At exactly four hours it is not ready.
            return appOpenAd != null && dateDifference < numMilliSecondsPerHour * 4
    }
    override fun adType(): String? = StringDecoder.decode("", "")
}
