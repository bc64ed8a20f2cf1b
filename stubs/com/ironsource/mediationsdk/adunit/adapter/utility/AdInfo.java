// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** An impression's unit, format and revenue (zero here). */
public class AdInfo {
    private final String adUnit;
    public AdInfo(String adUnit) { this.adUnit = adUnit; }
    public String getAdUnit() { return adUnit; }
    public String getInstanceName() { return "stand-in"; }
    public String getAdNetwork() { return "ironSource"; }
    public Double getRevenue() { return 0.0; }
}
