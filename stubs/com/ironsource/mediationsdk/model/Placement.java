// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;
    public Placement(String placementName) { this.placementName = placementName; }
    public String getPlacementName() { return placementName; }
}
