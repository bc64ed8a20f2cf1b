// Stand-in for Adjust (not available here): only the members this library calls.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps what it is given in memory; calls the attribution listener only with an attribution a test hands it. */
public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final Map<String, String> globalCallbackParameters = new HashMap<>();

    /**
     * Only stores the config and starts nothing; the Adjust SDK starts a session and sends events
     * and revenue to its servers.
     */
    public static void initSdk(AdjustConfig adjustConfig) { config = adjustConfig; }
    public static void trackEvent(AdjustEvent event) { events.add(event); }
    public static void trackAdRevenue(AdjustAdRevenue revenue) { adRevenues.add(revenue); }
    public static void addGlobalCallbackParameter(String key, String value) { globalCallbackParameters.put(key, value); }

    /** For tests: the attribution that the service would send. */
    public static void deliverAttribution(AdjustAttribution attribution) {
        if (config != null && config.attributionListener != null) config.attributionListener.onAttributionChanged(attribution);
    }
}
