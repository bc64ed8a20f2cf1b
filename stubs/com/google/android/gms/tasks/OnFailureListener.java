// Stand-in for Google Play services Task (not available here): only the members this library calls.
package com.google.android.gms.tasks;

public interface OnFailureListener { void onFailure(Exception e); }
