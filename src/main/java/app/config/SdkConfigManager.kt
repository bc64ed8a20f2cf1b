/*
 * Holds ad and analytics settings as plain mutable fields on a singleton, and fills them from a
 * JSON response body. parseConfig reads each key in its own try block, so a missing or malformed
 * key only resets that field to its default. It also registers banner slot configs in
 * BannerController.slotConfigs, may start a one-time IP lookup, and sets up TDAnalytics logging
 * and auto-tracking. requestConfigUpdate builds a GET URL through buildUrl and sends it on the
 * shared httpClient, with SplashConfigCallback handling the reply. readAssetConfig reads an asset
 * file once and caches its text.
 */
package app.config

import ads.DialogHelper
import ads.IpInfoCallback
import app.AdSdkManager
import app.BannerController
import app.tracking.AnalyticsTracker
import app.tracking.GsonUtils
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import android.text.TextUtils
import cn.thinkingdata.analytics.TDAnalytics
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BMSProduceList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList
import com.example.ad_lib.sdk.bean.WCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

object SdkConfigManager {
    var remoteConfig: String? = null

    // local asset config text (cached)
    var assetConfigText: String? = null

    // default config values
    var defaultFlags: Array<Int> = arrayOf(1, 0, 0, 0)
    /**
     * Stays null until a parse finds at least one two-element splash entry. When set, it is sorted
     * by SplashIdComparator.
     */
    var splashIdBeans: ArrayList<SplashIdBean>? = null
    /**
     * Replaced wholesale by the remote array, whatever its length. The seven-element default
     * returns only when that key fails to parse.
     */
    var weightList: Array<Int> = arrayOf(0, 0, 0, 0, 0, 1, 100)
    var switchMode: Int = 1
    var debugMode: Int = 0
    var sampleCount: Int = 0
    /**
     * Maps product id to price, and a price may be null. Every parse attempt of the product key
     * clears the map first.
     */
    val productPriceMap = HashMap<String, String?>()
    /**
     * Entries are ORed into one auto-track mask in parseConfig. The default 2 and 32 gives 34.
     */
    var autoTrackTypes: Array<Int> = arrayOf(2, 32)
    var adTypes: Array<Int> = arrayOf(2)
    var interstitialTypes: Array<Int> = arrayOf(1)
    var fallbackConfig: String = ""
    var tagList: Array<String> = arrayOf()
    var bannerRefreshSeconds: Int = 0
    var retryCount: Double = 0.0
    var primaryConfig: String = ""
    var nativeRefreshSeconds: Int = 60

    /**
     * Connect, write and read each time out after 5 s, and a whole call is capped at 10 s. The
     * config request and the IP lookup both use this client.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder().connectTimeout(5L, TimeUnit.SECONDS).writeTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).callTimeout(10L, TimeUnit.SECONDS).build()

    var callback: WCallback? = null

    /**
     * Compared in requestConfigUpdate against a 30-minute window. The initial 0 lets the first
     * call through.
     */
    var lastRequestTime = 0L
    /**
     * Set to true at the start of requestConfigUpdate. While it is true, every later call returns
     * at once.
     */
    var requestInFlight = false
    var assetConfigUsed = false

    /**
     * A null or empty body returns before any field changes. Each block builds a fresh JSONObject
     * inside its own try. If the whole body is not valid JSON, every block throws and falls to its
     * default, except splashIdBeans, which keeps its previous value.
     */
    fun parseConfig(responseBody: String?) {
        if (responseBody.isNullOrEmpty()) return

        val requestConfig = responseBody

        // native ad refresh interval (seconds)
        try {
            // getInt throws when the key is missing or not numeric, and the catch restores 60.
            nativeRefreshSeconds = JSONObject(requestConfig).getInt(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            nativeRefreshSeconds = 60
            e.printStackTrace()
        }

        // primary config
        try {
            primaryConfig = JSONObject(requestConfig).getString(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            primaryConfig = ""
            e.printStackTrace()
        }
        // Only a non-empty value writes a slot. An empty value leaves any existing entry in
        // slotConfigs as it was, rather than removing it.
        if (primaryConfig.isNotEmpty()) {
            val banner = BannerController.slotConfigs
            banner[Decryptor.StringDecoder.decode("", "")] = AdConfigBean(Decryptor.StringDecoder.decode("", ""), Decryptor.StringDecoder.decode("", ""), Decryptor.StringDecoder.decode("", ""), primaryConfig)
        }

        // banner refresh interval (seconds)
        try {
            bannerRefreshSeconds = JSONObject(requestConfig).getInt(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            bannerRefreshSeconds = 0
            e.printStackTrace()
        }

        // fallback config
        try {
            fallbackConfig = JSONObject(requestConfig).getString(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            fallbackConfig = ""
            e.printStackTrace()
        }
        if (fallbackConfig.isNotEmpty()) {
            val banner = BannerController.slotConfigs
            banner[Decryptor.StringDecoder.decode("", "")] = AdConfigBean(Decryptor.StringDecoder.decode("", ""), Decryptor.StringDecoder.decode("", ""), Decryptor.StringDecoder.decode("", ""), fallbackConfig)
        }

        // tag list
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            tagList = Array(array.length()) { array.getString(it) }
        } catch (e: Exception) {
            tagList = arrayOf()
            e.printStackTrace()
        }

        // sample count
        try {
            sampleCount = JSONObject(requestConfig).getInt(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            sampleCount = 0
            e.printStackTrace()
        }

        // geo check
        val allowedProvinces = DialogHelper.ALLOWED_PROVINCES
        // Country and province are read from stored prefs with an empty-string default. Only the
        // province decides whether a lookup is needed.
        val country = SharedPrefsStore.getInstance().prefs.getString(Decryptor.StringDecoder.decode("", ""), "")
        val province = SharedPrefsStore.getInstance().prefs.getString(Decryptor.StringDecoder.decode("", ""), "")
        // A stored province only gets logged. Without one, a single lookup per process is sent,
        // guarded by DialogHelper.dialogShown.
        if (!TextUtils.isEmpty(province)) {
            Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", "") + province + Decryptor.StringDecoder.decode("", "") + country)
        } else if (!DialogHelper.dialogShown) {
            // The flag is set before enqueueing, so later parses never send a second lookup, even
            // if the first one fails.
            DialogHelper.dialogShown = true
            // An empty params map makes buildUrl return the base URL unchanged: it appends "?" and
            // then deletes it again.
            val url = buildUrl(Decryptor.StringDecoder.decode("", ""), HashMap())
            val request = Request.Builder().url(url).get().build()
            httpClient.newCall(request).enqueue(IpInfoCallback())
        }

        // switch mode
        try {
            switchMode = JSONObject(requestConfig).getInt(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            switchMode = 1
            e.printStackTrace()
        }

        // debug mode
        try {
            debugMode = JSONObject(requestConfig).getInt(Decryptor.StringDecoder.decode("", ""))
        } catch (e: Exception) {
            debugMode = 0
            e.printStackTrace()
        }

        // default flags
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            // The array length follows the remote data. For example, [1,1] replaces the
            // four-element default with two elements.
            defaultFlags = Array(array.length()) { array.getInt(it) }
        } catch (e: Exception) {
            defaultFlags = arrayOf(1, 0, 0, 0)
            e.printStackTrace()
        }

        // weight list
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            weightList = Array(array.length()) { array.getInt(it) }
        } catch (e: Exception) {
            weightList = arrayOf(0, 0, 0, 0, 0, 1, 100)
            e.printStackTrace()
        }

        // splash ids
        try {
            // Entries are expected to be pairs of floor price and id. Entries of any other size
            // are skipped. A failure here is caught by the outer catch and leaves splashIdBeans
            // unchanged.
            val jsonText = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", "")).toString()
            var splashIds: Any? = null
            try {
                splashIds = GsonUtils.fromJson(jsonText, SplashIdList::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            // A Gson syntax error leaves splashIds null. The nullable cast then succeeds, and the
            // list is skipped.
            val splashIdList = splashIds as SplashIdList?
            if (splashIdList != null && !splashIdList.isEmpty()) {
                val splashList = ArrayList<SplashIdBean>()
                for (item in splashIdList) {
                    if (item.size == 2) {
                        val floorPrice = item[0]
                        val splashId = item[1]
                        // If the first element cannot be converted to a float, the exception
                        // reaches the outer catch and discards the whole splash list for this
                        // parse.
                        splashList.add(SplashIdBean(floorPrice.toFloat(), splashId))
                    }
                }
                splashList.sortWith(SplashIdComparator())
                splashIdBeans = splashList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // interstitial types
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            interstitialTypes = Array(array.length()) { array.getInt(it) }
        } catch (e: Exception) {
            interstitialTypes = arrayOf(1)
            e.printStackTrace()
        }

        // ad types
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            adTypes = Array(array.length()) { array.getInt(it) }
        } catch (e: Exception) {
            adTypes = arrayOf(2)
            e.printStackTrace()
        }

        // product price map
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            val list = GsonUtils.fromJson(array.toString(), BMSProduceList::class.java) as BMSProduceList?
            productPriceMap.clear()
            if (list != null && !list.isEmpty()) {
                for (item in list) {
                    productPriceMap[item.productId] = item.dollar_price
                }
            }
            Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", "") + Gson().toJson(productPriceMap))
        } catch (e: Exception) {
            Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", "") + e.message)
            productPriceMap.clear()
            e.printStackTrace()
        }

        // auto-track types
        try {
            val array = JSONObject(requestConfig).getJSONArray(Decryptor.StringDecoder.decode("", ""))
            autoTrackTypes = Array(array.length()) { array.getInt(it) }
        } catch (e: Exception) {
            autoTrackTypes = arrayOf(2, 32)
            e.printStackTrace()
        }

        if (AnalyticsTracker.enabled) {
            // Logging is on if either the SDK-wide debug flag or the remote debugMode equal to 1
            // asks for it.
            TDAnalytics.enableLog(AdSdkManager.debugMode || debugMode == 1)
        }
        if (AnalyticsTracker.enabled) {
            var autoTrackMask: Int = 0
            for (type in autoTrackTypes) {
                // ORing means duplicate types do not change the result. For example, [2, 32, 2]
                // still gives 34.
                autoTrackMask = autoTrackMask or type
            }
            Logger.log(Logger.TAG, Decryptor.StringDecoder.decode("", "") + autoTrackMask)
            TDAnalytics.enableAutoTrack(autoTrackMask)
        }
    }

    /**
     * Read asset config text (cached after first call)
     */
    fun readAssetConfig(): String? {
        // After the first call the cache is non-null even if an IOException occurred. It then
        // holds whatever was read, possibly an empty string, and the asset is not read again.
        if (assetConfigText == null) {
            val builder = StringBuilder()
            try {
                val input = AdSdkManager.getApplicationOrThrow().resources.assets.open(Decryptor.StringDecoder.decode("", ""))
                val reader = InputStreamReader(input)
                val bufferedReader = BufferedReader(reader)
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // readLine strips line breaks, so the lines are joined with no separator.
                    builder.append(line)
                }
                bufferedReader.close()
                reader.close()
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            assetConfigText = builder.toString()
        }
        return assetConfigText
    }

    /**
     * Request config update from remote API
     */
    fun requestConfigUpdate() {
        // The flag is set before the time check. So a call rejected by the 30-minute window still
        // leaves requestInFlight true.
        if (requestInFlight) return
        requestInFlight = true

        val currentTime = System.currentTimeMillis()
        // The window is 30 × 60 × 1000 = 1,800,000 ms since lastRequestTime.
        if (currentTime - lastRequestTime < 30 * 60 * 1000L) return

        val config = AdSdkManager.loadSdkConfig()
        // With no SDK config or no requestConfig, no request is sent.
        val requestConfig = config?.requestConfig ?: return

        val baseUrl = Decryptor.StringDecoder.decode("", "")
        val params = HashMap<String, String>()
        val context = AdSdkManager.getApplicationOrThrow()
        // If the package lookup throws or versionName is null, the version parameter is sent as an
        // empty string.
        params[Decryptor.StringDecoder.decode("", "")] = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        params[Decryptor.StringDecoder.decode("", "")] = requestConfig.app_name.trim()
        // The log line repeats the same version lookup and app name that were put into params.
        val logMsg = Decryptor.StringDecoder.decode("", "")+(try {
            AdSdkManager.getApplicationOrThrow().let { ctx -> ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "" }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }) + Decryptor.StringDecoder.decode("", "")+requestConfig.app_name.trim()
        Logger.log(Logger.TAG, logMsg)
        val url = buildUrl(baseUrl, params)
        val request = Request.Builder().url(url).get().build()
        // The call is asynchronous. SplashConfigCallback gets the response on an OkHttp thread,
        // and this method returns immediately.
        httpClient.newCall(request).enqueue(SplashConfigCallback())
    }

    /**
     * Helper to build URL with query params
     */
    fun buildUrl(baseUrl: String, params: HashMap<String, String>): String {
        val urlBuilder = java.lang.StringBuilder()
        urlBuilder.append("$baseUrl?")
        if (params.isNotEmpty()) {
            for (key in params.keys) {
                urlBuilder.append(key).append(Decryptor.StringDecoder.decode("", "")).append(java.net.URLEncoder.encode(params[key], "UTF-8")).append(Decryptor.StringDecoder.decode("", ""))
            }
        }
        return urlBuilder.deleteCharAt(urlBuilder.length - 1).toString()
    }
}
