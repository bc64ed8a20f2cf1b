// Stand-in for ironSource / LevelPlay native ads (not available here): only the members this library calls.
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/** A real View that holds a native ad's views; registering the ad reports its impression. */
public class NativeAdLayout extends FrameLayout {
    public View titleView, iconView, callToActionView, bodyView;
    public LevelPlayMediaView mediaView;

    public NativeAdLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Views are only stored; clicks on them are never reported here.
     */
    public void setTitleView(View v) { titleView = v; }
    public void setIconView(View v) { iconView = v; }
    public void setMediaView(LevelPlayMediaView v) { mediaView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setBodyView(View v) { bodyView = v; }

    public void registerNativeAdViews(LevelPlayNativeAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.listener != null) ad.listener.onAdImpression(ad, new AdInfo("native_ad"));
        });
    }
}
