/*
 * Holds the SDK's process-wide state and starts its parts. init stores the application and reads
 * the host config once. It then starts analytics, the advertising-id lookup, billing, network
 * monitoring and remote config, each behind startPart so that one failure does not stop the rest,
 * and finally marks appInitialized. initSdk needs a live activity in activityRef and starts the ad
 * networks. Full-screen requests show a loading dialog first, then either dispatch the ad or
 * report a failure through callback together with the ad type. The billing state that isPurchased
 * reads is filled in by PurchaseFlow through BillingTracker.
 */
package app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ads.appopen.AppOpenAdProvider
import ads.appopen.MobileAdsInitializer
import ads.callbacks.LevelPlayAdManager
import app.billing.BillingTracker
import app.billing.PurchaseFlow
import app.config.SdkConfigManager
import app.tracking.AnalyticsTracker
import app.tracking.GsonUtils
import app.tracking.Logger
import app.tracking.ThreadUtils
import app.tracking.fetchAdvertisingId
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.firebase.MyWorker
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.SkuProductType
import com.google.firebase.messaging.FirebaseMessaging
import Decryptor.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.loading.LoadingDialog
import java.lang.ref.SoftReference
import kotlin.jvm.internal.Ref

/**
 * 全局状态：宿主的 Application、当前 Activity、回调与各子模块的启动。
 */
object AdSdkManager {
    @JvmField var application: Application? = null
    /**
     * A soft reference, so the manager does not keep the host's activity alive; every reader must
     * handle get() returning null.
     */
    @JvmField var activityRef: SoftReference<Activity> = SoftReference(null)
    /**
     * Null until it is set; every call on it in this object uses ?., so events that happen before
     * then are dropped.
     */
    @JvmField var callback: WCommercialSDKCallBack? = null
    @JvmField var debugMode = false
    @JvmField var appInitialized = false
    @JvmField var attribution: AdjustAttribution? = null
    /**
     * Records that an attribution arrived while callback was still null.
     */
    @JvmField var pendingAdjustCallback = false
    @JvmField var adjustInitialized = false
    @JvmField var timeoutTimer: AdjustCountdown? = null
    @JvmField var lastLoadTime = 0L
    @JvmField var splashShown = false
    @JvmField var fallbackKeys: List<String>? = null

    private var sdkConfig: SDKConfig? = null
    private var loadingDialog: LoadingDialog? = null

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null or may not list this pid; in either case name stays
        // null.
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        // A null name counts as the main process, so an unknown answer does not block main-process
        // work.
        return name == null || name == context.packageName
    }

    @JvmStatic
    fun getApplicationOrThrow(): Application = application ?: throw IllegalStateException("WCommercialSDK.init was not called")

    // 宿主 assets 中的 wsdk_config.json，只读一次
    @JvmStatic
    fun loadSdkConfig(): SDKConfig? {
        // Cached after the first successful parse. A missing or unreadable file leaves it null, so
        // each later call tries the file again.
        if (sdkConfig == null) {
            try {
                // getApplicationOrThrow throws if init has not run; that exception is caught below
                // as well, and null is returned.
                val text = getApplicationOrThrow().assets.open("wsdk_config.json").bufferedReader().use { it.readText() }
                sdkConfig = GsonUtils.fromJson(text, SDKConfig::class.java) as SDKConfig?
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return sdkConfig
    }

    fun init(app: Application) {
        application = app
        val config = loadSdkConfig()
        fallbackKeys = config?.fool
        startPart { AnalyticsTracker.initSdk(app, config?.thConfig) }
        // Runs on Dispatchers.IO so the lookup does not run on the caller's thread; init returns
        // without waiting for it.
        CoroutineScope(Dispatchers.IO).launch { startPart { app.fetchAdvertisingId(Ref.ObjectRef()) } }
        // Billing starts only when the config has a gpConfig; constructing PurchaseFlow connects
        // to the store straight away.
        config?.gpConfig?.let { gp -> startPart { PurchaseFlow(app, gp) } }
        startPart { network.NetworkMonitor.register() }
        startPart { SdkConfigManager.requestConfigUpdate() }
        // Lifecycle observers must be added on the main thread, hence the hop through
        // runOnUiThread.
        ThreadUtils.runOnUiThread { ProcessLifecycleOwner.get().lifecycle.addObserver(SplashManager) }
        // Runs outside startPart, so an exception from it propagates out of init and
        // appInitialized stays false.
        FoolAppCheckTask().run()
        appInitialized = true
    }

    // 一个部分启动失败时记录下来，其余部分照常启动
    private inline fun startPart(part: () -> Unit) {
        try {
            part()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun initAdjust() {
        // A repeat call returns at once. A missing config or token also returns, but without
        // setting the flag, so a later call can try again.
        if (adjustInitialized) return
        val token = loadSdkConfig()?.ajConfig?.token ?: return
        // debugMode selects Adjust's sandbox environment; otherwise production is used.
        val environment = if (debugMode) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(getApplicationOrThrow(), token.trim(), environment)
        config.setOnAttributionChangedListener { result ->
            attribution = result
            // True when the attribution arrived before any callback was registered, false once one
            // exists.
            pendingAdjustCallback = callback == null
        }
        Adjust.initSdk(config)
        adjustInitialized = true
        // The countdown is created and started on the main thread, after Adjust has been
        // initialised.
        ThreadUtils.runOnUiThread { timeoutTimer = AdjustCountdown().also { it.start() } }
    }

    fun getAdjustCreative(): String = attribution?.creative ?: ""

    fun initSdk() {
        // Without a live activity in activityRef nothing starts, not even the manager
        // registrations below.
        val activity = activityRef.get() ?: return
        val appKey = loadSdkConfig()?.isAppKey?.trim() ?: ""
        // Both ad managers are registered in BannerController.adManagers, under the keys decode
        // returns, before their networks are initialised.
        BannerController.adManagers[StringDecoder.decode("", "")] = LevelPlayAdManager
        BannerController.adManagers[StringDecoder.decode("", "")] = AppOpenAdProvider
        startPart { LevelPlayAdManager.initialize(activity, appKey) }
        startPart { AppOpenAdProvider.initialize(activity, appKey) }
        startPart { MobileAdsInitializer(activity).initialize() }
        CuteAppCheckTask().run()
    }

    fun requestRewardVideo() {
        // Ad type 1 is reward video; the same number is passed to the host's failure callback.
        requestFullScreen(StringKeys.indexToKey(1)) { callback?.onRewardVideoShowFail(it, 1) }
    }

    fun requestInterstitial() {
        requestFullScreen(StringKeys.indexToKey(2)) { callback?.onInterstitialShowFail(it, 2) }
    }

    /**
     * The loading dialog is posted first. A ready ad then goes to dispatchLocalEvent. Otherwise,
     * if LevelPlay has initialised, dispatchEvent is used. Otherwise the dialog is dismissed and
     * onFail receives the message. Example: calling requestInterstitial before initSdk ends in
     * onInterstitialShowFail("ad sdk not initialized", 2).
     */
    private fun requestFullScreen(key: String, onFail: (String) -> Unit) {
        postShowTask()
        if (AdController.isAdReady(key)) {
            AdController.dispatchLocalEvent(key, key)
            return
        }
        if (LevelPlayAdManager.initialized) {
            AdController.dispatchEvent(key, key)
            return
        }
        val message = "ad sdk not initialized"
        Logger.log(Logger.TAG, message)
        postDismissLoading()
        onFail(message)
    }

    @JvmStatic
    fun postShowTask() {
        ThreadUtils.runOnUiThread {
            val activity = activityRef.get()
            // Keeps at most one dialog: a new one is made only when none is held and the activity
            // is present and not finishing.
            if (loadingDialog == null && activity != null && !activity.isFinishing) {
                loadingDialog = LoadingDialog(0, activity).also { it.show() }
            }
        }
    }

    @JvmStatic
    fun postDismissLoading() {
        ThreadUtils.runOnUiThread {
            loadingDialog?.dismiss()
            // Cleared so the next postShowTask can create a fresh dialog.
            loadingDialog = null
        }
    }

    /**
     * True only for a subscription product recorded in BillingTracker.productIds with
     * purchaseState 1; products of other types never match.
     */
    fun isPurchased(productId: String): Boolean = BillingTracker.productIds.any {
        it.getProduct() == productId && it.getSkuProductType() == SkuProductType.SUBSCRIPTION && it.purchaseState == 1
    }

    fun requestFcmToken(notify: Boolean) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!notify) return@addOnCompleteListener
            if (task.isSuccessful) callback?.onFCMTokenCallBack(true, task.result, null)
            else callback?.onFCMTokenCallBack(false, null, task.exception?.message)
        }
    }

    // 推送打开的 Intent：其 extras 交给 WorkManager 运行 MyWorker
    fun scheduleIntentLaunch(activity: Activity, intent: Intent) {
        // An intent without extras schedules nothing.
        val extras = intent.extras ?: return
        val data = Data.Builder()
        // Every extra is stored as its toString text, and a null value as a null string, so
        // MyWorker receives all extras as strings.
        for (key in extras.keySet()) data.putString(key, extras.get(key)?.toString())
        val request = OneTimeWorkRequest.Builder(MyWorker::class.java).setInputData(data.build()).build()
        WorkManager.getInstance(activity).enqueue(request)
    }
}
