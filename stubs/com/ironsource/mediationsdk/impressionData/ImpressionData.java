// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adUnit;
    private final String placement;
    public ImpressionData(String adUnit, String placement) { this.adUnit = adUnit; this.placement = placement; }
    public String getAdUnit() { return adUnit; }
    public String getInstanceName() { return "stand-in"; }
    public String getPlacement() { return placement; }
    public String getAdNetwork() { return "ironSource"; }
    /**
     * Always zero here, so revenue sums stay zero.
     */
    public Double getRevenue() { return 0.0; }
}
