package app

import app.tracking.Logger
import com.example.ad_lib.sdk.FoolTools

class CuteAppCheckTask {

    fun run() {
        val pkgList = AdSdkManager.fallbackKeys ?: return
        val found = pkgList.any { pkg ->
            FoolTools.isCute(AdSdkManager.getApplicationOrThrow(), pkg.trim())
        }
        if (!found) throw IllegalArgumentException(s(""))
        Logger.log(Logger.TAG, s(""))
    }
}
