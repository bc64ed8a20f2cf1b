/*
 * Runs a fixed 10-second countdown with 1-second ticks for an AdSlotState; ticks do nothing. When
 * it finishes, it clears showPending, marks the slot expired, reports a show failure with code
 * 999999 and dismisses the global loading. For one ad type it also shows the splash.
 */
package ad.slot

import android.os.CountDownTimer
import app.AdSdkManager
import Decryptor.StringDecoder
import com.example.ad_lib.ad.SplashManager

class SplashCountdownTimer(state: AdSlotState) : CountDownTimer(10000L, 1000L) {

    @JvmField
    val owner: AdSlotState = state

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        owner.showPending = false
        owner.expired = true

        owner.listener?.onShowFailed(
            999999,
            StringDecoder.decode("", ""),
            owner.adType
        )

        AdSdkManager.postDismissLoading()

        if (owner.adType == StringDecoder.decode("", "")) {
            SplashManager.showSplash(
                true,
                StringDecoder.decode("", "")
            )
        }
    }
}
