/*
 * Countdown that waits 16 seconds and then tells the shared listener whether
 * AdSdkManager.attribution has been set, passing true when it is non-null and false otherwise.
 */
package app;

import android.os.CountDownTimer;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

public final class AdjustCountdown extends CountDownTimer {
	public AdjustCountdown() {
		// 16000 ms total with 1000 ms ticks; the ticks are ignored and only onFinish acts.
		super(16000L, 1000L); // Total time, interval 1 second
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		if (AdSdkManager.attribution == null) {
			WCommercialSDKCallBack callback = AdSdkManager.callback;
			if (callback != null) {
				callback.onAdjustCallBack(false);
			}
		} else {
			WCommercialSDKCallBack callback = AdSdkManager.callback;
			if (callback != null) {
				callback.onAdjustCallBack(true);
			}
		}

		// Reset whether or not a listener was registered, so the flag is cleared once the timer
		// finishes.
		AdSdkManager.pendingAdjustCallback = false;
	}
}
