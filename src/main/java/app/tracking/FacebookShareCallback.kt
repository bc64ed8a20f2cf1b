/*
 * Receives the outcome of a Facebook share dialog opened by ShareUtils.shareViaFacebook and turns
 * it into app callbacks, analytics events or a fallback share. On success or cancel it logs,
 * passes true or false to AdSdkManager.callback, and, when AnalyticsTracker is enabled, tracks an
 * event carrying ShareUtils.getShareMethodIndex. Before tracking, it starts the analytics SDK from
 * the loaded SDK config if no instance exists yet. On error it repeats the same quote and url
 * through ShareUtils.share with the system method.
 */
package app.tracking

import android.app.Activity
import app.AdSdkManager
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import Decryptor.StringDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the activity, quote and url only so that onError can repeat the share without the caller's
 * help.
 */
class FacebookShareCallback(
    @JvmField val activity: Activity,
    @JvmField val quote: String,
    @JvmField val url: String
) : FacebookCallback<Sharer.Result> {

    override fun onCancel() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        // The second argument is always null; if no listener is set, the safe call skips the
        // notification.
        AdSdkManager.callback?.onShareCallBack(false, null)
        // The index comes from the global ShareUtils.shareMethod at callback time, not from a
        // value captured when the dialog opened, so another share call in between changes what is
        // reported.
        val shareMethodIndex = ShareUtils.getShareMethodIndex()

        val event = StringDecoder.decode("", "")
        // Report the cancelled share to analytics
        if (AnalyticsTracker.enabled) {
            val properties = JSONObject()
            try {
                properties.put(StringDecoder.decode("", ""), shareMethodIndex)
                properties.put(StringDecoder.decode("", ""), event)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (AnalyticsTracker.sdkInstance == null) {
                // Set up analytics from the SDK config if it is not running yet
                try {
                    val config = AdSdkManager.loadSdkConfig()
                    if (config != null) {
                        val thConfig = config.thConfig
                        if (thConfig != null) {
                            // The activity still held by the weak reference is preferred, with the
                            // application as a fallback; if getApplicationOrThrow throws, the
                            // catch below absorbs it and tracking is skipped.
                            val currentActivity = AdSdkManager.activityRef.get()
                            if (currentActivity != null) {
                                AnalyticsTracker.initSdk(currentActivity, thConfig)
                            } else {
                                AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), thConfig)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // enabled and sdkInstance are read again after the setup attempt; if no instance
            // exists, the safe call drops the event without error.
            val sdk = if (!AnalyticsTracker.enabled) null else AnalyticsTracker.sdkInstance
            sdk?.track(StringDecoder.decode("", ""), properties)
        }
    }

    override fun onError(error: FacebookException) {
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + error.message)
        // No onShareCallBack is sent for the failed Facebook attempt; share sets shareMethod to
        // Type_System and reports a new attempt to analytics.
        ShareUtils.share(activity, quote, url, ShareMethod.Type_System)
    }

    override fun onSuccess(result: Sharer.Result) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AdSdkManager.callback?.onShareCallBack(true, null)
        val shareMethodIndex = ShareUtils.getShareMethodIndex()
        // Report the successful share to analytics
        if (AnalyticsTracker.enabled) {
            val properties = JSONObject()
            try {
                // Only the method index is put here, unlike onCancel, which adds a second
                // property.
                properties.put(StringDecoder.decode("", ""), shareMethodIndex)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (AnalyticsTracker.sdkInstance == null) {
                // Set up analytics from the SDK config if it is not running yet
                try {
                    val config = AdSdkManager.loadSdkConfig()
                    if (config != null) {
                        val thConfig = config.thConfig
                        if (thConfig != null) {
                            val currentActivity = AdSdkManager.activityRef.get()
                            if (currentActivity != null) {
                                AnalyticsTracker.initSdk(currentActivity, thConfig)
                            } else {
                                AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), thConfig)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val sdk = if (!AnalyticsTracker.enabled) null else AnalyticsTracker.sdkInstance
            sdk?.track(StringDecoder.decode("", ""), properties)
        }
    }
}
