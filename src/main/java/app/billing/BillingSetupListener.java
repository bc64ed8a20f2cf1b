/*
 * Connection listener for the Play Billing client that keeps the owning PurchaseFlow's connected
 * flag current. On a successful setup it queries product details for the in-app and subscription
 * SKU lists given at construction. A disconnect or any unsuccessful setup logs a status and asks
 * the owner to retry the connection.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import Decryptor.StringDecoder;

public final class BillingSetupListener implements BillingClientStateListener {
    public final PurchaseFlow owner;
    public final List inAppSkus;
    public final List subsSkus;

    public BillingSetupListener(PurchaseFlow purchaseFlow, ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        this.owner = purchaseFlow;
        this.inAppSkus = arrayList;
        this.subsSkus = arrayList2;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A dropped service connection is retried at once through the owner.
        this.owner.connected = false;
        this.owner.logStatus(StringDecoder.decode("", ""));
        this.owner.retryConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The flag is cleared first, so that every result other than success leaves it false.
        this.owner.connected = false;
        switch (billingResult.getResponseCode()) {
            // Response code 0 is the billing library's OK result, and 3 is billing unavailable.
            // Both 3 and the default case log and then retry.
            case 0:
                this.owner.connected = true;
                this.owner.logStatus(StringDecoder.decode("", ""));
                // The in-app query is skipped when its list is empty.
                if (!this.inAppSkus.isEmpty()) {
                    this.owner.queryProducts(StringDecoder.decode("", ""), this.inAppSkus);
                }
                // The subscription query depends on productCallback being set, not on the size of
                // the subscription list.
                if (this.owner.productCallback != null) {
                    this.owner.queryProducts(StringDecoder.decode("", ""), this.subsSkus);
                }
                break;
            case 3:
                this.owner.logStatus(StringDecoder.decode("", ""));
                this.owner.retryConnection();
                break;
            default:
                this.owner.logStatus(StringDecoder.decode("", ""));
                this.owner.retryConnection();
                break;
        }
    }
}
