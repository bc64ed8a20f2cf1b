/*
 * Receives LevelPlay initialization results; on failure it logs the SDK error message and calls
 * initialize again with the same stored activity and app key.
 */
package ads.callbacks

import Decryptor.StringDecoder
import app.AdController
import app.tracking.Logger
import android.app.Activity
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener

class LevelPlayInitHandler(
  @JvmField val activity: Activity,
  @JvmField val appKey: String
) : LevelPlayInitListener {

  override fun onInitFailed(error: LevelPlayInitError) {
    Logger.log(
      Logger.TAG,
      StringDecoder.decode("", "") + error.errorMessage
    )
    LevelPlayAdManager.initialize(activity, appKey)
  }

  override fun onInitSuccess(configuration: LevelPlayConfiguration) {
    // The flag is set before loadPendingAds, so code reached from that call already sees the SDK
    // as initialized.
    LevelPlayAdManager.initialized = true
    Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    AdController.loadPendingAds()
  }
}
