// Stand-in for ThinkingData analytics (not available here): only the members this library calls.
package cn.thinkingdata.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

public class TDAnalytics {
    public interface DynamicSuperPropertiesProvider { JSONObject getDynamicSuperProperties(); }

    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    public static String loginId;
    public static boolean logEnabled;
    public static int autoTrackMask;
    public static DynamicSuperPropertiesProvider superProperties;
    private static final String distinctId = UUID.randomUUID().toString();

    public static void init(TDConfig config) {
        if (!sInstances.containsKey(config.getName())) sInstances.put(config.getName(), new ThinkingAnalyticsSDK());
    }
    public static void login(String id) { loginId = id; }
    public static void enableLog(boolean enable) { logEnabled = enable; }
    public static void enableAutoTrack(int mask) { autoTrackMask = mask; }
    /**
     * Does nothing here; the ThinkingData SDK uses the timestamp to correct the times it records
     * on events.
     */
    public static void calibrateTime(long timestamp) {}
    public static String getDistinctId() { return distinctId; }
    public static void setDynamicSuperProperties(DynamicSuperPropertiesProvider provider) { superProperties = provider; }
}
