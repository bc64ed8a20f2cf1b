// Stand-in for Google Mobile Ads (not available here): only the members this library calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public final Bundle extras;
    AdRequest(Bundle extras) { this.extras = extras; }

    public static class Builder {
        private final Bundle extras = new Bundle();
        /**
         * The adapter class is ignored, so all bundles merge into one and a later key replaces an
         * earlier one.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) { extras.putAll(bundle); return this; }
        public AdRequest build() { return new AdRequest(extras); }
    }
}
