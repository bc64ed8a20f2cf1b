// Stand-in for ironSource Ad Quality (not available here): only the members this library calls.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();
    void adQualitySdkInitFailed(ISAdQualityInitError error, String description);
}
