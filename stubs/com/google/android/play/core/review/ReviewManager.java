// Stand-in for Play In-App Review (not available here): only the members this library calls.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.gms.tasks.Task;

/** Request and launch succeed; launches are counted for tests. */
public class ReviewManager {
    public static int launches;

    public Task<ReviewInfo> requestReviewFlow() { return new Task<>(new ReviewInfo(), null); }

    /**
     * The activity and info are ignored and no review screen appears.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launches++;
        return new Task<>(null, null);
    }
}
