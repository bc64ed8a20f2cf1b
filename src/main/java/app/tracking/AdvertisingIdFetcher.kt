/*
 * Resolves a device id and hands it to analytics. It asks Play services for the advertising id and
 * keeps it if it is non-empty and differs from a decoded string. Otherwise it reads a stored id
 * from SharedPrefsStore, or generates one through DeviceIdProvider and saves it. The result goes
 * into the shared DeviceIdProvider.deviceId. When AnalyticsTracker.enabled is set, that id is then
 * passed to TDAnalytics.login and to Adjust as a global callback parameter.
 */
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

/**
 * adIdRef receives the raw advertising id, or null, so the caller can read it after this returns.
 */
suspend fun Context.fetchAdvertisingId(adIdRef: Ref.ObjectRef<String?>) {
    var adInfo: AdvertisingIdClient.Info? = null
    // getAdvertisingIdInfo is a blocking call. Each failure is logged and leaves adInfo null,
    // which sends control to the fallback branch below.
    try {
        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
    } catch (e: IOException) {
        Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", ""))
    } catch (e: GooglePlayServicesNotAvailableException) {
        Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", ""))
    } catch (e: Exception) {
        Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", "") + e)
    }

    Logger.log(
        Logger.TAG,
        TextJoiner.appendJoined(
            "", "",
            StringBuilder().append(Decryptor.StringDecoder.decode("", "")).append(adInfo?.id)
                .append(Decryptor.StringDecoder.decode("", "")).append(adInfo?.isLimitAdTrackingEnabled)
        )
    )

    adIdRef.element = adInfo?.id
    // The advertising id is used only if it passes both checks, and it is then persisted.
    if (!TextUtils.isEmpty(adIdRef.element) && Decryptor.StringDecoder.decode("", "") != adIdRef.element) {
        DeviceIdProvider.deviceId = adIdRef.element
        SharedPrefsStore.getInstance().saveString(
            Decryptor.StringDecoder.decode("", ""), adIdRef.element
        )
    } else {
        // Fall back to a stored id, or generate and store a new one
        val resolved = SharedPrefsStore.getInstance().prefs.getString(
            Decryptor.StringDecoder.decode("", ""), null
        )
        // The stored value must pass the same non-empty and inequality test before it is used.
        if (!TextUtils.isEmpty(resolved) && Decryptor.StringDecoder.decode("", "") != resolved) {
            DeviceIdProvider.deviceId = resolved
        } else {
            // A new id is built only when neither source qualifies, and it is persisted right
            // away.
            val generated = DeviceIdProvider.generateDeviceId(this)
            DeviceIdProvider.deviceId = generated
            SharedPrefsStore.getInstance().saveString(
                Decryptor.StringDecoder.decode("", ""), generated
            )
        }

        Logger.log(
            Logger.TAG,
            Decryptor.StringDecoder.decode("", "") +
                    DeviceIdProvider.deviceId +
                    Decryptor.StringDecoder.decode("", "")
        )
    }

    if (AnalyticsTracker.enabled) {
        if (DeviceIdProvider.deviceId.isNullOrEmpty()) {
            DeviceIdProvider.deviceId = SharedPrefsStore.getInstance().prefs.getString(
                Decryptor.StringDecoder.decode("", ""), null
            )
        }
        val id = DeviceIdProvider.deviceId
        // Login and the Adjust parameter are skipped when no id could be found.
        if (!TextUtils.isEmpty(id)) {
            TDAnalytics.login(id)
            Adjust.addGlobalCallbackParameter(Decryptor.StringDecoder.decode("", ""), id)
        }
    }
}
