// Stand-in for Unity LevelPlay mediation (not available here): only the members this library calls.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Initialization succeeds on the main looper when an app key is given. */
public class LevelPlay {
    public enum AdFormat { INTERSTITIAL, REWARDED, BANNER, NATIVE_AD }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty key succeeds; LevelPlay can also fail offline or on a bad key.
            if (request.appKey == null || request.appKey.isEmpty()) listener.onInitFailed(new LevelPlayInitError("app key missing"));
            else listener.onInitSuccess(new LevelPlayConfiguration());
        });
    }
}
