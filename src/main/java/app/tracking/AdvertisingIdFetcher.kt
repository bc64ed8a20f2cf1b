package app.tracking

import android.content.Context
import android.text.TextUtils
import app.TextJoiner
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlin.jvm.internal.Ref

suspend fun Context.fetchAdvertisingId(adIdRef: Ref.ObjectRef<String?>) {
    var adInfo: AdvertisingIdClient.Info? = null
    try {
        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
    } catch (e: IOException) {
        Logger.log(Logger.TAG, MString.ResourceLoader.decode("", ""))
    } catch (e: GooglePlayServicesNotAvailableException) {
        Logger.log(Logger.TAG, MString.ResourceLoader.decode("", ""))
    } catch (e: Exception) {
        Logger.log(Logger.TAG, MString.ResourceLoader.decode("", "") + e)
    }

    Logger.log(
        Logger.TAG,
        TextJoiner.join(
            "", "",
            StringBuilder().append(MString.ResourceLoader.decode("", "")).append(adInfo?.id)
                .append(MString.ResourceLoader.decode("", "")).append(adInfo?.isLimitAdTrackingEnabled)
        )
    )

    adIdRef.element = adInfo?.id
    if (!TextUtils.isEmpty(adIdRef.element) && MString.ResourceLoader.decode("", "") != adIdRef.element) {
        DeviceIdProvider.deviceId = adIdRef.element
        SharedPrefsStore.getInstance().saveString(
            MString.ResourceLoader.decode("", ""), adIdRef.element
        )
    } else {
        // Fall back to a stored id, or generate and store a new one
        val resolved = SharedPrefsStore.getInstance().prefs.getString(
            MString.ResourceLoader.decode("", ""), null
        )
        if (!TextUtils.isEmpty(resolved) && MString.ResourceLoader.decode("", "") != resolved) {
            DeviceIdProvider.deviceId = resolved
        } else {
            val generated = DeviceIdProvider.generateDeviceId(this)
            DeviceIdProvider.deviceId = generated
            SharedPrefsStore.getInstance().saveString(
                MString.ResourceLoader.decode("", ""), generated
            )
        }

        Logger.log(
            Logger.TAG,
            MString.ResourceLoader.decode("", "") +
                    DeviceIdProvider.deviceId +
                    MString.ResourceLoader.decode("", "")
        )
    }

    if (AnalyticsTracker.enabled) {
        if (DeviceIdProvider.deviceId.isNullOrEmpty()) {
            DeviceIdProvider.deviceId = SharedPrefsStore.getInstance().prefs.getString(
                MString.ResourceLoader.decode("", ""), null
            )
        }
        val id = DeviceIdProvider.deviceId
        if (!TextUtils.isEmpty(id)) {
            TDAnalytics.login(id)
            Adjust.addGlobalCallbackParameter(MString.ResourceLoader.decode("", ""), id)
        }
    }
}
