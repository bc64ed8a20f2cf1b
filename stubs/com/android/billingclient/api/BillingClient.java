// Stand-in for Google Play Billing (not available here): only the members this library calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects on the main looper and answers unpaid: no owned purchases, and a purchase flow ends as cancelled,
 * unless a test's own call has set a purchase with {@link #setTestPurchase}.
 */
public class BillingClient {
    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public interface ProductDetailsResponseListener { void onProductDetailsResponse(BillingResult result, List<ProductDetails> list); }
    public interface PurchasesResponseListener { void onQueryPurchasesResponse(BillingResult result, List<Purchase> list); }
    public interface AcknowledgePurchaseResponseListener { void onAcknowledgePurchaseResponse(BillingResult result); }
    public interface ConsumeResponseListener { void onConsumeResponse(BillingResult result, String purchaseToken); }

    private static Purchase testPurchase;
    private static final List<Purchase> owned = new ArrayList<>();

    /** For tests only: the next purchase flow ends with this purchase, which is then owned. */
    public static void setTestPurchase(Purchase purchase) { testPurchase = purchase; }

    /** For tests only: forget every purchase set so far. */
    public static void reset() { testPurchase = null; owned.clear(); }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK, ""); }
    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        /**
         * A no-op here; Play Billing's build throws unless pending purchases are enabled.
         */
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    public boolean isReady() { return ready; }

    /**
     * Always succeeds on the next main-looper turn; Play Billing binds to the Play Store service
     * and can report failure or disconnection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() { ready = false; }

    /**
     * Answers with details for every requested id; Play Billing returns only products set up for
     * the app.
     */
    public void queryProductDetailsAsync(String productType, List<String> productIds, ProductDetailsResponseListener l) {
        post(() -> {
            List<ProductDetails> list = new ArrayList<>();
            for (String id : productIds) list.add(new ProductDetails(id, productType));
            l.onProductDetailsResponse(ok(), list);
        });
    }

    /**
     * The product type is ignored, so INAPP and SUBS queries return the same owned list; Play
     * Billing returns only purchases of the given type.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        post(() -> l.onQueryPurchasesResponse(ok(), new ArrayList<>(owned)));
    }

    public BillingResult launchBillingFlow(Activity activity, ProductDetails details) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        Purchase purchase = testPurchase;
        testPurchase = null;
        post(() -> {
            if (purchase != null && purchase.getProducts().contains(details.getProductId())) {
                owned.add(purchase);
                listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            }
        });
        return ok();
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener l) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(purchaseToken)) p.acknowledged = true;
        post(() -> l.onAcknowledgePurchaseResponse(ok()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener l) {
        for (Purchase p : new ArrayList<>(owned)) {
            if (p.getPurchaseToken().equals(purchaseToken)) {
                p.consumed = true;
                owned.remove(p);
            }
        }
        post(() -> l.onConsumeResponse(ok(), purchaseToken));
    }
}
