// Stand-in for Unity LevelPlay mediation (not available here): only the members this library calls.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitFailed(LevelPlayInitError error);
    void onInitSuccess(LevelPlayConfiguration configuration);
}
