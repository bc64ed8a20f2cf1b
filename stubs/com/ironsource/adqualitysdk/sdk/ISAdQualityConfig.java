// Stand-in for ironSource Ad Quality (not available here): only the members this library calls.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    final ISAdQualityInitListener listener;
    ISAdQualityConfig(ISAdQualityInitListener listener) { this.listener = listener; }

    public static class Builder {
        private ISAdQualityInitListener listener;
        /**
         * Test mode is ignored here, unlike the Ad Quality SDK.
         */
        public Builder setTestMode(boolean testMode) { return this; }
        public Builder setAdQualityInitListener(ISAdQualityInitListener l) { listener = l; return this; }
        public ISAdQualityConfig build() { return new ISAdQualityConfig(listener); }
    }
}
