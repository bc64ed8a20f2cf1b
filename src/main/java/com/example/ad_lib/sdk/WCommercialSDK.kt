/*
 * Exposes one facade for a host app over ads, billing, analytics, sharing, Facebook login,
 * vibration and stored flags, and holds no state of its own. Methods hand off to singleton
 * managers such as AdSdkManager, SdkConfigManager, BannerController, AdController, BillingTracker,
 * AnalyticsTracker and SharedPrefsStore, and those shared singletons link the calls together. init
 * must run first so the Application is stored. registerSDKCallBack then stores the current
 * activity as a soft reference and the callback that later failures and results are sent to. Many
 * methods check AdSdkManager.appInitialized and return early after a log line.
 */
package com.example.ad_lib.sdk

import Decryptor.StringDecoder

import app.AdController
import app.AdSdkManager
import app.BannerController
import app.InitCallback
import app.NativeRemovedCallback
import app.billing.BillingTracker
import app.billing.ProductCheckCoroutine
import app.config.SdkConfigManager
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import app.tracking.DeviceIdProvider
import app.tracking.GsonUtils
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import app.tracking.ShareUtils
import app.tracking.Vibration

import ads.callbacks.LevelPlayAdManager

import network.NetworkMonitor

import review.ReviewHelper

import facebook.FacebookLogin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils

import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.R
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.gson.JsonSyntaxException
import com.ironsource.mediationsdk.IronSource

import java.lang.ref.SoftReference

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

object WCommercialSDK {

    /**
     * 初始化函数，在首次使用SDK的时候，需要先初始化SDK
     */
    fun init(application: Application) {
        // The Application is stored before the process check, so getApplicationOrThrow has a value
        // in every process, while the full AdSdkManager.init runs only in the main process.
        AdSdkManager.application = application
        if (AdSdkManager.isMainProcess(application)) {
            AdSdkManager.init(application)
        }
    }


    /**
     * 初始化函数，在首次使用SDK的时候，需要先初始化SDK
     */
    fun init(application: Application, isTrackCrash: Boolean) {
        AdSdkManager.application = application
        if (AdSdkManager.isMainProcess(application)) {
            AdSdkManager.init(application)
        }
    }


    /**
     * 设置是否需要Log
     */
    fun setOpenLog(isOpenLog: Boolean) {
        AdSdkManager.debugMode = isOpenLog
    }

    /**
     * 注册SDK回调，保存当前Activity和回调，并处理线上配置结果
     */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        // The activity is saved before either early return, so activityRef always points at the
        // latest registered activity. loginFB, shareMessage and the analytics set-up in purchase
        // and onActivityResult call get() on it and handle a cleared reference.
        AdSdkManager.activityRef = SoftReference(activity)
        if (!AdSdkManager.isMainProcess(activity)) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        // If the app is not initialized, the callback is never stored. Later reports such as
        // onNativeShowFail or onPurchaseFail go through callback?. and are then dropped.
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        // 接受回调的地址赋值为当前初始化SDK的页面
        AdSdkManager.activityRef = SoftReference(activity)
        AdSdkManager.callback = adCallBack
        // A pending Adjust result that was flagged before any callback existed is delivered once
        // here. The flag is cleared first, so a later registration does not repeat it.
        if (AdSdkManager.pendingAdjustCallback) {
            AdSdkManager.pendingAdjustCallback = false
            adCallBack.onAdjustCallBack(true)
        }
        // A mutable boolean box that starts false and is handed to InitCallback, so the installed
        // callback can keep that flag between its own calls.
        val isFirstRequest = Ref.BooleanRef()
        SdkConfigManager.callback = InitCallback(isFirstRequest)
        val primaryConfig = SdkConfigManager.primaryConfig
        // With a non-empty primary config the callback fires at once with true. With no primary
        // config it fires with false only if the asset config was used. Otherwise nothing is
        // called here and the callback just stays installed on SdkConfigManager.
        if (primaryConfig.isNullOrEmpty()) {
            val initCallback = SdkConfigManager.callback
            if (SdkConfigManager.assetConfigUsed) {
                initCallback?.onCall(false)
            }
        } else {
            SdkConfigManager.callback?.onCall(true)
        }
    }

    /**
     * 广告归因素材
     */
    fun getUserPropertyCreative(): String {
        return AdSdkManager.getAdjustCreative()
    }

    /**
     * 获取广告归因广告系列
     */
    fun getUserPropertyCampaign(): String {
        var adjustCampaign: String
        // The result is never null: a missing attribution, or a campaign that is null or empty,
        // falls back to a decoded default.
        if (AdSdkManager.attribution == null) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            adjustCampaign = StringDecoder.decode("", "")
        } else {
            adjustCampaign = AdSdkManager.attribution!!.campaign ?: ""
            if (TextUtils.isEmpty(adjustCampaign)) {
                adjustCampaign = StringDecoder.decode("", "")
            }
        }
        return adjustCampaign
    }

    /**
     * 展示测试弹框
     */
    fun showMediationDebugger() {
        // Depends on init having stored the Application, because the AppLovin instance is looked
        // up from it.
        AppLovinSdk.getInstance(AdSdkManager.getApplicationOrThrow())
            .showMediationDebugger()
    }

    /**
     * 展示BANNER广告
     */
    fun showBannerAd() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        // The no-argument form always asks for location 0.
        BannerController.loadBanner(0)
    }

    /**
     * 展示BANNER广告
     */
    fun showBannerAd(location: Int) {
        BannerController.loadBanner(location)
    }

    /**
     * 隐藏BANNER广告
     */
    fun hideBannerAd() {
        BannerController.removeBanner()
    }

    /**
     * 展示NATIVE广告
     */
    fun showNative(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        // Calls that arrive within 800 ms of the last accepted call are dropped without updating
        // lastLoadTime. For example, with a last accepted call at 10,000 ms, a call at 10,500 ms
        // is dropped (500 < 800) and a call at 10,900 ms goes through.
        if ((System.currentTimeMillis() - AdSdkManager.lastLoadTime) < 800L) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        AdSdkManager.lastLoadTime = System.currentTimeMillis()
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        // Without a primary config, the failure goes to both the host callback and analytics, and
        // no BannerController state is touched.
        if (TextUtils.isEmpty(SdkConfigManager.primaryConfig)) {
            val message = StringDecoder.decode("", "")
            Logger.log(Logger.TAG, message)
            AdSdkManager.callback?.onNativeShowFail(message)
            AnalyticsTracker.trackEventType(AdStage.NATIVE_SHOW_FAIL)
            return
        }

        // Placement, padding and the showingNative flag are written before the readiness checks,
        // so whichever display path runs next can read them from BannerController. hideNative
        // clears the flag.
        BannerController.nativeLocation = location
        BannerController.nativeLeftRightPadding = leftRightPadding
        BannerController.nativeTopBottomPadding = topBottomPadding
        BannerController.showingNative = true

        // There are three outcomes. A ready ad is shown through a local event. If LevelPlay is
        // initialized, a regular event is dispatched instead. Otherwise the same failure reporting
        // as the missing-config case runs.
        if (AdController.isAdReady(StringDecoder.decode("", ""))) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AdController.dispatchLocalEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            return
        }

        if (LevelPlayAdManager.initialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AdController.dispatchEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            return
        }

        val message = StringDecoder.decode("", "")
        Logger.log(Logger.TAG, message)
        AdSdkManager.callback?.onNativeShowFail(message)
        AnalyticsTracker.trackEventType(AdStage.NATIVE_SHOW_FAIL)
    }

    /**
     * 隐藏NATIVE广告
     */
    fun hideNative() {
        // The flag is cleared whatever happens next. Views are removed only when the stored
        // entry's loaded ad is an IsNativeAd.
        BannerController.showingNative = false
        val entries = AdController.adEntries
        if (entries.containsKey(StringDecoder.decode("", ""))) {
            val state = entries[StringDecoder.decode("", "")]
            val loadedAd = state?.loadedAd
            if (loadedAd is IsNativeAd) {
                loadedAd.removeAdsFromActivity(true, NativeRemovedCallback())
            }
        }
    }

    /**
     * 展示激励视频广告
     */
    fun showRewardAd() {
        AdSdkManager.requestRewardVideo()
    }

    /**
     * 展示INTER广告
     */
    fun showInterAd() {
        AdSdkManager.requestInterstitial()
    }

    /**
     * 获取线上配置，没有时返回备用配置
     */
    fun getOnlineConfig(): String? {
        // Returns the primary config when it is non-empty, and otherwise the asset config text,
        // which may itself be null.
        return if (SdkConfigManager.primaryConfig.isNullOrEmpty()) SdkConfigManager.assetConfigText else SdkConfigManager.primaryConfig
    }

    /**
     * 购买商品.
     */
    fun purchase(activity: Activity, productId: String) {
        // The loading task is posted before the billing check. On the not-initialized path,
        // postDismissLoading pairs with it before the failure is reported with code 999999 and
        // PRODUCT_NOT_EXIST.
        AdSdkManager.postShowTask()
        if (!BillingTracker.initialized) {
            AdSdkManager.postDismissLoading()
            AdSdkManager.callback?.onPurchaseFail(
                productId,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringDecoder.decode("", "")
            )
            return
        }
        // BillingTracker.userId is given the product id before the purchase flow starts.
        BillingTracker.userId = productId
        val tracker = BillingTracker.sdkInstance
        if (AnalyticsTracker.enabled) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(StringDecoder.decode("", ""), productId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // If analytics is enabled but has no instance, it is set up lazily from the loaded
            // config's thConfig. It uses the live activity when there is one and the Application
            // otherwise. Any exception is only printed, so the purchase still goes ahead.
            if (AnalyticsTracker.sdkInstance == null) {
                try {
                    val config = AdSdkManager.loadSdkConfig()
                    config?.thConfig?.let { configData ->
                        val current = AdSdkManager.activityRef.get()
                        if (current != null) {
                            AnalyticsTracker.initSdk(current, configData)
                        } else {
                            AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), configData)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // enabled is read again after the set-up attempt, and the event is sent only if an
            // instance now exists.
            val sdkInstance = if (AnalyticsTracker.enabled) AnalyticsTracker.sdkInstance else null
            sdkInstance?.track(StringDecoder.decode("", ""), jsonObject)
        }
        tracker.purchase(activity, productId)
        // The product check runs on the IO dispatcher in a new CoroutineScope that is not tied to
        // the activity's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            ProductCheckCoroutine().checkProducts()
        }
    }

    /**
     * 订阅商品.
     */
    fun subscribe(activity: Activity, productId: String) {
        // Same guard and failure report as purchase, but with no loading task posted and no
        // analytics event.
        if (!BillingTracker.initialized) {
            AdSdkManager.postDismissLoading()
            AdSdkManager.callback?.onPurchaseFail(
                productId,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringDecoder.decode("", "")
            )
            return
        }
        BillingTracker.userId = productId
        val tracker = BillingTracker.sdkInstance
        tracker.subscribe(activity, productId)
        CoroutineScope(Dispatchers.IO).launch {
            ProductCheckCoroutine().checkProducts()
        }
    }

    /**
     * 判断内购商品是否购买成功.
     *
     * @param productId skuId编码
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        // The preference key is a decoded prefix joined with productId. A product that was never
        // stored reads as false.
        return SharedPrefsStore.getInstance().prefs.getBoolean(StringDecoder.decode("", "") + productId, false)
    }

    /**
     * 判断订阅商品是否购买成功.
     *
     * @param productId skuId编码
     */
    fun isSubscribeValid(productId: String): Boolean {
        return AdSdkManager.isPurchased(productId)
    }

    /**
     * 获取商品信息.
     */
    fun getProductList(): List<ProductInfo> {
        return BillingTracker.subscriptionIds
    }

    /**
     * 获取购买商品信息以及购买状态.
     */
    fun getPurchaseInfoList(): List<PurchaseInfo> {
        // Pending purchases come first, then entries from productIds. The combined list is new and
        // duplicates are not removed.
        val result = ArrayList<PurchaseInfo>()
        val pending = BillingTracker.pendingPurchases
        if (pending.isNotEmpty()) {
            result.addAll(pending)
        }
        val purchased = BillingTracker.productIds
        if (purchased.isNotEmpty()) {
            result.addAll(purchased)
        }
        return result
    }

    /**
     * 评价功能.
     */
    fun requestReview(activity: Activity) {
        ReviewHelper.requestReview(activity)
    }

    /**
     * 请求FCM TOKEN.
     */
    fun requestFCMToken() {
        AdSdkManager.requestFcmToken(true)
    }

    /**
     * 处理Firebase 推送请求.
     */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AdSdkManager.scheduleIntentLaunch(activity, messageIntent)
    }

    /**
     * 权限列表返回函数.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 999 is handled. An empty grant array, which a cancelled request
        // returns, is logged the same way as a denial.
        if (999 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            } else {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * Activity结果回调.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded to the Facebook login and share callback managers first. Each
        // is skipped when its manager is null.
        val facebookCallback = FacebookLogin.callbackManager
        facebookCallback?.onActivityResult(requestCode, resultCode, data)
        val shareCallback = ShareUtils.callbackManager
        shareCallback?.onActivityResult(requestCode, resultCode, data)
        // For request code 999999, success is reported to the host whatever resultCode is, and
        // resultCode is only logged. The share method index is then tracked, using the same lazy
        // analytics set-up as purchase.
        if (requestCode == 999999) {
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + resultCode)
            AdSdkManager.callback?.onShareCallBack(true, null)
            val index = ShareUtils.getShareMethodIndex()
            if (AnalyticsTracker.enabled) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(StringDecoder.decode("", ""), index)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (AnalyticsTracker.sdkInstance == null) {
                    try {
                        val config = AdSdkManager.loadSdkConfig()
                        config?.thConfig?.let { configData ->
                            val holder = AdSdkManager.activityRef.get()
                            if (holder != null) {
                                AnalyticsTracker.initSdk(holder, configData)
                            } else {
                                AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), configData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val sdkInstance = if (AnalyticsTracker.enabled) AnalyticsTracker.sdkInstance else null
                sdkInstance?.track(StringDecoder.decode("", ""), jsonObject)
            }
        }
    }

    /**
     * 生命周期resume调用.
     */
    fun onResume(activity: Activity) {
        // Forwards the lifecycle to IronSource. The host must call this and onPause from its
        // activity.
        IronSource.onResume(activity)
    }

    /**
     * 生命周期pause调用.
     */
    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    /**
     * sdk销毁清理.
     */
    fun onDestroy() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        // Cancels any pending timeout. The billing connection is ended only when a client exists
        // and reports ready. The network monitor is always unregistered.
        AdSdkManager.timeoutTimer?.cancel()
        if (BillingTracker.initialized) {
            val tracker = BillingTracker.sdkInstance
            val client = tracker.billingClient
            if (client != null && client.isReady()) {
                tracker.logStatus(StringDecoder.decode("", ""))
                tracker.billingClient?.endConnection()
            }
        }
        NetworkMonitor.unregister()
    }

    /**
     * 振动指定时长
     */
    fun vibrate(milliseconds: Long) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        // The vibration methods do nothing before initialization because they need the stored
        // Application.
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        Vibration.vibrate(AdSdkManager.getApplicationOrThrow(), milliseconds)
    }

    /**
     * 按模式振动
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        Vibration.vibratePattern(AdSdkManager.getApplicationOrThrow(), pattern, repeat)
    }

    /**
     * 取消振动
     */
    fun vibrateCancel() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        Vibration.cancelVibration(AdSdkManager.getApplicationOrThrow())
    }

    /**
     * 获取GAID
     */
    fun getGaId(): String? {
        // Before initialization this returns "". After it, the result can be null if neither the
        // cached value nor the preference holds an id.
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return ""
        }
        // A missing cached id is filled once from preferences and kept in DeviceIdProvider for
        // later calls.
        if (TextUtils.isEmpty(DeviceIdProvider.deviceId)) {
            val store = SharedPrefsStore.getInstance()
            DeviceIdProvider.deviceId = store.prefs.getString(StringDecoder.decode("", ""), null)
        }
        return DeviceIdProvider.deviceId
    }

    /**
     * 调出FB登陆页
     */
    fun loginFB() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        // If the soft reference has been cleared, login is skipped without any report.
        val origin = AdSdkManager.activityRef.get()
        if (origin != null) {
            FacebookLogin.login(origin)
        }
    }

    /**
     * 获取FB登录信息
     */
    fun getFaceBookInfo(): FaceBookInfo? {
        val store = SharedPrefsStore.getInstance()
        val json = store.prefs.getString(StringDecoder.decode("", ""), null)
        // A missing or empty stored JSON returns null. Malformed JSON also returns null after its
        // stack trace is printed.
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val clazz = FaceBookInfo::class.java
        return try {
            GsonUtils.fromJson(json, clazz) as FaceBookInfo?
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 设置开屏广告Disable
     */
    fun setSplashAdDisable(isRemoveAd: Boolean) {
        // saveBoolean takes the value first and the key second.
        SharedPrefsStore.getInstance().saveBoolean(isRemoveAd, StringDecoder.decode("", ""))
    }

    /**
     * 判断开屏广告是否Disable
     */
    fun isSplashAdDisable(): Boolean {
        val store = SharedPrefsStore.getInstance()
        // Reads false until setSplashAdDisable has stored a value.
        return store.prefs.getBoolean(StringDecoder.decode("", ""), false)
    }

    /**
     * 分享文本
     *
     * @param shareTitle  标题
     * @param shareUrl    分享内容
     * @param shareMethod 分享类型
     */
    fun shareMessage(shareTitle: String, shareUrl: String, shareMethod: ShareMethod) {
        if (!AdSdkManager.appInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }
        // Sharing is skipped without a report when the registered activity is gone.
        val origin = AdSdkManager.activityRef.get()
        if (origin != null) {
            ShareUtils.share(origin, shareTitle, shareUrl, shareMethod)
        }
    }

    /**
     * 获取SDK版本号
     */
    fun getSDKVersionName(context: Context): String {
        // The version comes from a string resource in this library, resolved through the given
        // context.
        return context.getString(R.string.wonder_os_google_version)
    }

    /**
     * 获取国家编码
     */
    fun getCountryCode(): String {
        val store = SharedPrefsStore.getInstance()
        // A missing key returns the default "".
        return store.prefs.getString(StringDecoder.decode("", ""), "")!!
    }

}
