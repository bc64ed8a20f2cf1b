// Stand-in for Adjust (not available here): only the members this library calls.
package com.adjust.sdk;

public class AdjustAttribution {
    public String campaign;
    public String creative;
}
