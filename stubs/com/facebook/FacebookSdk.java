// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public interface InitializeCallback { void onInitialized(); }
    private static boolean initialized;

    public static void sdkInitialize(Context context) { initialized = true; }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) callback.onInitialized();
    }

    public static boolean isInitialized() { return initialized; }
}
