// Stand-in for ThinkingData analytics (not available here): only the members this library calls.
package cn.thinkingdata.analytics;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** Keeps tracked events and user properties in memory for tests to read. */
public class ThinkingAnalyticsSDK {
    public final List<String> eventNames = new ArrayList<>();
    public final List<JSONObject> eventProperties = new ArrayList<>();
    public final List<JSONObject> userProperties = new ArrayList<>();

    /**
     * Events are only kept in memory here; the ThinkingData SDK uploads them to its server.
     */
    public void track(String eventName, JSONObject properties) {
        eventNames.add(eventName);
        eventProperties.add(properties);
    }

    public void user_set(JSONObject properties) { userProperties.add(properties); }
}
