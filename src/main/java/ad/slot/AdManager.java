/*
 * Abstract base for an ad manager. Subclasses provide the four slot loaders, initialization,
 * readiness, preload and destroy. The final trackRevenue turns revenue amounts of any size into
 * fixed 0.1 Adjust revenue events and carries the unsent part in shared preferences between calls.
 */
package ad.slot;

import Decryptor.StringDecoder;

import app.AdSdkManager;
import app.tracking.Logger;
import app.tracking.SharedPrefsStore;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.example.ad_lib.sdk.bean.SDKConfig;

/**
 * Base manager that exposes its ad slots and reports ad revenue to Adjust.
 */
public abstract class AdManager {
    /**
     * Get the Interstitial ad instance.
     */
    public abstract AdLoader getInterstitial();

    /**
     * Get the Rewarded ad instance.
     */
    public abstract AdLoader getRewarded();

    // Getters
    public abstract AdLoader getBanner();

    public abstract AdLoader getNative();

    /**
     * Guards the read-add-write of the stored revenue remainder in trackRevenue, so two concurrent
     * calls cannot both add to the same stale value.
     */
    public final Object lock = new Object();

    public abstract void initialize(Activity activity, String appKey);

    /**
     * Accumulates revenue and sends one Adjust event per full 0.1 step;
     * the remainder is persisted for the next call.
     */
    public final void trackRevenue(float revenueUsd) {
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + revenueUsd);

        // The config is reloaded on every call. A missing config or an empty token returns before
        // the lock, so no events are sent and the stored remainder is unchanged.
        SDKConfig config = AdSdkManager.loadSdkConfig();
        String token = config == null
                ? null
                : config.getIaaAdjustRevenue01Token();
        if (TextUtils.isEmpty(token)) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""));
            return;
        }

        synchronized (lock) {
            SharedPrefsStore p = SharedPrefsStore.getInstance();
            String remainderKey = StringDecoder.decode("", "");
            float prev = p.prefs.getFloat(remainderKey, 0f);
            float total = prev + revenueUsd;
            // Example: a stored 0.05 plus 0.27 gives about 0.32, and floor(3.2) is 3, so three 0.1
            // events fire and about 0.02 is saved. Float rounding makes these values approximate.
            int count = (int) Math.floor(total / 0.1f);
            for (int i = 0; i < count; i++) {
                AdjustEvent ev = new AdjustEvent(token);
                ev.setRevenue(0.1f, StringDecoder.decode("", ""));
                Adjust.trackEvent(ev);
                Logger.log(Logger.TAG, StringDecoder.decode("", ""));
            }
            float remaining = total - (count * 0.1f);
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + remaining);
            SharedPrefsStore.getInstance().saveFloat(remaining, StringDecoder.decode("", ""));
        }
    }

    public abstract boolean isReady();

    public abstract void preload();

    public abstract void destroy();

}
