package app.tracking

import android.util.Log
import app.AdSdkManager
import app.config.SdkConfigManager

object Logger {
    @JvmField
    val TAG: String = Decryptor.StringDecoder.decode("", "")

    // Logs only in debug mode or when the switch mode is 1
    @JvmStatic
    fun log(tag: String, message: String?) {
        if (!AdSdkManager.debugMode && SdkConfigManager.switchMode != 1) {
            return
        }
        if (message != null) {
            Log.d(tag, message, null)
        }
    }
}
