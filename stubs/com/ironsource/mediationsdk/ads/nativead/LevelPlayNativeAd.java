// Stand-in for ironSource / LevelPlay native ads (not available here): only the members this library calls.
package com.ironsource.mediationsdk.ads.nativead;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/** A load calls back loaded with the placement's texts; an impression is reported when its views are registered. */
public class LevelPlayNativeAd {
    final String placementName;
    final LevelPlayNativeAdListener listener;
    public boolean destroyed;

    LevelPlayNativeAd(String placementName, LevelPlayNativeAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public static class Image {
        public Drawable getDrawable() { return null; }
    }

    public String getTitle() { return "Ad: " + placementName; }
    public String getBody() { return "An ad for placement " + placementName; }
    public String getAdvertiser() { return "Stand-in advertiser"; }
    public String getCallToAction() { return "Install"; }
    /**
     * No icon is given here, so callers get null where ironSource may return an image.
     */
    public Image getIcon() { return null; }
    /**
     * Only marks the ad; ironSource also frees its resources.
     */
    public void destroyAd() { destroyed = true; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(this, new AdInfo("native_ad"));
        });
    }

    public static class Builder {
        private String placementName;
        private LevelPlayNativeAdListener listener;
        public Builder withActivity(Activity activity) { return this; }
        public Builder withPlacementName(String name) { placementName = name; return this; }
        public Builder withListener(LevelPlayNativeAdListener l) { listener = l; return this; }
        public LevelPlayNativeAd build() { return new LevelPlayNativeAd(placementName, listener); }
    }
}
