/*
 * Receives the result of AppOpenAd.load for one AppOpenAdUnit and forwards it to the caller's
 * AdCallback, with the elapsed time taken from the unit's startTime. On success it stores the ad
 * and its load time on the unit and registers a paid-event listener. reportPaidRevenue increments
 * a persisted counter, then sends the value to AnalyticsTracker, AppOpenAdProvider.reportPaidEvent
 * and Adjust.
 */
package ads.appopen

import ad.slot.AdCallback
import ad.slot.AdLoader
import Decryptor.StringDecoder
import app.tracking.AnalyticsTracker
import app.tracking.SharedPrefsStore
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenLoadCallback(
    val unit: AppOpenAdUnit,
    val cb: AdCallback?
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        handleLoaded(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        cb?.onLoadFailed(error.code, error.message, AdLoader.toSeconds(System.currentTimeMillis() - unit.startTime))
    }

    fun handleLoaded(ad: AppOpenAd) {
        unit.appOpenAd = ad
        // The network name is read through unit.appOpenAd, which is null after dismissal, while
        // the ad unit id comes from the ad captured here.
        unit.appOpenAd?.setOnPaidEventListener { adValue ->
            reportPaidRevenue(unit, ad, adValue)
        }
        // loadTime is set before onLoaded so that an isReady call inside the callback measures
        // against this load, not against 0.
        unit.loadTime = Date().time
        cb?.onLoaded(unit, AdLoader.toSeconds(System.currentTimeMillis() - unit.startTime))
    }

    companion object {
        @JvmStatic
        fun reportPaidRevenue(unit: AppOpenAdUnit, ad: AppOpenAd, adValue: AdValue) {
            val store = SharedPrefsStore.getInstance()
            val key = StringDecoder.decode("", "") + "4"
            // A missing key reads as 0, so the first paid event reports a count of 1.
            var count = store.prefs.getInt(key, 0)
            count++
            SharedPrefsStore.getInstance().saveInt(count, StringDecoder.decode("", "") + "4")
            AnalyticsTracker.trackMetric(
                4,
                StringDecoder.decode("", ""),
                adValue.valueMicros / 1_000_000.0 * 1000,
                adValue.currencyCode,
                count
            )
            AppOpenAdProvider.reportPaidEvent(adValue)
            val networkName = unit.appOpenAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
            val revenue = AdjustAdRevenue(StringDecoder.decode("", "")).apply {
                setRevenue(adValue.valueMicros / 1_000_000.0, adValue.currencyCode)
                // The fallback name is used when response info is absent or the unit's ad has
                // already been cleared.
                setAdRevenueNetwork(networkName ?: StringDecoder.decode("", ""))
                addPartnerParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                addPartnerParameter(StringDecoder.decode("", ""), ad.adUnitId)
            }
            Adjust.trackAdRevenue(revenue)
        }
    }
}
