/*
 * Supplies the app-open ad slot by starting the Mobile Ads SDK once on a background coroutine. It
 * returns an AppOpenAdUnit for interstitial requests, a BannerAdManager for banners, and null for
 * rewarded and native ads. reportPaidEvent converts a paid event's micros to currency units, logs
 * the value with its precision to Firebase Analytics, and adds it to a running total kept in
 * SharedPrefsStore. Once that total reaches 0.01, it is logged as a separate event and reset to
 * zero.
 */
package ads.appopen

import ad.slot.AdLoader
import ad.slot.AdManager
import android.app.Activity
import android.os.Bundle
import Decryptor.StringDecoder
import app.tracking.SharedPrefsStore
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppOpenAdProvider : AdManager() {

    /**
     * This flag is set before SDK initialization finishes, so isReady reports true as soon as
     * initialize has been called, not when MobileAds.initialize completes.
     */
    var launched = false

    override fun initialize(
        activity: Activity,
        key: String
    ) {
        if (!launched) {
            launched = true
            // Initialization runs on Dispatchers.IO so the calling thread does not wait, and later
            // calls skip it because launched is already true.
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(activity)
            }
        }
    }

    override fun getInterstitial(): AdLoader? = AppOpenAdUnit()
    override fun getRewarded(): AdLoader? = null
    override fun getBanner(): AdLoader? = BannerAdManager()
    override fun getNative(): AdLoader? = null

    override fun isReady(): Boolean = launched
    override fun preload() {}
    override fun destroy() {}

    fun reportPaidEvent(adValue: AdValue) {
        // Example: valueMicros 25000 gives revenue 0.025.
        val revenue = adValue.valueMicros / 1_000_000.0
        val amountUsd = revenue.toFloat()

        trackRevenue(amountUsd)

        val tracker = Firebase.analytics
        val params = Bundle().apply {
            putDouble(StringDecoder.decode("", ""), revenue)
            putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            val precision = adValue.precisionType
            // Precision codes 0 to 3 each get their own label, and any other code gets the
            // fallback label.
            val precisionStr = when(precision) {
                0 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                3 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
            putString(StringDecoder.decode("", ""), precisionStr)
        }
        tracker.logEvent(StringDecoder.decode("", ""), params)

        // Revenue is accumulated until it reaches the reporting threshold
        val store = SharedPrefsStore.getInstance()
        val key = StringDecoder.decode("", "")
        // A missing key reads as 0f, so the first event starts the total from zero.
        val previous = store.prefs.getFloat(key, 0f)
        val updated = previous + amountUsd

        // Example: a stored 0.004 plus 0.007 gives 0.011, which is logged and resets the stored
        // total to 0. A stored 0.004 plus 0.003 gives 0.007, which stays below the threshold and
        // is saved for the next event.
        if (updated >= 0.01f) {
            val bundle = Bundle().apply {
                putDouble(StringDecoder.decode("", ""), updated.toDouble())
                putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            tracker.logEvent(StringDecoder.decode("", ""), bundle)
            SharedPrefsStore.getInstance().saveFloat(0f, StringDecoder.decode("", ""))
        } else {
            SharedPrefsStore.getInstance().saveFloat(updated, StringDecoder.decode("", ""))
        }
    }
}
