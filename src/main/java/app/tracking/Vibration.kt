/*
 * Vibrates, plays a pattern on, or cancels the device's default vibrator. Each method finds it the
 * same way: from API 31 (S) onward through VibratorManager's default vibrator, on earlier releases
 * by casting the Vibrator system service. Only cancelVibration catches exceptions; the other two
 * let failures reach the caller.
 */
package app.tracking

import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object Vibration {
    @JvmStatic
    fun vibrate(application: Application, durationMs: Long) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = application
                .getSystemService(Decryptor.StringDecoder.decode("", "")) as VibratorManager
            manager.getDefaultVibrator()
        } else {
            application
                .getSystemService(Decryptor.StringDecoder.decode("", "")) as Vibrator
        }
        // durationMs is passed unchanged to the single-shot vibrate call.
        vibrator!!.vibrate(durationMs)
    }

    @JvmStatic
    fun vibratePattern(application: Application, pattern: LongArray, repeat: Int) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = application
                .getSystemService(Decryptor.StringDecoder.decode("", "")) as VibratorManager
            manager.getDefaultVibrator()
        } else {
            application
                .getSystemService(Decryptor.StringDecoder.decode("", "")) as Vibrator
        }
        // repeat is the index in pattern at which playback loops, and -1 plays the pattern once.
        vibrator!!.vibrate(pattern, repeat)
    }

    @JvmStatic
    fun cancelVibration(application: Application) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = application
                .getSystemService(Decryptor.StringDecoder.decode("", "")) as VibratorManager
            manager.getDefaultVibrator()
        } else {
            application
                .getSystemService(Decryptor.StringDecoder.decode("", "")) as Vibrator
        }
        vibrator!!
        try {
            // Exceptions from cancel are printed and swallowed, so callers never see a failure
            // from this call.
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
