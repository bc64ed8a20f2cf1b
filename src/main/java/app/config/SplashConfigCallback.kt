/*
 * Handles the reply to a remote config request. A 200 reply with a body is parsed for one nested
 * object. If that yields nothing, the bundled asset config is parsed instead, and the splash check
 * then runs on the UI thread. Network errors and non-200 codes both end in onFailure, which parses
 * the asset config, reports false and schedules requestConfig with a growing delay. In
 * SdkConfigManager, requestInFlight is cleared on each completion, retryCount drives the backoff,
 * and assetConfigUsed decides what the callback reports.
 */
package app.config

import Decryptor.StringDecoder
import app.tracking.Logger
import app.tracking.ThreadUtils
import com.example.ad_lib.ad.SplashManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class SplashConfigCallback : Callback {

    companion object {

        fun requestConfig() {
            SdkConfigManager.requestConfigUpdate()
        }

        /**
         * Applies splash rules only while splash still waits and under 3000 ms have passed since
         * configRequestTime; at 3500 ms the reply is only logged.
         */
        fun checkSplashTimeout() {
            if (SplashManager.waitingForConfig
                && System.currentTimeMillis() - SplashManager.configRequestTime < 3000L
            ) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                SplashManager.applySplashRules()
            } else if (SplashManager.waitingForConfig) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Logger.log(
            Logger.TAG,
            StringDecoder.decode("", "") + e.message
        )

        SdkConfigManager.assetConfigUsed = true
        val config = SdkConfigManager.readAssetConfig()
        Logger.log(
            Logger.TAG,
            StringDecoder.decode("", "") + config
        )
        SdkConfigManager.parseConfig(config)
        SdkConfigManager.callback?.onCall(false)
        SdkConfigManager.requestInFlight = false
        // retryCount 1 gives 2000 ms, 3 gives 8000 ms, and 4 or more stays at 16000 ms.
        SdkConfigManager.retryCount += 1.0

        // Exponential backoff: 2^rate seconds, capped at 2^4 seconds
        val delayMillis =
            TimeUnit.SECONDS.toMillis(Math.pow(2.0, Math.min(4.0, SdkConfigManager.retryCount)).toLong())
        ThreadUtils.mainHandler.postDelayed(::requestConfig, delayMillis)
    }

    override fun onResponse(call: Call, response: Response) {
        SdkConfigManager.requestInFlight = false

        // The timestamp and retry reset happen before the body is read, so even a 200 with no body
        // resets the backoff.
        if (response.code == 200) {
            SdkConfigManager.lastRequestTime = System.currentTimeMillis()
            SdkConfigManager.retryCount = 0.0
            val bytes = response.body?.bytes()

            if (bytes != null) {
                val body = String(bytes, Charsets.UTF_8)
                val remoteConfig = try {
                    JSONObject(body).getJSONObject(
                        StringDecoder.decode("", "")
                    ).toString()
                } catch (e: Exception) {
                    // A body that is not JSON or lacks the key leaves remoteConfig null, which
                    // selects the asset fallback below.
                    e.printStackTrace()
                    null
                }

                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "") + remoteConfig
                )
                SdkConfigManager.remoteConfig = remoteConfig

                val finalConfig = if (remoteConfig != null && remoteConfig.isNotEmpty()) {
                    SdkConfigManager.assetConfigUsed = false
                    remoteConfig
                } else {
                    SdkConfigManager.assetConfigUsed = true
                    val defaultConfig = SdkConfigManager.readAssetConfig()
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "")
                    )
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "") + defaultConfig
                    )
                    defaultConfig
                }
                SdkConfigManager.parseConfig(finalConfig)

                // OkHttp delivers callbacks on a worker thread, so the splash check is moved to
                // the UI thread.
                ThreadUtils.runOnUiThread(::checkSplashTimeout)
            } else {
                // With no body nothing is parsed, the splash check is skipped and the callback
                // below receives false.
                SdkConfigManager.assetConfigUsed = true
            }
        } else {
            response.close()
            // Returns so the callback is not called again after onFailure has already reported
            // false.
            onFailure(call, IOException("HTTP " + response.code))
            return
        }

        SdkConfigManager.callback?.onCall(!SdkConfigManager.assetConfigUsed)
    }
}
