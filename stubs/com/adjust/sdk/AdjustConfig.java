// Stand-in for Adjust (not available here): only the members this library calls.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public final String appToken;
    public final String environment;
    OnAttributionChangedListener attributionListener;

    /**
     * Ignores context and leaves token and environment unchecked, whereas Adjust validates both.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) { attributionListener = listener; }
}
