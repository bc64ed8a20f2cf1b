/*
 * Lookup tables from an enum's ordinal to a small case number, for switches on ProductType and
 * ErrorType. Each array is built in a local variable, filled entry by entry and only then assigned
 * to its static field. Every assignment has its own NoSuchFieldError catch, so an enum constant
 * missing at runtime leaves its slot at 0 instead of failing class initialization.
 */
package app.billing;

import com.example.ad_lib.sdk.enums.ErrorType;
import com.example.ad_lib.sdk.enums.ProductType;

public abstract class PurchaseSwitchMaps {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // INAPP, SUBS and COMBINED map to 1, 2 and 3. The table has one slot per ProductType
        // constant, so any unlisted constant reads as 0 and falls to a switch's default branch.
        int[] productTypes = new int[ProductType.values().length];
        try {
            productTypes[ProductType.INAPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            productTypes[ProductType.SUBS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            productTypes[ProductType.COMBINED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The table is published only once it is fully filled.
        $EnumSwitchMapping$0 = productTypes;
        // Seventeen ErrorType constants map to 1 through 17 in the order listed. For example,
        // USER_CANCELED at its ordinal holds 10, so a switch reading this table takes its tenth
        // case for that error. Unlisted constants read as 0.
        int[] errorTypes = new int[ErrorType.values().length];
        try {
            errorTypes[ErrorType.CLIENT_NOT_READY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.CLIENT_DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.PRODUCT_NOT_EXIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.CONSUME_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.CONSUME_WARNING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.ACKNOWLEDGE_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.ACKNOWLEDGE_WARNING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.BILLING_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.USER_CANCELED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.SERVICE_UNAVAILABLE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.BILLING_UNAVAILABLE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.ITEM_UNAVAILABLE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.DEVELOPER_ERROR.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.ERROR.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.ITEM_ALREADY_OWNED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[ErrorType.ITEM_NOT_OWNED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // Set last, after every error entry has been tried.
        $EnumSwitchMapping$1 = errorTypes;
    }
}
