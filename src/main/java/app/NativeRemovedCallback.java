/*
 * Kotlin function object that, when invoked, records a CLOSE stage and notifies the shared
 * listener that a native ad was removed; the Boolean argument is ignored and TRUE is always
 * returned.
 */
package app;

import app.tracking.AdStage;
import app.tracking.AnalyticsTracker;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import kotlin.jvm.functions.Function1;

public final class NativeRemovedCallback implements Function1<Boolean, Boolean> {

    @Override
    public final Boolean invoke(Boolean obj) {
        AnalyticsTracker.trackEventType(AdStage.CLOSE);
        WCommercialSDKCallBack cb = AdSdkManager.callback;
        if(cb != null) {
            cb.onNativeRemoved();
        }
        return Boolean.TRUE;
    }
}
