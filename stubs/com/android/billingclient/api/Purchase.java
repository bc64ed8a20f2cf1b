// Stand-in for Google Play Billing (not available here): only the members this library calls.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String productId;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;
    boolean acknowledged;
    boolean consumed;

    public Purchase(String productId, int purchaseState, String originalJson, String signature) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }
    public int getPurchaseState() { return purchaseState; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    /**
     * The token comes only from the product id, so two purchases of one product share a token,
     * while Play Billing gives each purchase its own.
     */
    public String getPurchaseToken() { return "token-" + productId; }
    public boolean isAcknowledged() { return acknowledged; }
    public boolean isConsumed() { return consumed; }
}
