// Stand-in for Adjust (not available here): only the members this library calls.
package com.adjust.sdk;

public class AdjustEvent {
    public final String token;
    public Double revenue;
    public String currency;
    public AdjustEvent(String token) { this.token = token; }
    public void setRevenue(double revenue, String currency) { this.revenue = revenue; this.currency = currency; }
}
