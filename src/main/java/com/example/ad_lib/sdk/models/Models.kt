/*
 * Wraps billing data for the host. ProductInfo reads each field from ProductDetails on every call.
 * PurchaseInfo holds a purchase's product id, type, optional product info and raw state, as
 * PurchaseFlow builds them. BillingResponse carries an error type, a response code and a debug
 * message to the error handler.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.SkuProductType

// A product as the store describes it: its name and its one-time or subscription offer prices
class ProductInfo(private val details: ProductDetails) {
    fun getProduct(): String = details.productId
    fun getName(): String = details.name
    fun getOneTimePurchaseOfferDetails(): ProductDetails.OneTimePurchaseOfferDetails? = details.oneTimePurchaseOfferDetails
    fun getSubscriptionOfferDetails(): List<ProductDetails.SubscriptionOfferDetails>? = details.subscriptionOfferDetails
}

// A purchase of one product, with its type, its product info and its purchase state
class PurchaseInfo(
    private val product: String,
    private val skuProductType: SkuProductType,
    private val productInfo: ProductInfo?,
    val purchaseState: Int
) {
    fun getProduct(): String = product
    fun getSkuProductType(): SkuProductType = skuProductType
    fun getProductInfo(): ProductInfo? = productInfo
}

class BillingResponse(val errorType: ErrorType?, val responseCode: Int, val debugMessage: String)
