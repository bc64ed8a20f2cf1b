/*
 * Holds the mutable per-slot state that AdEventReporter reads and updates: the loaded ad, retry
 * counter, pending-show flag and countdown timer.
 */
package ad.slot

import app.tracking.ThreadUtils
import com.example.ad_lib.sdk.bean.AdConfigBean

class AdSlotState(
    val slotKey: String,
    @JvmField var adType: String,
    val config: AdConfigBean?
) {
    var retryCount: Double = 0.0
    var loadedAd: AdLoader? = null
    var showPending: Boolean = false
    var expired = false
    var timer: SplashCountdownTimer? = null

    /**
     * A ready ad is shown at once. Otherwise the request is parked as pending, a countdown starts
     * and a reload is requested, and AdEventReporter.onLoaded finishes the show.
     */
    fun show(type: String) {
        adType = type
        val ref = loadedAd
        if (ref != null && ref.isReady()) {
            showPending = false
            timer?.cancel()
            loadedAd?.showAd(adType)
        } else {
            startShowTimer()
            showPending = true
            loadedAd?.reload()
        }
    }

    fun startShowTimer() {
        ThreadUtils.runOnUiThread { restartTimer(this) }
    }

    var listener: AdCallback? = null

    companion object {
        @JvmStatic
        fun restartTimer(state: AdSlotState) {
            state.expired = false
            state.timer?.cancel()
            val timer = SplashCountdownTimer(state)
            state.timer = timer
            timer.start()
        }
    }
}
