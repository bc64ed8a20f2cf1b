/*
 * Sends ad-failure, metric and purchase events to the TDAnalytics SDK and starts Adjust as part of
 * setting that SDK up. initSdk sets the shared enabled flag and stores sdkInstance, and getSdk
 * hands out that instance, creating it on first use when AdSdkManager's config carries a thConfig.
 * Each track method returns early while enabled is false and only then calls getSdk, so initSdk
 * must already have run before any event is sent. Setup also shares the analytics distinct id and
 * a device id with Adjust as global callback parameters and registers a time-zone super property.
 * JSON errors are printed rather than thrown.
 */
package app.tracking

import android.app.Activity
import android.content.ContextWrapper
import android.text.TextUtils
import app.AdSdkManager
import app.billing.BillingTracker
import app.config.SdkConfigManager
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.ThinkingConfig
import org.json.JSONException
import org.json.JSONObject
import java.util.TimeZone

object AnalyticsTracker {
    /**
     * initSdk sets this to true once a config with both an app id and a server URL is accepted,
     * and to false otherwise; it gates every track method and what getSdk returns.
     */
    @JvmField
    var enabled: Boolean = false
    /**
     * Stays null until initSdk has looked the instance up, and that null is what makes getSdk
     * attempt initialization.
     */
    @JvmField
    var sdkInstance: ThinkingAnalyticsSDK? = null

    /**
     * Returns a one-entry object holding the current default zone's short standard-time name, so a
     * New York default gives EST even in summer. initSdk registers this method as dynamic super
     * properties, so the zone is read again when the SDK asks for it rather than fixed at setup.
     */
    @JvmStatic
    fun buildTimeZoneProps(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put(Decryptor.StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    @JvmStatic
    fun trackEvent(
        stage: AdStage, rewardAmount: Float? = null, errorCode: Int? = null,
        errorMessage: String? = null, position: Int? = null
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            // Only SHOW_FAILED produces an event, carrying errorCode; every other stage does
            // nothing.
            when (stage.ordinal) {
                AdStage.SHOW_FAILED.ordinal -> {
                    props.put(Decryptor.StringDecoder.decode("", ""), errorCode)
                    getSdk()?.track(Decryptor.StringDecoder.decode("", ""), props)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackEventType(stage: AdStage) {
        // Fixes position to 5 and passes a decoded message with no reward or error code;
        // trackEvent reads only errorCode, so a SHOW_FAILED call here tracks that event with a
        // null code.
        trackEvent(
            stage, null,
            null, Decryptor.StringDecoder.decode("", ""), 5
        )
    }

    @JvmStatic
    fun getSdk(): ThinkingAnalyticsSDK? {
        // Initialization is tried only while no instance exists and only when the loaded config
        // has a thConfig; otherwise the instance stays null and the next call tries again.
        if (sdkInstance == null) {
            try {
                val config = AdSdkManager.loadSdkConfig()
                val thConfig = config?.thConfig
                if (thConfig != null) {
                    // Prefers the activity held by AdSdkManager's weak reference and falls back to
                    // the application; any exception from loading config, resolving the context or
                    // initializing is printed and leaves sdkInstance null.
                    var context: ContextWrapper?
                    val activity: Activity? = AdSdkManager.activityRef.get()
                    if (activity != null) {
                        context = activity
                    } else {
                        context = AdSdkManager.getApplicationOrThrow()
                    }
                    initSdk(context, thConfig)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Gives null whenever enabled is false, even if an instance was stored earlier.
        return if (!enabled) null else sdkInstance
    }

    @JvmStatic
    fun initSdk(application: ContextWrapper, config: ThinkingConfig?) {
        // A missing config, app id or server URL disables tracking but still starts Adjust, so
        // Adjust is started on both paths.
        if (config == null || TextUtils.isEmpty(config.app_id) || TextUtils.isEmpty(config.server_url)) {
            enabled = false
            Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", ""))
            AdSdkManager.initAdjust()
            return
        }
        enabled = true
        // The id and URL are trimmed, so surrounding whitespace in the config never reaches the
        // SDK.
        val tdConfig = TDConfig.getInstance(
            application,
            config.app_id.trim(),
            config.server_url.trim())
        // An id that TimeZone does not recognize falls back to GMT.
        tdConfig.defaultTimeZone = TimeZone.getTimeZone(Decryptor.StringDecoder.decode("", ""))
        tdConfig.mode = TDConfig.ModeEnum.NORMAL
        TDAnalytics.init(tdConfig)
        // Fetched from the SDK's registry by the config's name; the nullable cast yields null if
        // no entry is registered.
        sdkInstance = TDAnalytics.sInstances[tdConfig.name] as ThinkingAnalyticsSDK?
        Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", ""))
        if (enabled) {
            TDAnalytics.enableLog(AdSdkManager.debugMode || SdkConfigManager.debugMode == 1)
        }
        TDAnalytics.calibrateTime(System.currentTimeMillis())
        // The distinct id is added before AdSdkManager.initAdjust is called.
        Adjust.addGlobalCallbackParameter(Decryptor.StringDecoder.decode("", ""), TDAnalytics.getDistinctId())
        AdSdkManager.initAdjust()
        if (enabled) {
            // Uses DeviceIdProvider's id or else the stored preference, caching the latter back
            // into DeviceIdProvider; if both are empty there is no login and no second Adjust
            // parameter.
            var deviceId = DeviceIdProvider.deviceId
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SharedPrefsStore.getInstance().prefs
                    .getString(Decryptor.StringDecoder.decode("", ""), null)
                DeviceIdProvider.deviceId = deviceId
            }
            if (!TextUtils.isEmpty(deviceId)) {
                TDAnalytics.login(deviceId)
                Adjust.addGlobalCallbackParameter(Decryptor.StringDecoder.decode("", ""), deviceId)
            }
        }
        TDAnalytics.setDynamicSuperProperties(AnalyticsTracker::buildTimeZoneProps)
    }

    @JvmStatic
    fun trackEventValue(stage: AdStage, value: Int?) {
        // Same gate and SHOW_FAILED-only rule as trackEvent, with value as the single property;
        // trackEventCount below works the same way with count.
        if (!enabled) return
        val props = JSONObject()
        try {
            if (stage == AdStage.SHOW_FAILED) {
                props.put(Decryptor.StringDecoder.decode("", ""), value)
                getSdk()?.track(Decryptor.StringDecoder.decode("", ""), props)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackEventCount(stage: AdStage, count: Int?) {
        if (!enabled) return
        val props = JSONObject()
        try {
            if (stage == AdStage.SHOW_FAILED) {
                props.put(Decryptor.StringDecoder.decode("", ""), count)
                getSdk()?.track(Decryptor.StringDecoder.decode("", ""), props)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackMetric(code: Int, name: String, amount: Double, unit: String, count: Int) {
        if (!enabled) return
        val props = JSONObject()
        // If any put throws, the remaining keys are skipped but the partly filled object is still
        // tracked below.
        try {
            props.put(Decryptor.StringDecoder.decode("", ""), code)
            props.put(Decryptor.StringDecoder.decode("", ""), name)
            props.put(Decryptor.StringDecoder.decode("", ""), amount)
            props.put(Decryptor.StringDecoder.decode("", ""), unit)
            props.put(Decryptor.StringDecoder.decode("", ""), count)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk = getSdk()
        if (sdk != null) sdk.track(Decryptor.StringDecoder.decode("", ""), props)
    }

    @JvmStatic
    fun trackProperties(
        productId: String,
        orderId: String,
        quantity: Int,
        price: Double,
        currency: String
    ) {
        if (!enabled) return
        val obj = JSONObject()
        try {
            obj.put(Decryptor.StringDecoder.decode("", ""), productId)
            obj.put(Decryptor.StringDecoder.decode("", ""), orderId)
            obj.put(Decryptor.StringDecoder.decode("", ""), quantity)
            obj.put(Decryptor.StringDecoder.decode("", ""), price)
            obj.put(Decryptor.StringDecoder.decode("", ""), currency)
            val billingPrices = BillingTracker.priceMap
            val configPrices = SdkConfigManager.productPriceMap
            // Price from the config map wins over the billing map
            if (configPrices.containsKey(productId)) {
                // The chosen price is sent as a Float; if neither map lists productId, no price
                // property is added.
                obj.put(Decryptor.StringDecoder.decode("", ""), configPrices[productId]?.toFloat())
            } else if (billingPrices.containsKey(productId)) {
                obj.put(Decryptor.StringDecoder.decode("", ""), billingPrices[productId]?.toFloat())
            }
        } catch (e: Exception) {
            // Any failure in the lookups or puts is printed and the event is still sent with
            // whatever was already added.
            e.printStackTrace()
        }
        val sdk = getSdk()
        if (sdk != null) sdk.track(Decryptor.StringDecoder.decode("", ""), obj)
    }
}
