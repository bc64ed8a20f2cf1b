/*
 * Decides, once per shared flag, whether the SDK starts directly or a consent gate decides it.
 * With a sampleCount of zero it calls initSdk; otherwise it installs a GateCallback on
 * DialogHelper and feeds it either false or whether the stored country is in ALLOWED_PROVINCES.
 */
package app

import ads.DialogHelper
import android.app.Activity
import android.text.TextUtils
import com.example.ad_lib.sdk.bean.WCallback
import app.config.SdkConfigManager
import kotlin.jvm.internal.Ref
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import Decryptor.StringDecoder

class ConsentCheckCallback(
    private val done: Ref.BooleanRef,
    private val activity: Activity
) : WCallback {
    override fun onCall(data: Any) {
        // Handle only the first result.
        if (done.element) return
        // The flag is set before any work, so a later call returns early even if this one throws.
        done.element = true

        Logger.log(Logger.TAG, StringDecoder.decode("", ""))

        if (SdkConfigManager.sampleCount == 0) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AdSdkManager.initSdk()
            return
        }

        Logger.log(Logger.TAG, StringDecoder.decode("", ""))

        val dialogDone = Ref.BooleanRef()
        val dialogResultCallback = GateCallback(dialogDone, activity)
        DialogHelper.callback = dialogResultCallback
        val hasShownCustomDialog = SharedPrefsStore.getInstance().prefs.getBoolean(
            StringDecoder.decode("", ""),
            false
        )
        // When the stored flag is false and no country is stored, the gate callback is never
        // called here.
        if (hasShownCustomDialog) {
            DialogHelper.callback?.onCall(false)
        } else {
            val country =
                SharedPrefsStore.getInstance().prefs.getString(StringDecoder.decode("", ""), "")
            val persistentConsentCallback = DialogHelper.callback
            if (!TextUtils.isEmpty(country) && persistentConsentCallback != null) {
                persistentConsentCallback.onCall(DialogHelper.ALLOWED_PROVINCES.contains(country))
            }
        }
    }
}
