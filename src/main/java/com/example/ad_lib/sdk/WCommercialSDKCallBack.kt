/*
 * Defines the callbacks the SDK reports to its host. They cover ad show, failure and close or
 * removal for reward video, interstitial, banner, native and card ads. Further callbacks cover
 * Facebook login, product and purchase queries, review triggering, Adjust, FCM token, sharing and
 * remote config results.
 */
package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

interface WCommercialSDKCallBack {
    /**
     * Reward video callbacks default actualAdType to 1 and interstitial callbacks to 2.
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)
    fun onRewardVideoClose(actualAdType: Int = 1)
    fun onRewardVideoShow(actualAdType: Int = 1)
    fun onRewardVideoShowFail(msg: String?, actualAdType: Int = 1)

    fun onInterstitialShow(actualAdType: Int = 2)
    fun onInterstitialShowFail(msg: String?, actualAdType: Int = 2)
    fun onInterstitialClose(actualAdType: Int = 2)

    fun onBannerShow()
    fun onBannerShowFail(msg: String?)
    fun onBannerRemoved()

    fun onNativeShow()
    fun onNativeShowFail(msg: String?)
    fun onNativeRemoved()

    fun onCardAdShow()
    fun onCardAdShowFail(msg: String?)
    fun onCardAdRemoved()

    fun onFbCancel()
    fun onFbError(msg: String)
    fun onFbSuccess(msg: FaceBookInfo)

    fun onProductsFetched(productList: List<ProductInfo>)
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)
    fun onPurchaseFail(productId:String,errorCode: Int,errorTypeName: String,errorMsg:String)
    fun onPurchaseSuccess(purchases: PurchaseInfo)
    fun onReviewTriggerFail(errorMsg: String)
    /**
     * This is the only member with a default body, so implementers may leave it out.
     */
    fun onAdjustCallBack(isSuccess: Boolean) {
    }

    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?)

    fun onShareCallBack(isSuccess: Boolean, errorMsg: String?)

    fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?)

}
