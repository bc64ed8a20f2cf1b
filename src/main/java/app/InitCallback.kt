/*
 * Receives the config-load result once, hands it to the manager's callback, then starts the
 * consent check the first time the splash path runs.
 */
package app

import ads.ConsentHelper
import com.example.ad_lib.sdk.bean.WCallback
import app.config.SdkConfigManager
import kotlin.jvm.internal.Ref
import app.tracking.Logger
import Decryptor.StringDecoder

class InitCallback(private val done: Ref.BooleanRef) : WCallback {
    override fun onCall(data: Any) {
        val success = data as Boolean
        // Deliver the config result only once.
        if (done.element) return
        done.element = true

        // The remote config text is sent when present; a null or empty remote config falls back to
        // the asset text.
        AdSdkManager.callback?.onBMSConfigCallBack(
            success,
            if (SdkConfigManager.remoteConfig.isNullOrEmpty()) SdkConfigManager.assetConfigText else SdkConfigManager.remoteConfig
        )

        if (!AdSdkManager.splashShown) {
            AdSdkManager.splashShown = true
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))

            val gatherDone = Ref.BooleanRef()
            // With no current activity the consent request is skipped, though splashShown stays
            // true.
            val currentActivity = AdSdkManager.activityRef.get()
            currentActivity
                .takeIf { it != null }
                ?.let { activity ->
                    val consentCallback = ConsentCheckCallback(gatherDone, activity)
                    ConsentHelper.requestConsent(activity, consentCallback)
                }
        }
    }
}
