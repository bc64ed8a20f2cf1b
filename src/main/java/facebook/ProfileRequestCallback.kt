/*
 * Completes the per-user Graph request by setting the avatar URL on the shared FaceBookInfo. It
 * then reports the info to the host and stores its JSON form in SharedPrefsStore. A failed request
 * still reports and stores the profile from the earlier me request. A missing body only calls
 * reportFacebookInfo.
 */
package facebook

import Decryptor.StringDecoder
import app.AdSdkManager
import app.tracking.GsonUtils
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.google.gson.JsonSyntaxException

class ProfileRequestCallback(private val profileHolder: FacebookInfoReporter) : GraphRequest.Callback {

    override fun onCompleted(response: GraphResponse) {
        if (response.error != null) {
            // Still report and store the basic profile when the request failed
            AdSdkManager.callback?.onFbSuccess(profileHolder.info)
            // If serialization throws JsonSyntaxException, null is what gets saved under the key.
            val json = try {
                GsonUtils.toJson(profileHolder.info)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
            SharedPrefsStore.getInstance().saveString(StringDecoder.decode("", ""), json)
            return
        }

        val jsonObject = response.jsonObject
        // This path returns without calling onFbSuccess or saving anything.
        if (jsonObject == null) {
            profileHolder.reportFacebookInfo()
            return
        }

        Logger.log(Logger.TAG, StringDecoder.decode("", "") + jsonObject)

        var avatarUrl: String? = ""

        // If either nested lookup throws, reportFacebookInfo runs and execution continues with
        // avatarUrl still empty.
        try {
            avatarUrl = jsonObject
                .getJSONObject(StringDecoder.decode("", ""))
                .getString(StringDecoder.decode("", ""))
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + avatarUrl)
        } catch (ex: Exception) {
            profileHolder.reportFacebookInfo()
        }

        // This overwrites the avatar found by the me request, so after a failed lookup the stored
        // avatar is the empty string.
        profileHolder.info.avatarUrl = avatarUrl ?: "";

        AdSdkManager.callback?.onFbSuccess(profileHolder.info)

        val json = GsonUtils.toJson(profileHolder.info)
        SharedPrefsStore.getInstance().saveString(StringDecoder.decode("", ""), json)
    }
}
