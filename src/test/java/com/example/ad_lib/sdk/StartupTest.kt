/*
 * Covers SDK start-up: init reading the host config, the config request callback, consent, network
 * monitoring, Adjust attribution and registering before init. Tests either call callback objects
 * directly with hand-built inputs or start a TestHost. They then inspect the static state of
 * AdSdkManager, SdkConfigManager and the stubs.
 */
package com.example.ad_lib.sdk

import ads.ConsentHelper
import ads.appopen.AppOpenAdProvider
import ads.callbacks.LevelPlayAdManager
import app.AdSdkManager
import app.BannerController
import app.config.SdkConfigManager
import app.config.SplashConfigCallback
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.example.ad_lib.sdk.bean.WCallback
import com.google.android.ump.ConsentInformation
import network.ConnectivityCallback
import network.NetworkMonitor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import testhost.TestHost
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun initReadsTheHostConfigAndTheVersionComesFromTheLibrary() {
        val app = RuntimeEnvironment.getApplication()
        // register = false because only init is under test here.
        TestHost().start(register = false)

        assertTrue(AdSdkManager.appInitialized)
        assertEquals("test-app-key", AdSdkManager.loadSdkConfig()?.isAppKey)
        assertEquals("1.0.0", WCommercialSDK.getSDKVersionName(app))
        // The Adjust stub keeps the config passed to initSdk, so this reads the token that init
        // gave Adjust.
        assertEquals("adjust-token", Adjust.config?.appToken)
    }

    @Test
    fun configResultReachesTheHostOnceThenConsentStartsTheAdNetworks() {
        LevelPlayAdManager.initialized = false // on a device without Play services: no advertiser id
        val host = TestHost().start()
        // The call is only passed to the callback and never executed, so the address is never
        // contacted.
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:9/").build())
        // Two failures in a row must still give the host a single onBMSConfigCallBack false, as
        // the filtered list below requires.
        SplashConfigCallback().onFailure(call, IOException("offline"))
        SplashConfigCallback().onFailure(call, IOException("offline again"))
        host.idle()

        assertEquals(listOf("onBMSConfigCallBack false"), host.calls.filter { it.startsWith("onBMS") })
        assertTrue(LevelPlayAdManager.initialized)
        assertTrue(AppOpenAdProvider.launched)
        assertTrue(BannerController.adManagers.containsValue(AppOpenAdProvider))
    }

    @Test
    fun aServerErrorIsHandledLikeAFailedRequestAndRetried() {
        val host = TestHost().start()
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:9/").build())
        val rate = SdkConfigManager.retryCount
        // A 500 response with an empty body is fed to onResponse as if the server had answered.
        val response = Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1)
            .code(500).message("Server Error").body("".toResponseBody()).build()
        SplashConfigCallback().onResponse(call, response)
        host.idle()

        // The delta 0.0 demands an exact step of one: a count of 2 before must read 3 after.
        assertEquals(rate + 1, SdkConfigManager.retryCount, 0.0)
        assertTrue(host.calls.contains("onBMSConfigCallBack false"))
    }

    @Test
    fun aConsentFormThatEndsWithoutAdsStillAnswersTheCaller() {
        val results = ArrayList<Any>()
        ConsentHelper.resultCallback = object : WCallback { override fun onCall(data: Any) { results.add(data) } }
        // A fresh ConsentInformation with a null error is expected to produce exactly one callback
        // carrying false.
        ConsentHelper.handleConsentResult(ConsentInformation(), null)
        assertEquals(listOf<Any>(false), results)
    }

    @Test
    fun losingOneOfTwoNetworksKeepsTheSdkOnline() {
        NetworkMonitor.connectionState.value = true
        val callback = ConnectivityCallback()
        // The distinct net ids 1 and 2 let the callback tell the two networks apart.
        val wifi = ShadowNetwork.newInstance(1)
        val cellular = ShadowNetwork.newInstance(2)
        callback.onAvailable(wifi)
        callback.onAvailable(cellular)
        callback.onLost(wifi)
        // The main looper is idled so that any state change posted to it is applied before the
        // value is read.
        ShadowLooper.idleMainLooper()
        // Two networks were available and wifi was lost. One network remains, so the state stays
        // true; losing cellular next leaves none and turns it false.
        assertTrue(NetworkMonitor.connectionState.value!!)

        callback.onLost(cellular)
        ShadowLooper.idleMainLooper()
        assertFalse(NetworkMonitor.connectionState.value!!)
    }

    @Test
    fun attributionIsReportedByTheCountdownAndReadByTheHost() {
        // deliverAttribution only reaches the listener held in the Adjust stub's config, so this
        // test relies on the start below setting that config.
        AdSdkManager.adjustInitialized = false
        val host = TestHost().start()
        val attribution = AdjustAttribution().apply { campaign = "spring"; creative = "banner-a" }
        Adjust.deliverAttribution(attribution)
        // Advances the main looper clock by 16 seconds so that tasks delayed up to that long run
        // before the checks.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)

        assertTrue(host.calls.contains("onAdjustCallBack true"))
        assertEquals("spring", WCommercialSDK.getUserPropertyCampaign())
        assertEquals("banner-a", WCommercialSDK.getUserPropertyCreative())
    }

    @Test
    fun registerBeforeInitOnlyLogs() {
        AdSdkManager.appInitialized = false
        val host = TestHost()
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // callback is cleared first so the identity check shows that register did not store the
        // host.
        AdSdkManager.callback = null
        WCommercialSDK.registerSDKCallBack(activity, host)
        assertFalse(AdSdkManager.callback === host)
    }
}
