// Stand-in for the advertising-id client (not available here): only the members this library calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/** Play services are not on this machine: no id, unless a test set one. */
public class AdvertisingIdClient {
    public static String testId;

    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        if (testId == null) throw new GooglePlayServicesNotAvailableException(1);
        // Limit ad tracking is always reported as off.
        return new Info(testId, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limited;
        public Info(String id, boolean limited) { this.id = id; this.limited = limited; }
        public String getId() { return id; }
        public boolean isLimitAdTrackingEnabled() { return limited; }
    }
}
