/*
 * Implements every WCommercialSDKCallBack method by printing its name and arguments through say.
 * Each line carries the prefix "    <- " so the output reads as calls coming back from the SDK.
 * Arguments go through string templates, so a null message prints as null. Product and purchase
 * lists are mapped to their product ids first, because ProductInfo and PurchaseInfo do not
 * override toString.
 */
package com.example.host

import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/** Prints every call the SDK makes back to the host. */
class PrintingCallback : WCommercialSDKCallBack {
    /**
     * Writes to standard output, the same stream the job markers use, so each callback appears
     * under the job that triggered it once the looper is drained.
     */
    private fun say(text: String) = println("    <- $text")
    override fun onRewardVideoFinish(actualAdType: Int) = say("onRewardVideoFinish($actualAdType)")
    override fun onRewardVideoClose(actualAdType: Int) = say("onRewardVideoClose($actualAdType)")
    override fun onRewardVideoShow(actualAdType: Int) = say("onRewardVideoShow($actualAdType)")
    /**
     * actualAdType prints as a number; AdSdkManager passes 1 for reward video failures and 2 for
     * interstitial failures.
     */
    override fun onRewardVideoShowFail(msg: String?, actualAdType: Int) = say("onRewardVideoShowFail($msg, $actualAdType)")
    override fun onInterstitialShow(actualAdType: Int) = say("onInterstitialShow($actualAdType)")
    override fun onInterstitialShowFail(msg: String?, actualAdType: Int) = say("onInterstitialShowFail($msg, $actualAdType)")
    override fun onInterstitialClose(actualAdType: Int) = say("onInterstitialClose($actualAdType)")
    override fun onBannerShow() = say("onBannerShow()")
    override fun onBannerShowFail(msg: String?) = say("onBannerShowFail($msg)")
    override fun onBannerRemoved() = say("onBannerRemoved()")
    override fun onNativeShow() = say("onNativeShow()")
    override fun onNativeShowFail(msg: String?) = say("onNativeShowFail($msg)")
    override fun onNativeRemoved() = say("onNativeRemoved()")
    override fun onCardAdShow() = say("onCardAdShow()")
    override fun onCardAdShowFail(msg: String?) = say("onCardAdShowFail($msg)")
    override fun onCardAdRemoved() = say("onCardAdRemoved()")
    override fun onFbCancel() = say("onFbCancel()")
    override fun onFbError(msg: String) = say("onFbError($msg)")
    override fun onFbSuccess(msg: FaceBookInfo) = say("onFbSuccess($msg)")
    override fun onProductsFetched(productList: List<ProductInfo>) = say("onProductsFetched(${productList.map { it.getProduct() }})")
    override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) =
        say("onPurchasedProductsFetched($productType, ${purchases.map { it.getProduct() }})")
    override fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) =
        say("onPurchaseFail($productId, $errorCode, $errorTypeName, $errorMsg)")
    /**
     * Only the product id is printed, although the purchase also carries its type, product info
     * and state.
     */
    override fun onPurchaseSuccess(purchases: PurchaseInfo) = say("onPurchaseSuccess(${purchases.getProduct()})")
    override fun onReviewTriggerFail(errorMsg: String) = say("onReviewTriggerFail($errorMsg)")
    override fun onAdjustCallBack(isSuccess: Boolean) = say("onAdjustCallBack($isSuccess)")
    override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?) = say("onFCMTokenCallBack($isSuccess, $token, $errorMsg)")
    override fun onShareCallBack(isSuccess: Boolean, errorMsg: String?) = say("onShareCallBack($isSuccess, $errorMsg)")
    override fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?) = say("onBMSConfigCallBack($isSuccess, $configJsonStr)")
}
