/*
 * Static helpers that pass a load or show failure on to an AdCallback, first swapping chosen
 * arguments for defaults picked by a bit mask.
 */
package ad.slot;

public abstract class AdCallbackHelper {
    /**
     * Bit 1 zeroes code, bit 2 empties message and bit 4 sets seconds to 0; otherwise seconds is
     * sent as null. Example: mask 5 sends code 0, the given message and 0 seconds.
     */
    public static void loadFailedWithDefaults(AdCallback cb, Integer code, String message, int defaultMask) {
        Float seconds = null;
        if ((defaultMask & 0x0000000000000001) != 0) { code = 0; }
        if ((defaultMask & 0x0000000000000002) != 0) { message = ""; }
        if ((defaultMask & 0x0000000000000004) != 0) { seconds = 0.0F; }
        cb.onLoadFailed(code, message, seconds);
    }
    public static void showFailedWithDefaults(AdCallback cb, Integer code, String message, String type, int defaultMask) {
        if ((defaultMask & 0x0000000000000001) != 0) { code = 0; }
        if ((defaultMask & 0x0000000000000002) != 0) { message = ""; }
        // Here bit 4 empties type instead of setting seconds.
        if ((defaultMask & 0x0000000000000004) != 0) { type = ""; }
        cb.onShowFailed(code, message, type);
    }
}
