// Stand-in for Play In-App Review (not available here): only the members this library calls.
package com.google.android.play.core.review;

public class ReviewInfo {}
