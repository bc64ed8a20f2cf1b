/*
 * Starts the AdMob SDK with the given context. When the SDK's completion callback fires, it loads
 * the ads queued in AdController. If AppOpenAdProvider.launched is set, it also records an
 * APP_INIT event and runs SplashDelayTask on the main dispatcher.
 */
package ads.appopen

import android.content.Context
import app.AdController
import app.SplashDelayTask
import app.tracking.AdStage
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import Decryptor.StringDecoder

/**
 * Wraps the AdMob SDK initialization.
 */
class MobileAdsInitializer(private val context: Context) {

    fun initialize() {
        // The SDK calls this lambda once initialization is complete, and it is only then that
        // pending ads are loaded.
        MobileAds.initialize(context) { initializationStatus: InitializationStatus ->
            onInitComplete(initializationStatus)
        }
    }

    companion object {
        /** Called when AdMob finishes initializing. */
        private fun onInitComplete(status: InitializationStatus) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AdController.loadPendingAds()
            // The launch event and splash task happen only when the app-open provider has marked a
            // launch. Otherwise only the pending ads are loaded.
            if (AppOpenAdProvider.launched) {
                AnalyticsTracker.trackEvent(AdStage.APP_INIT)
                CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                    SplashDelayTask().run()
                }
            }
        }
    }
}
