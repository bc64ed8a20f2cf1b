/*
 * Countdown for an ad load. Once timeoutMs passes with the ad still LOADING, it logs the ad type,
 * marks the ad TIMEOUT and, if the ad's loaded flag is set, asks it to reload.
 */
package ad.slot;

import app.TextJoiner;

import app.tracking.Logger;

import android.os.CountDownTimer;

public final class LoadTimeoutTimer extends CountDownTimer {
    public final AdLoader ad;

    public LoadTimeoutTimer(AdLoader ad, long timeoutMs) {
        super(timeoutMs, 1000L); // 1s tick interval
        this.ad = ad;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Intentionally empty.
    }

    @Override
    public void onFinish() {
        // Only act if still waiting
        if (ad.state != AdState.LOADING) return;

        String msg = TextJoiner.appendJoined("", "", new StringBuilder().append(ad.adType()));
        Logger.log(Logger.TAG, msg);

        ad.setState(AdState.TIMEOUT);
        if (ad.loaded) {
            // Without the loaded flag, the ad is simply left in TIMEOUT.
            ad.reload();
        }
    }
}
