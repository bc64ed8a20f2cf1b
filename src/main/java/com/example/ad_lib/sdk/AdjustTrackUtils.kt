/*
 * Sends Adjust events only after the SDK is initialized and the event is non-null, then logs the
 * event as JSON. A single Gson instance, shared through GsonUtils, is created on first use inside
 * a lock.
 */
package com.example.ad_lib.sdk

import Decryptor.StringDecoder
import app.AdSdkManager
import app.tracking.GsonUtils
import app.tracking.Logger
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

object AdjustTrackUtils {

    fun trackEvent(adjustEvent: AdjustEvent?) {
        if (!AdSdkManager.adjustInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        if (adjustEvent == null) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        // The event is tracked before serialization, so a failure to build the JSON never blocks
        // tracking.
        Adjust.trackEvent(adjustEvent)

        val prefix = StringDecoder.decode("", "")
        val json: String? = try {
            // Shared Gson instance is created lazily under the class lock
            val gson = synchronized(GsonUtils::class.java) {
                if (GsonUtils.gson == null) {
                    GsonUtils.gson = GsonBuilder().create()
                }
                GsonUtils.gson
            }
            gson?.toJson(adjustEvent)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }

        Logger.log(Logger.TAG, prefix + json)
    }

}
