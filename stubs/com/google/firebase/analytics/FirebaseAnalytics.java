// Stand-in for Firebase analytics (not available here): only the members this library calls.
package com.google.firebase.analytics;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

/** Keeps each logged event in memory for tests to read. */
public class FirebaseAnalytics {
    public static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();

    /**
     * Names are kept unchecked here; Firebase drops events with invalid names.
     */
    public void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params);
    }
}
