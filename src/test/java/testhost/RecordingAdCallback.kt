/*
 * Implements AdCallback by appending a short string per call to calls. Only the completed flag and
 * error codes are kept; types, messages, ads and timings are dropped.
 */
package testhost

import ad.slot.AdCallback
import ad.slot.AdLoader

/** Records each AdCallback call by its meaning. */
class RecordingAdCallback : AdCallback {
    /**
     * Tests read this list in call order; for example, a failed load with code 3 appends "load
     * failed 3".
     */
    val calls = ArrayList<String>()
    override fun onClosed(completed: Boolean, type: String?) { calls.add("closed $completed") }
    override fun onRewarded(type: String?) { calls.add("rewarded") }
    override fun onShown(type: String?) { calls.add("shown") }
    override fun onClicked(type: String?) { calls.add("clicked") }
    override fun onLoadStarted() { calls.add("load started") }
    override fun onLoaded(ad: AdLoader?, seconds: Float?) { calls.add("loaded") }
    override fun onShowFailed(code: Int?, message: String?, type: String?) { calls.add("show failed $code") }
    override fun onLoadFailed(code: Int?, message: String?, seconds: Float?) { calls.add("load failed $code") }
}
