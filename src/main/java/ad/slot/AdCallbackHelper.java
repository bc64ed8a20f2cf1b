package ad.slot;

public abstract class AdCallbackHelper {
    public static void logEventWithDefaults(AdCallback cb, Integer eventType, String eventName, int defaultMask) {
        Float price = null;
        if ((defaultMask & 0x0000000000000001) != 0) { eventType = 0; }
        if ((defaultMask & 0x0000000000000002) != 0) { eventName = ""; }
        if ((defaultMask & 0x0000000000000004) != 0) { price = 0.0F; }
        cb.logRevenue(eventType, eventName, price);
    }
    public static void logRevenueWithDefaults(AdCallback cb, Integer precision, String adSource, String unused, int defaultMask) {
        if ((defaultMask & 0x0000000000000001) != 0) { precision = 0; }
        if ((defaultMask & 0x0000000000000002) != 0) { adSource = ""; }
        if ((defaultMask & 0x0000000000000004) != 0) { unused = ""; }
        cb.logEvent(precision, adSource, unused);
    }
}
