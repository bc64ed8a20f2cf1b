// Stand-in for Adjust (not available here): only the members this library calls.
package com.adjust.sdk;

public interface OnAttributionChangedListener { void onAttributionChanged(AdjustAttribution attribution); }
