/*
 * Plays the host app against WCommercialSDK. start builds an Activity, initialises the SDK with
 * the Robolectric Application, optionally registers itself as the callback, then drains the main
 * looper. Every callback becomes a short string in calls, so tests assert on exact text and on
 * order. Tests must call idle after any SDK call whose answer is posted to the main looper, such
 * as the BillingClient stub's replies.
 */
package testhost

import android.app.Activity
import android.os.Looper
import app.AdSdkManager
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A host as a test plays it: init in the Application, register in an Activity, record every callback. */
class TestHost : WCommercialSDKCallBack {
    val calls = ArrayList<String>()
    lateinit var activity: Activity

    fun start(register: Boolean = true): TestHost {
        // Reset before init so that a previous test's splash flag or registered callback does not
        // carry over.
        AdSdkManager.splashShown = false
        AdSdkManager.callback = null
        // setup drives the Activity through create, start and resume, so it is ready to be
        // registered.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WCommercialSDK.init(RuntimeEnvironment.getApplication())
        if (register) WCommercialSDK.registerSDKCallBack(activity, this)
        // Runs the tasks that init and register posted, such as the billing stub's connection and
        // query answers.
        idle()
        return this
    }

    /**
     * Runs every main-looper task that is due now. Delayed tasks need the clock advanced, as
     * StartupTest does with ShadowLooper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rec(s: String) { calls.add(s) }
    override fun onRewardVideoFinish(actualAdType: Int) = rec("onRewardVideoFinish")
    override fun onRewardVideoClose(actualAdType: Int) = rec("onRewardVideoClose")
    override fun onRewardVideoShow(actualAdType: Int) = rec("onRewardVideoShow")
    /**
     * The ad type is kept but the message is dropped; for example, a failure with type 2 records
     * "onRewardVideoShowFail 2".
     */
    override fun onRewardVideoShowFail(msg: String?, actualAdType: Int) = rec("onRewardVideoShowFail $actualAdType")
    override fun onInterstitialShow(actualAdType: Int) = rec("onInterstitialShow")
    override fun onInterstitialShowFail(msg: String?, actualAdType: Int) = rec("onInterstitialShowFail $actualAdType")
    override fun onInterstitialClose(actualAdType: Int) = rec("onInterstitialClose")
    override fun onBannerShow() = rec("onBannerShow")
    override fun onBannerShowFail(msg: String?) = rec("onBannerShowFail")
    override fun onBannerRemoved() = rec("onBannerRemoved")
    override fun onNativeShow() = rec("onNativeShow")
    override fun onNativeShowFail(msg: String?) = rec("onNativeShowFail")
    override fun onNativeRemoved() = rec("onNativeRemoved")
    override fun onCardAdShow() = rec("onCardAdShow")
    override fun onCardAdShowFail(msg: String?) = rec("onCardAdShowFail")
    override fun onCardAdRemoved() = rec("onCardAdRemoved")
    override fun onFbCancel() = rec("onFbCancel")
    override fun onFbError(msg: String) = rec("onFbError $msg")
    override fun onFbSuccess(msg: FaceBookInfo) = rec("onFbSuccess ${msg.id}")
    override fun onProductsFetched(productList: List<ProductInfo>) = rec("onProductsFetched ${productList.size}")
    /**
     * Records the type and count, for example "onPurchasedProductsFetched INAPP 0" when no in-app
     * purchases are owned; BillingJobsTest matches this text exactly.
     */
    override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) =
        rec("onPurchasedProductsFetched $productType ${purchases.size}")
    /**
     * Keeps the id, code and type name but drops the message, giving text such as "onPurchaseFail
     * remove_ads 1 USER_CANCELED".
     */
    override fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) =
        rec("onPurchaseFail $productId $errorCode $errorTypeName")
    override fun onPurchaseSuccess(purchases: PurchaseInfo) = rec("onPurchaseSuccess ${purchases.getProduct()}")
    override fun onReviewTriggerFail(errorMsg: String) = rec("onReviewTriggerFail")
    override fun onAdjustCallBack(isSuccess: Boolean) = rec("onAdjustCallBack $isSuccess")
    override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?) = rec("onFCMTokenCallBack $isSuccess $token")
    override fun onShareCallBack(isSuccess: Boolean, errorMsg: String?) = rec("onShareCallBack $isSuccess")
    override fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?) = rec("onBMSConfigCallBack $isSuccess")
}
