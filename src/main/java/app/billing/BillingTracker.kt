/*
 * Keeps process-wide billing state in a singleton: purchase and product lists, price and name
 * maps, an init flag, the user id and the current PurchaseFlow. reportPurchase reads price micros
 * and currency, for subscriptions from the first pricing phase of the first offer and otherwise
 * from the one-time offer. It sends them to AnalyticsTracker with a type flag. When the SDK config
 * has a non-blank Adjust event key, it also tracks an Adjust revenue event.
 */
package app.billing

import android.text.TextUtils
import app.AdSdkManager
import app.tracking.AnalyticsTracker
import Decryptor.StringDecoder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

object BillingTracker {

    @JvmField
    val pendingPurchases = ArrayList<PurchaseInfo>()

    @JvmField
    val productIds = ArrayList<PurchaseInfo>()

    @JvmField
    val subscriptionIds = ArrayList<ProductInfo>()

    @JvmField
    val priceMap = HashMap<String, String>()

    @JvmField
    val nameMap = HashMap<String, String>()

    @JvmField
    var initialized: Boolean = false

    @JvmField
    var userId: String? = null

    // 当前的 PurchaseFlow 实例
    lateinit var sdkInstance: PurchaseFlow

    /**
     * 根据购买信息上报商品、价格与币种
     */
    @JvmStatic
    fun reportPurchase(logInfo: PurchaseInfo) {
        // This compares the enum constant by identity, and every type other than SUBSCRIPTION
        // takes the one-time branch.
        if (logInfo.getSkuProductType() === SkuProductType.SUBSCRIPTION) {
            // 订阅商品的取值路径
            val priceAmountMicros : Long? = logInfo.getProductInfo()
                ?.getSubscriptionOfferDetails()
                ?.get(0)
                ?.pricingPhases
                ?.getPricingPhaseList()
                ?.get(0)
                ?.priceAmountMicros
            val currencyCode = logInfo.getProductInfo()
                ?.getSubscriptionOfferDetails()
                ?.get(0)
                ?.pricingPhases
                ?.getPricingPhaseList()
                ?.get(0)
                ?.priceCurrencyCode
            val sku = logInfo.getProduct()
            // The label falls back to the product id when there is no product info or no name.
            val label = logInfo.getProductInfo()?.getName() ?:
                    logInfo.getProduct()
            // Micros are divided by one million and multiplied by 1000: 4,990,000 micros gives
            // 4.99 and then 4990.0, and a missing price gives 0.0.
            val priceInCents = (priceAmountMicros ?: 0) / 1_000_000.0 * 1000
            val cur = currencyCode ?: StringDecoder.decode("", "")

            //上报订阅
            AnalyticsTracker.trackProperties(sku, label, 3,priceInCents, cur)

            val ctx = AdSdkManager.application
            //adjust自定义事件
            val eventKey =  AdSdkManager.loadSdkConfig()?.gpConfig?.adjust_event_key?.trim()
            // Because of trim(), a whitespace-only key counts as empty, and a null config or key
            // also skips the Adjust event.
            if (!TextUtils.isEmpty(eventKey)) {
                val adjustEvent = AdjustEvent(eventKey!!)
                // revenue 这里就是 double 类型
                val amount = (priceAmountMicros ?: 0) / 1_000_000.0
                adjustEvent.setRevenue(amount, currencyCode ?: StringDecoder.decode("", ""))
                Adjust.trackEvent(adjustEvent)
            }
        } else {
            // 一次性商品的取值路径
            val priceAmountMicros = logInfo.getProductInfo()
                ?.getOneTimePurchaseOfferDetails()
                ?.priceAmountMicros
            val currencyCode = logInfo.getProductInfo()
                ?.getOneTimePurchaseOfferDetails()
                ?.priceCurrencyCode
            val sku = logInfo.getProduct()
            val label = logInfo.getProductInfo()?.getName() ?:
            logInfo.getProduct()
            val flag = if (logInfo.getSkuProductType() === SkuProductType.CONSUMABLE)
            {
                1
            } else
            {
                2
            }
            // This is the same conversion as in the subscription branch, taken from the one-time
            // offer's micros.
            val priceInCents = (priceAmountMicros ?: 0) / 1_000_000.0 * 1000
            val cur = currencyCode ?: StringDecoder.decode("", "")

            //上报内购
            AnalyticsTracker.trackProperties(sku, label, flag,priceInCents, cur)

            val ctx = AdSdkManager.application

            //adjust自定义事件
            val eventKey =  AdSdkManager.loadSdkConfig()?.gpConfig?.adjust_event_key?.trim()
            if (!TextUtils.isEmpty(eventKey)) {
                val adjustEvent = AdjustEvent(eventKey!!)
                // revenue 这里就是 double 类型
                val amount = (priceAmountMicros ?: 0) / 1_000_000.0
                adjustEvent.setRevenue(amount, currencyCode ?: StringDecoder.decode("", ""))
                Adjust.trackEvent(adjustEvent)
            }
        }
    }
}
