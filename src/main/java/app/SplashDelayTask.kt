/*
 * Waits 300 ms, then lets splash rules run at most once per second, incrementing a persisted run
 * counter before calling SplashManager.applySplashRules().
 */
package app

import Decryptor.StringDecoder
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import com.example.ad_lib.ad.SplashManager
import kotlinx.coroutines.delay

class SplashDelayTask {

    suspend fun run() {
        delay(300L)
        // Skip if the previous run was less than a second ago
        if (System.currentTimeMillis() - SplashManager.lastLoadTime < MIN_INTERVAL_MS) return
        // The timestamp is stored before the rules run, so a call arriving while the rules are
        // being applied is also skipped.
        SplashManager.lastLoadTime = System.currentTimeMillis()

        val tracker = SharedPrefsStore.getInstance()
        // A missing key reads as 0, so the first counted run saves 1.
        val count = tracker.prefs.getInt(StringDecoder.decode("", ""), 0) + 1
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + count)
        tracker.saveInt(count, StringDecoder.decode("", ""))

        SplashManager.applySplashRules()
    }

    companion object {
        private const val MIN_INTERVAL_MS = 1000L
    }
}
