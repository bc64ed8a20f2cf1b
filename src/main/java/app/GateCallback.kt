/*
 * Acts once on a boolean result. True shows the consent dialog on the UI thread, false falls back
 * to AdSdkManager.initSdk(), and the shared flag makes later results no-ops.
 */
package app

import Decryptor.StringDecoder
import android.app.Activity
import app.tracking.Logger
import app.tracking.ThreadUtils
import com.example.ad_lib.sdk.bean.WCallback
import ads.DialogHelper
import kotlin.jvm.internal.Ref

class GateCallback(
    val called: Ref.BooleanRef,
    val activity: Activity
) : WCallback {

    override fun onCall(result: Any) {
        // Any result that is not a Boolean fails this cast with ClassCastException.
        onResult(result as Boolean)
    }

    fun onResult(success: Boolean) {
        // The caller owns the shared BooleanRef, so a result reaching this callback twice acts
        // only once.
        if (called.element) return
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + success)
        called.element = true
        if (success) {
            ThreadUtils.runOnUiThread { checkAndLaunch(activity) }
        } else {
            AdSdkManager.initSdk()
        }
    }

    companion object {
        @JvmStatic
        fun checkAndLaunch(activity: Activity) {
            DialogHelper.showDialog(activity, ConsentCallback())
        }
    }
}
