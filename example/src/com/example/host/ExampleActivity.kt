/*
 * Drives the SDK from a host screen. onCreate registers a PrintingCallback and then queues one
 * named lambda per SDK call into jobs, but runs none of them. runJobs later runs the jobs in the
 * order they were added and calls settle after each one, so the callbacks a job causes are printed
 * under that job's name. If a job throws, its exception is printed and the loop goes on. The
 * lifecycle overrides forward resume, pause, activity results and destroy to the SDK. The SDK
 * hears of pause and destroy before the superclass does, and of resume after it.
 */
package com.example.host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ShareMethod

/** The host's first screen: registers for callbacks, then uses each job of the SDK once. */
class ExampleActivity : Activity() {
    /**
     * Name and call pairs, kept in the order onCreate adds them, which is also the order runJobs
     * uses.
     */
    private val jobs = ArrayList<Pair<String, () -> Unit>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any job can run, so every callback that a job triggers gets printed.
        WCommercialSDK.registerSDKCallBack(this, PrintingCallback())
        job("showBannerAd") { WCommercialSDK.showBannerAd() }
        job("hideBannerAd") { WCommercialSDK.hideBannerAd() }
        job("showNative") { WCommercialSDK.showNative(0, 20, 40) }
        job("hideNative") { WCommercialSDK.hideNative() }
        job("showRewardAd") { WCommercialSDK.showRewardAd() }
        job("showInterAd") { WCommercialSDK.showInterAd() }
        // Lines starting with "    = " show a job's return value, set apart from the "    <- "
        // lines that PrintingCallback prints.
        job("getProductList") { println("    = " + WCommercialSDK.getProductList().map { it.getProduct() }) }
        job("purchase") { WCommercialSDK.purchase(this, "remove_ads") }
        job("subscribe") { WCommercialSDK.subscribe(this, "vip_month") }
        job("getPurchaseInfoList") { println("    = " + WCommercialSDK.getPurchaseInfoList().size + " purchases") }
        job("isNonConsumablePurchased") { println("    = " + WCommercialSDK.isNonConsumablePurchased("remove_ads")) }
        job("isSubscribeValid") { println("    = " + WCommercialSDK.isSubscribeValid("vip_month")) }
        job("shareMessage") { WCommercialSDK.shareMessage("Try this", "https://example.com", ShareMethod.Type_FaceBook) }
        job("loginFB") { WCommercialSDK.loginFB() }
        job("getFaceBookInfo") { println("    = " + WCommercialSDK.getFaceBookInfo()) }
        job("requestReview") { WCommercialSDK.requestReview(this) }
        job("requestFCMToken") { WCommercialSDK.requestFCMToken() }
        job("initFirebaseMessage") { WCommercialSDK.initFirebaseMessage(this, Intent().putExtra("from", "push")) }
        job("getGaId") { println("    = " + WCommercialSDK.getGaId()) }
        job("getCountryCode") { println("    = " + WCommercialSDK.getCountryCode()) }
        job("getOnlineConfig") { println("    = " + WCommercialSDK.getOnlineConfig()) }
        job("getUserPropertyCampaign") { println("    = " + WCommercialSDK.getUserPropertyCampaign()) }
        job("getSDKVersionName") { println("    = " + WCommercialSDK.getSDKVersionName(this)) }
        job("showMediationDebugger") { WCommercialSDK.showMediationDebugger() }
        job("setSplashAdDisable") { WCommercialSDK.setSplashAdDisable(true) }
        job("isSplashAdDisable") { println("    = " + WCommercialSDK.isSplashAdDisable()) }
        job("vibrate") { WCommercialSDK.vibrate(100L) }
    }

    /**
     * Only records the pair; nothing runs until runJobs is called.
     */
    private fun job(name: String, call: () -> Unit) {
        jobs.add(name to call)
    }

    /** Runs each job in turn; [settle] lets the SDK's callbacks arrive before the next one. */
    fun runJobs(settle: () -> Unit) {
        for ((name, call) in jobs) {
            println("-> $name")
            try {
                call()
                // settle sits inside the try, so an exception thrown while draining callbacks is
                // also reported under this job's name, and the remaining jobs still run.
                settle()
            } catch (e: Exception) {
                println("    !! $e")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        WCommercialSDK.onResume(this)
    }

    override fun onPause() {
        // The SDK hears of the pause before the superclass handles it, the reverse of the order in
        // onResume.
        WCommercialSDK.onPause(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WCommercialSDK.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        WCommercialSDK.onDestroy()
        super.onDestroy()
    }
}
