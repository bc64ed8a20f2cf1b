// Stand-in for Play In-App Review (not available here): only the members this library calls.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) { return new ReviewManager(); }
}
