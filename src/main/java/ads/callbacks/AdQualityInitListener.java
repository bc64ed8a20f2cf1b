/*
 * Handles the ad quality SDK's init result by logging it; only the success path goes on to load
 * ads.
 */
package ads.callbacks;

import Decryptor.StringDecoder;

import app.AdController;

import app.tracking.Logger;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

/**
 * AdQualityInitListener processes init success/failure to sync state and load pending ads.
 */
public final class AdQualityInitListener implements ISAdQualityInitListener {

    @Override
    public void adQualitySdkInitSuccess() {
        String msg = StringDecoder.decode("", "");

        Logger.log(Logger.TAG, msg);
        // Pending ads are loaded only after a successful init; a failed init leaves them unloaded,
        // since the failure method only logs.
        AdController.loadPendingAds();
    }

    @Override
    public void adQualitySdkInitFailed(ISAdQualityInitError error, String description) {
        String msg = StringDecoder.decode("", "")
                + error + StringDecoder.decode("", "") + description;

        Logger.log(Logger.TAG, msg);
    }
}
