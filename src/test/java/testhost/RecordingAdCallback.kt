package testhost

import ad.slot.AdCallback
import ad.slot.AdLoader

/** Records each AdCallback call by the meaning its callers give it. */
class RecordingAdCallback : AdCallback {
    val calls = ArrayList<String>()
    override fun onResult(success: Boolean, message: String?) { calls.add("closed $success") }
    override fun onLoaded(adType: String?) { calls.add("rewarded") }
    override fun onError(message: String?) { calls.add("shown") }
    override fun onFailed(reason: String?) { calls.add("clicked") }
    override fun onClose() { calls.add("load started") }
    override fun onReward(ad: AdLoader?, rewardValue: Float?) { calls.add("loaded") }
    override fun logEvent(eventType: Int?, eventName: String?, adObjId: String?) { calls.add("show failed $eventType") }
    override fun logRevenue(precision: Int?, adSource: String?, price: Float?) { calls.add("load failed $precision") }
}
