/*
 * Lookup tables from an enum's ordinal to a small case number, for switches on SupportState and
 * SkuProductType. Each table is sized to the enum's current constant count. Every entry is set
 * inside its own try block, so a constant missing at runtime raises NoSuchFieldError, which is
 * swallowed, and class initialization still completes.
 */
package app.billing;

import com.example.ad_lib.sdk.enums.SkuProductType;
import com.example.ad_lib.sdk.enums.SupportState;

public abstract class ProductSwitchMaps {
    public static final int[] $SwitchMap$com$example$ad_lib$sdk$enums$SkuProductType;
    public static final int[] $SwitchMap$com$example$ad_lib$sdk$enums$SupportState;

    static {
        // SUPPORTED, DISCONNECTED and NOT_SUPPORTED map to 1, 2 and 3. Any other constant stays 0,
        // which lands in a switch's default branch.
        int[] supportStates = $SwitchMap$com$example$ad_lib$sdk$enums$SupportState = new int[SupportState.values().length];
        try {
            supportStates[SupportState.SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$example$ad_lib$sdk$enums$SupportState[SupportState.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$example$ad_lib$sdk$enums$SupportState[SupportState.NOT_SUPPORTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // NON_CONSUMABLE maps to 1 and SUBSCRIPTION to 2.
        int[] skuTypes = $SwitchMap$com$example$ad_lib$sdk$enums$SkuProductType = new int[SkuProductType.values().length];
        try {
            skuTypes[SkuProductType.NON_CONSUMABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$example$ad_lib$sdk$enums$SkuProductType[SkuProductType.SUBSCRIPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
