// Stand-in for AppLovin (not available here): only the members this library calls.
package com.applovin.sdk;

import android.content.Context;

/** Counts how often the mediation debugger was asked for. */
public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    public int debuggerShown;
    public static AppLovinSdk getInstance(Context context) { return INSTANCE; }
    /**
     * Nothing is shown on screen here, while AppLovin opens the debugger screen.
     */
    public void showMediationDebugger() { debuggerShown++; }
}
