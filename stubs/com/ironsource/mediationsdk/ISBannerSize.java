// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    private boolean adaptive;
    public void setAdaptive(boolean adaptive) { this.adaptive = adaptive; }
}
