/*
 * Runs a Facebook login and then two Graph API reads to build a FaceBookInfo for the host through
 * AdSdkManager.callback. The flow is login, then FacebookLoginCallback, then fetchUserProfile,
 * then handleMeResponse, then a per-user request finished by ProfileRequestCallback. Each step is
 * asynchronous, so results only arrive through these callbacks. The shared callbackManager must
 * receive the host activity's results for the login step to finish.
 */
package facebook

import Decryptor.StringDecoder
import app.AdSdkManager
import app.TextJoiner
import app.tracking.Logger
import android.app.Activity
import android.os.Bundle
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import org.json.JSONObject

object FacebookLogin {

     /**
      * Replaced on every login call; the host activity has to forward onActivityResult to it, or
      * FacebookLoginCallback is never invoked.
      */
     var callbackManager: CallbackManager? = null
    fun login(activity: Activity) {
        try {
            // The lambda runs once SDK initialization completes and only logs; the login below
            // does not wait for it.
            FacebookSdk.sdkInitialize(AdSdkManager.getApplicationOrThrow()){

                logLoginAttempt()
            }
            callbackManager = CallbackManager.Factory.create()

            // Start login with read permissions
            LoginManager.getInstance().logInWithReadPermissions(
                activity, listOf(StringDecoder.decode("", ""))
            )

            // Registering after starting the login still works because the result comes back later
            // through the activity result path. Each call adds a callback on the singleton
            // LoginManager with the new manager.
            LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback())
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during setup reaches the host as an error, with an empty message when
            // the exception has none.
            AdSdkManager.callback?.onFbError(e.message ?: "")
        }
    }

    private fun logLoginAttempt() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    }

    fun fetchUserProfile(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(accessToken) { `object`, response ->
            handleMeResponse(`object`, response)
        }

        val parameters = Bundle()

        // The single decoded parameter is sent with the me request.
        parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        request.parameters = parameters
        request.executeAsync()
    }

    private fun handleMeResponse(json: JSONObject?, response: GraphResponse) {
        // A null body means the request failed; the else branch reports the response error text,
        // or an empty string.
        if (json != null) {
            Logger.log(Logger.TAG, StringDecoder.decode("", "") + json)

            // optString returns an empty string rather than null when a key is absent. The same
            // applies to the nested avatar lookup, so avatar falls back to an empty string.
            val userId = json.optString(StringDecoder.decode("", ""))
            val name = json.optString(StringDecoder.decode("", ""))
            val pictureObj  = json.optJSONObject(StringDecoder.decode("", ""))

            var avatar = pictureObj?.optJSONObject(StringDecoder.decode("", ""))?.optString(StringDecoder.decode("", "")) ?: ""

            val faceBookInfo = FaceBookInfo(userId,  name , avatar)
            val profileHolder = FacebookInfoReporter(faceBookInfo)

            // Request the user's node to read the avatar url
            if (userId.isNullOrEmpty()) return
            val parameters = Bundle()
            parameters.putBoolean(StringDecoder.decode("", ""), false)
            parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

            // This uses the SDK's current token instead of the one passed to fetchUserProfile. The
            // path is "/" followed by the user id, so an id of 123 gives "/123".
            val request = GraphRequest(
                AccessToken.getCurrentAccessToken(),
                TextJoiner.appendJoined("", "", StringBuilder("/").append(userId)),
                parameters,
                HttpMethod.GET,
                ProfileRequestCallback(profileHolder)
            )

            Logger.log(Logger.TAG,StringDecoder.decode("", "") + request.version)
            request.executeAsync()
        } else {
            AdSdkManager.callback?.onFbError(response.error?.errorMessage ?: "")
        }
    }
}
