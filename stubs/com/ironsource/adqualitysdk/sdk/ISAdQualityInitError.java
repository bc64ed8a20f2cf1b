// Stand-in for ironSource Ad Quality (not available here): only the members this library calls.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError { AD_QUALITY_SDK_WAS_SHUTDOWN }
