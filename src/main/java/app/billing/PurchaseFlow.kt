/*
 * Drives Google Play Billing for the configured product ids. Constructing an instance registers it
 * in BillingTracker, builds the client with this object as the purchase listener, and connects.
 * queryProducts asks for details of one product type. onProductDetails caches each answer in
 * details and mirrors it into BillingTracker, and the first answer of each connection also queries
 * owned purchases. New and owned purchases both pass through handlePurchase, which verifies the
 * signature, consumes or acknowledges, and records the result. Every failure becomes a
 * BillingResponse handed to BillingErrorHandler.
 */
package app.billing

import Decryptor.StringDecoder
import android.app.Activity
import android.app.Application
import app.AdSdkManager
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import app.tracking.ThreadUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * 持有 BillingClient：连接与重连、查询商品与已购、发起购买，并处理购买结果。
 */
class PurchaseFlow(app: Application, private val config: GpConfig) : PurchasesUpdatedListener {
    @JvmField var connected = false
    @JvmField var billingClient: BillingClient? = null
    /**
     * Points at onProductDetails; when null, queryProducts returns without querying.
     */
    @JvmField var productCallback: ((BillingResult, List<ProductDetails>) -> Unit)? = ::onProductDetails
    /**
     * Product details keyed by product id; launch can start a flow only for ids present here.
     */
    private val details = HashMap<String, ProductDetails>()
    private var retryCount = 0
    /**
     * Reset by each connect, so owned purchases are queried once per connection.
     */
    private var ownedQueried = false

    init {
        BillingTracker.sdkInstance = this
        // The Billing library requires enablePendingPurchases before build; pending purchases are
        // then kept in pendingPurchases by handlePurchase.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build()
        connect()
    }

    /**
     * Drops null beans and beans without a productId; a null list gives an empty list.
     */
    private fun ids(list: List<ProduceBean?>?): List<String> = list.orEmpty().mapNotNull { it?.productId }

    fun connect() {
        ownedQueried = false
        // Consumable and non-consumable ids are both queried as in-app products; subscription ids
        // go in a list of their own.
        val inApp = ArrayList(ids(config.consumableIds) + ids(config.nonConsumableIds))
        billingClient?.startConnection(BillingSetupListener(this, inApp, ArrayList(ids(config.subscribeIds))))
    }

    fun logStatus(message: String) {
        Logger.log(Logger.TAG, message)
    }

    // 连接失败或断开后按 2^n 秒重连，最多 5 次
    fun retryConnection() {
        // Marks billing as not ready on every failure, even after the retries are used up.
        BillingTracker.initialized = false
        if (retryCount >= 5) return
        // The count is raised before the shift, so the waits are 2, 4, 8, 16 and 32 seconds; a
        // sixth call returns without scheduling anything.
        retryCount++
        ThreadUtils.mainHandler.postDelayed({ connect() }, 1000L shl retryCount)
    }

    fun queryProducts(productType: String, skus: List<*>) {
        // Reaching here means the connection worked, so the retry count starts over.
        retryCount = 0
        BillingTracker.initialized = connected
        val callback = productCallback ?: return
        // skus must hold strings only; any other element throws ClassCastException in the map.
        billingClient?.queryProductDetailsAsync(productType, skus.map { it as String }) { result, list -> callback(result, list) }
    }

    private fun onProductDetails(result: BillingResult, list: List<ProductDetails>) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            BillingErrorHandler.handleError(this, response(result))
            return
        }
        for (item in list) {
            details[item.productId] = item
            // The old entry for the same id is removed first, so a repeated query replaces the
            // entry instead of duplicating it.
            BillingTracker.subscriptionIds.removeAll { it.getProduct() == item.productId }
            BillingTracker.subscriptionIds.add(ProductInfo(item))
            // Name and price are stored by product id. The price is the one-time offer's formatted
            // price, or else the first pricing phase of the first subscription offer. With
            // neither, priceMap keeps any earlier price.
            BillingTracker.nameMap[item.productId] = item.name
            (item.oneTimePurchaseOfferDetails?.formattedPrice
                ?: item.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice)
                ?.let { BillingTracker.priceMap[item.productId] = it }
        }
        // The host receives the whole accumulated list each time, not just the items from this
        // answer.
        AdSdkManager.callback?.onProductsFetched(BillingTracker.subscriptionIds)
        // 每次连接只查询一次已购商品（商品查询会按类型回调多次）
        if (ownedQueried) return
        ownedQueried = true
        queryOwned(BillingClient.ProductType.INAPP, ProductType.INAPP)
        queryOwned(BillingClient.ProductType.SUBS, ProductType.SUBS)
    }

    private fun queryOwned(billingType: String, productType: ProductType) {
        billingClient?.queryPurchasesAsync(billingType) { result, purchases ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                BillingErrorHandler.handleError(this, BillingResponse(ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, result.responseCode, result.debugMessage))
                return@queryPurchasesAsync
            }
            // isNew is false here, so purchases are recorded but success is not reported.
            // Purchases that handlePurchase rejects are left out of owned.
            val owned = purchases.mapNotNull { handlePurchase(it, false) }
            AdSdkManager.callback?.onPurchasedProductsFetched(productType, owned)
        }
    }

    fun purchase(activity: Activity, productId: String) = launch(activity, productId)

    fun subscribe(activity: Activity, productId: String) = launch(activity, productId)

    private fun launch(activity: Activity, productId: String) {
        val product = details[productId]
        val client = billingClient
        if (product == null || client == null) {
            // Reported as PRODUCT_NOT_EXIST, with code 999999 and the product id as the message,
            // when details were never fetched for the id or the client is null.
            BillingErrorHandler.handleError(this, BillingResponse(ErrorType.PRODUCT_NOT_EXIST, 999999, productId))
            return
        }
        // Only the launch result is checked here; the purchase outcome arrives later in
        // onPurchasesUpdated.
        val result = client.launchBillingFlow(activity, product)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) BillingErrorHandler.handleError(this, response(result))
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // An OK result with a null list also goes to the error handler; the OK code is mapped to
        // ErrorType.ERROR by response.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            BillingErrorHandler.handleError(this, response(result))
            return
        }
        // isNew is true, so each purchase here is reported to analytics and to the host.
        for (purchase in purchases) handlePurchase(purchase, true)
    }

    /**
     * Ids found in neither subscribeIds nor nonConsumableIds count as consumable, including ids
     * that are missing from the config.
     */
    private fun skuType(productId: String): SkuProductType = when {
        ids(config.subscribeIds).contains(productId) -> SkuProductType.SUBSCRIPTION
        ids(config.nonConsumableIds).contains(productId) -> SkuProductType.NON_CONSUMABLE
        else -> SkuProductType.CONSUMABLE
    }

    // 校验签名后确认或消耗，记录并上报；返回购买信息，校验失败时返回 null
    private fun handlePurchase(purchase: Purchase, isNew: Boolean): PurchaseInfo? {
        // Only the first product of a purchase is handled; a purchase with no product is skipped.
        val productId = purchase.products.firstOrNull() ?: return null
        val type = skuType(productId)
        val info = PurchaseInfo(productId, type, details[productId]?.let { ProductInfo(it) }, purchase.purchaseState)
        // Pending or unspecified purchases replace any earlier pending entry for the same id. They
        // are returned without verification, acknowledgement or consumption.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            BillingTracker.pendingPurchases.removeAll { it.getProduct() == productId }
            BillingTracker.pendingPurchases.add(info)
            return info
        }
        if (!verify(purchase)) {
            BillingErrorHandler.handleError(this, BillingResponse(ErrorType.ERROR, BillingClient.BillingResponseCode.ERROR, "purchase signature verification failed"))
            return null
        }
        // A null client returns null after verification, so the purchase is not recorded.
        val client = billingClient ?: return null
        if (type == SkuProductType.CONSUMABLE) {
            // Consumables are consumed so they can be bought again; a failure is only reported.
            client.consumeAsync(purchase.purchaseToken) { result, _ ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK)
                    BillingErrorHandler.handleError(this, BillingResponse(ErrorType.CONSUME_ERROR, result.responseCode, result.debugMessage))
            }
        } else if (!purchase.isAcknowledged) {
            // Non-consumables and subscriptions are acknowledged only when not already
            // acknowledged. This runs for owned purchases too, because Play refunds purchases that
            // stay unacknowledged.
            client.acknowledgePurchase(purchase.purchaseToken) { result ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK)
                    BillingErrorHandler.handleError(this, BillingResponse(ErrorType.ACKNOWLEDGE_ERROR, result.responseCode, result.debugMessage))
            }
        }
        if (type == SkuProductType.NON_CONSUMABLE) {
            // The flag key is decode's result followed by the product id, giving one boolean per
            // non-consumable.
            SharedPrefsStore.getInstance().saveBoolean(true, StringDecoder.decode("", "") + productId)
        }
        // The verified purchase leaves pendingPurchases and replaces any earlier productIds entry
        // for the id, which is where isPurchased looks.
        BillingTracker.pendingPurchases.removeAll { it.getProduct() == productId }
        BillingTracker.productIds.removeAll { it.getProduct() == productId }
        BillingTracker.productIds.add(info)
        if (isNew) {
            BillingTracker.reportPurchase(info)
            AdSdkManager.callback?.onPurchaseSuccess(info)
            AdSdkManager.postDismissLoading()
        }
        return info
    }

    /**
     * Any exception while parsing the key or checking the signature counts as a failed check.
     */
    private fun verify(purchase: Purchase): Boolean = try {
        SignatureVerifier.verify(SignatureVerifier.parsePublicKey(config.license_key ?: ""), purchase.originalJson, purchase.signature)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    private fun response(result: BillingResult): BillingResponse {
        // Codes without a match, OK among them, map to ErrorType.ERROR; the raw code and debug
        // message are kept either way.
        val type = when (result.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> ErrorType.USER_CANCELED
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ErrorType.SERVICE_UNAVAILABLE
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> ErrorType.BILLING_UNAVAILABLE
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> ErrorType.ITEM_UNAVAILABLE
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> ErrorType.DEVELOPER_ERROR
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorType.ITEM_ALREADY_OWNED
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> ErrorType.ITEM_NOT_OWNED
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> ErrorType.CLIENT_DISCONNECTED
            else -> ErrorType.ERROR
        }
        return BillingResponse(type, result.responseCode, result.debugMessage)
    }
}
