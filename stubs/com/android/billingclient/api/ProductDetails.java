// Stand-in for Google Play Billing (not available here): only the members this library calls.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Details made from the product id that was asked for, at a fixed price of 0.99 USD. */
public class ProductDetails {
    /**
     * Every product, whatever its id or type, gets the same 990000-micro USD price here, while
     * Play Billing returns the price set for that product.
     */
    private final String productId;
    private final String productType;

    public ProductDetails(String productId, String productType) { this.productId = productId; this.productType = productType; }

    public String getProductId() { return productId; }
    public String getProductType() { return productType; }
    /**
     * This gives back the product id, while Play Billing returns the product's display name.
     */
    public String getName() { return productId; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? null : new OneTimePurchaseOfferDetails();
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    public static class OneTimePurchaseOfferDetails {
        public long getPriceAmountMicros() { return 990000L; }
        public String getPriceCurrencyCode() { return "USD"; }
        public String getFormattedPrice() { return "$0.99"; }
    }

    public static class PricingPhase {
        public long getPriceAmountMicros() { return 990000L; }
        public String getPriceCurrencyCode() { return "USD"; }
        public String getFormattedPrice() { return "$0.99"; }
    }

    public static class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() { return Collections.singletonList(new PricingPhase()); }
    }

    public static class SubscriptionOfferDetails {
        public PricingPhases getPricingPhases() { return new PricingPhases(); }
    }
}
