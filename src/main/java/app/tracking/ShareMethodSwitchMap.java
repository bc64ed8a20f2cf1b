/*
 * Builds a table, once at class load, from ShareMethod ordinals to the case numbers 1 to 5 that
 * switch statements over that enum use.
 */
package app.tracking;

import com.example.ad_lib.sdk.enums.ShareMethod;

/**
 * ShareMethodSwitchMap maps each ShareMethod constant to its switch case index.
 */
public abstract class ShareMethodSwitchMap {

    public static final int[] $EnumSwitchMapping$0;

    static {
        // Ordinals with no entry keep the default 0, and each store is guarded so that a constant
        // missing at runtime is skipped instead of failing the initializer.
        int[] map = new int[ShareMethod.values().length];

        try {
            map[ShareMethod.Type_Messenger.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            map[ShareMethod.Type_WhatsApp.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            map[ShareMethod.Type_FaceBook.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            map[ShareMethod.Type_Snapchat.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            map[ShareMethod.Type_System.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}

        $EnumSwitchMapping$0 = map;
    }
}
