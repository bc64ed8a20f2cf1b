// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener { void onImpressionSuccess(ImpressionData data); }
