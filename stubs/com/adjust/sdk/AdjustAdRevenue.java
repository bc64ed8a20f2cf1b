// Stand-in for Adjust (not available here): only the members this library calls.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustAdRevenue {
    public final String source;
    public Double revenue;
    public String currency, network, unit, placement;
    public final Map<String, String> partnerParameters = new HashMap<>();
    public AdjustAdRevenue(String source) { this.source = source; }
    public void setRevenue(Double revenue, String currency) { this.revenue = revenue; this.currency = currency; }
    public void setAdRevenueNetwork(String network) { this.network = network; }
    public void setAdRevenueUnit(String unit) { this.unit = unit; }
    public void setAdRevenuePlacement(String placement) { this.placement = placement; }
    /**
     * Stores any key and value here, whereas Adjust skips null or empty ones.
     */
    public void addPartnerParameter(String key, String value) { partnerParameters.put(key, value); }
}
