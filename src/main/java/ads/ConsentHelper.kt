/*
 * Runs the UMP consent flow and reports through one stored callback whether ads may be requested.
 * requestConsent stores the caller's callback in resultCallback and asks for a consent info
 * update. On success, loadConsentForm shows the form if required and passes its outcome to
 * handleConsentResult. An update failure goes to handleConsentError. Each of these paths ends by
 * passing true or false to resultCallback, so a later requestConsent call redirects any reply
 * still pending.
 */
package ads

import android.app.Activity
import app.AdSdkManager
import app.ConsentCheckCallback
import com.example.ad_lib.sdk.bean.WCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import Decryptor.StringDecoder
import app.tracking.Logger

object ConsentHelper {
    /**
     * 存一个统一回调，给两个异步场景复用
     */
    @JvmField
    var resultCallback: WCallback? = null
    /**
     * A form error reports false; otherwise the result is canRequestAds() as read after the form
     * step.
     */
    fun handleConsentResult(consentInformation: ConsentInformation, formError: FormError?) {
        if (formError != null) {
            Logger.log(
                Logger.TAG, StringDecoder.decode("", "")
                        + formError.errorCode + StringDecoder.decode("", "") + formError.message
            )
            resultCallback?.onCall(false)
            return
        }

        resultCallback?.onCall(consentInformation.canRequestAds())
        return
    }

    fun loadConsentForm(activity: Activity, consentInformation: ConsentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
            handleConsentResult(
                consentInformation,
                loadAndShowError
            )
        }
    }

    fun handleConsentError(error: FormError) {
        Logger.log(
            Logger.TAG, (StringDecoder.decode("", "") + error.errorCode
                    + StringDecoder.decode("", "") + error.message)
        )
        resultCallback?.onCall(false)
        return
    }

    fun requestConsent(activity: Activity, callback: ConsentCheckCallback) {
        // Set before the update request, because its asynchronous handlers read this field rather
        // than the parameter.
        resultCallback = callback

        ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId(StringDecoder.decode("", ""))
            .build()

        val params =
            ConsentRequestParameters.Builder().build()

        val consentInformation =
            UserMessagingPlatform.getConsentInformation(AdSdkManager.getApplicationOrThrow())
        consentInformation.requestConsentInfoUpdate(
            activity, params,
            { loadConsentForm(activity, consentInformation) },
            ::handleConsentError
        )

        // This reads the stored consent state right away, not the result of the update. When it is
        // true, the callback can fire here and again later from the asynchronous path.
        if (consentInformation.canRequestAds()) {
            resultCallback?.onCall(true)
        }
    }
}
