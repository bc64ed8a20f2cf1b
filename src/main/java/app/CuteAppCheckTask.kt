/*
 * Passes only if at least one trimmed package name in AdSdkManager.fallbackKeys satisfies
 * FoolTools.isCute.
 */
package app

import Decryptor.StringDecoder
import app.tracking.Logger
import com.example.ad_lib.sdk.FoolTools

class CuteAppCheckTask {

    fun run() {
        val pkgList = AdSdkManager.fallbackKeys ?: return
        // A null list returns without checking. An empty list makes any() false, so it throws
        // IllegalArgumentException.
        val found = pkgList.any { pkg ->
            FoolTools.isCute(AdSdkManager.getApplicationOrThrow(), pkg.trim())
        }
        if (!found) throw IllegalArgumentException(StringDecoder.decode("", ""))
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    }
}
