/*
 * Drives the billing side of WCommercialSDK through TestHost against the BillingClient stub, which
 * answers on the main looper. In that stub, connecting fetches product details and owned
 * purchases, a purchase flow ends cancelled unless a test purchase was set, and onDestroy ends the
 * connection. Each test starts a fresh TestHost and checks the host's recorded callbacks as exact
 * strings.
 */
package app.billing

import android.app.Activity
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testhost.TestHost

@RunWith(RobolectricTestRunner::class)
class BillingJobsTest {

    @Before
    fun forgetPurchases() {
        // BillingClient keeps its test purchase and owned purchases in static fields, so they are
        // cleared before each test; the tracker's product id set is cleared as well.
        BillingClient.reset()
        BillingTracker.productIds.clear()
    }

    @Test
    fun connectingFetchesTheProductsAndTheOwnedPurchases() {
        val host = TestHost().start()
        assertTrue(BillingTracker.initialized)
        // The stub returns one ProductDetails for every requested id, so this set is exactly the
        // ids the tracker asked for.
        assertEquals(setOf("coins_100", "remove_ads", "vip_month"), WCommercialSDK.getProductList().map { it.getProduct() }.toSet())
        // Both counts are 0 because reset emptied the owned list. Passing calls as the message
        // prints every recorded callback if the assertion fails.
        assertTrue(host.calls.toString(), host.calls.contains("onPurchasedProductsFetched INAPP 0"))
        assertTrue(host.calls.contains("onPurchasedProductsFetched SUBS 0"))
        assertEquals(emptyList<String>(), WCommercialSDK.getPurchaseInfoList().map { it.getProduct() + " " + it.purchaseState })
    }

    @Test
    fun purchaseBeforeBillingIsReadyFailsAsProductNotExist() {
        val host = TestHost().start()
        BillingTracker.initialized = false
        WCommercialSDK.purchase(host.activity, "remove_ads")
        host.idle()
        assertEquals("onPurchaseFail remove_ads 999999 PRODUCT_NOT_EXIST", host.calls.last())
    }

    @Test
    fun anUnpaidPurchaseIsReportedAsCancelledWithAToast() {
        val host = TestHost().start()
        WCommercialSDK.purchase(host.activity, "remove_ads")
        host.idle()
        // No test purchase was set, so the stub's flow reports USER_CANCELED, code 1, with the
        // text "user canceled" that the toast is expected to show.
        assertEquals("onPurchaseFail remove_ads 1 USER_CANCELED", host.calls.last())
        assertEquals("user canceled", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        assertFalse(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
    }

    @Test
    fun aPurchaseWhoseSignatureDoesNotVerifyIsAFailedPurchase() {
        val host = TestHost().start()
        // The stub delivers this purchase as OK and marks it owned, yet the SDK is expected to
        // report code 6, BillingResponseCode.ERROR.
        BillingClient.setTestPurchase(Purchase("vip_month", Purchase.PurchaseState.PURCHASED, "{}", "c2lnbmF0dXJl"))
        WCommercialSDK.subscribe(host.activity, "vip_month")
        host.idle()
        assertEquals("onPurchaseFail vip_month 6 ERROR", host.calls.last())
        assertFalse(WCommercialSDK.isSubscribeValid("vip_month"))
    }

    @Test
    fun onDestroyEndsAReadyConnection() {
        TestHost().start()
        // The client is kept in a local so the same object's readiness can be checked after
        // onDestroy.
        val client = BillingTracker.sdkInstance.billingClient!!
        assertTrue(client.isReady())
        WCommercialSDK.onDestroy()
        assertFalse(client.isReady())
    }
}
