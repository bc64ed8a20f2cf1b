// Stand-in for ironSource / LevelPlay (not available here): only the members this library calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/** A real View that the banner is shown in. */
public class IronSourceBannerLayout extends FrameLayout {
    LevelPlayBannerListener listener;
    public IronSourceBannerLayout(Activity activity) { super(activity); }
    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) { this.listener = listener; }
}
