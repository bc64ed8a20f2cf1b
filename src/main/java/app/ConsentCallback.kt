/*
 * Applies a Boolean consent-region result to the ad networks and then starts the SDK. The flag is
 * written as IronSource metadata, selects the Facebook data processing options, and picks which
 * string is stored in default shared preferences; only after those settings does initSdk run, and
 * a Boolean marker is saved last.
 */
package app

import android.preference.PreferenceManager
import com.example.ad_lib.sdk.bean.WCallback
import com.ironsource.mediationsdk.IronSource
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import Decryptor.StringDecoder

class ConsentCallback : WCallback {
    override fun onCall(data: Any) {
        // Any non-Boolean payload fails here with a ClassCastException before any setting is
        // changed.
        val isEUOrUnknown = data as Boolean
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + isEUOrUnknown)

        IronSource.setMetaData(StringDecoder.decode("", ""), "$isEUOrUnknown")

        val app = AdSdkManager.getApplicationOrThrow()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)

        // True clears the Facebook options with an empty array; false sends three entries, the
        // third chosen from the region stored in SharedPrefsStore, with an empty default when
        // nothing is stored.
        if (isEUOrUnknown) {
            com.facebook.ads.AdSettings.setDataProcessingOptions(emptyArray())
            prefs.edit().putString(StringDecoder.decode("", ""), StringDecoder.decode("", "")).apply()
        } else {
            com.facebook.ads.AdSettings.setDataProcessingOptions(
                arrayOf(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    // Maps the stored region to its code; any other value gets the default code.
                    when (SharedPrefsStore.getInstance().prefs.getString(StringDecoder.decode("", ""), "")) {
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                        else -> StringDecoder.decode("", "")
                    }
                )
            )
            prefs.edit().putString(StringDecoder.decode("", ""), StringDecoder.decode("", "")).apply()
        }

        // Runs after the network settings so the SDK starts with them already in place.
        AdSdkManager.initSdk()

        SharedPrefsStore.getInstance().saveBoolean(
            true,
            StringDecoder.decode("", "")
        )
    }
}
