// Stand-in for ironSource / LevelPlay native ads (not available here): only the members this library calls.
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LevelPlayMediaView extends FrameLayout {
    public LevelPlayMediaView(Context context, AttributeSet attrs) { super(context, attrs); }
}
