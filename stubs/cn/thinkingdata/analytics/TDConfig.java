// Stand-in for ThinkingData analytics (not available here): only the members this library calls.
package cn.thinkingdata.analytics;

import android.content.Context;
import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum { NORMAL, DEBUG }
    private final String name;
    public final String serverUrl;
    private TimeZone defaultTimeZone;
    private ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(String appId, String serverUrl) { this.name = appId; this.serverUrl = serverUrl; }

    /**
     * Builds a new config every call and ignores context, whereas ThinkingData reuses one per app
     * id.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) { return new TDConfig(appId, serverUrl); }
    public String getName() { return name; }
    public TimeZone getDefaultTimeZone() { return defaultTimeZone; }
    public void setDefaultTimeZone(TimeZone zone) { defaultTimeZone = zone; }
    public ModeEnum getMode() { return mode; }
    public void setMode(ModeEnum mode) { this.mode = mode; }
}
