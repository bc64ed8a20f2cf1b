// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();
    public boolean clientSideCallbacks;
    public static SupersonicConfig getConfigObj() { return INSTANCE; }
    public void setClientSideCallbacks(boolean value) { clientSideCallbacks = value; }
}
