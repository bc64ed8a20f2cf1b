package facebook

import Decryptor.StringDecoder
import app.AdSdkManager
import app.tracking.Logger
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

/**
 * Maps the three login outcomes to host callbacks. Success is not reported here; it is deferred
 * until the profile requests finish.
 */
class FacebookLoginCallback : FacebookCallback<LoginResult> {

    override fun onCancel() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        AdSdkManager.callback?.onFbCancel()
    }

    override fun onError(e: FacebookException) {
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + e.message)

         // Falls back to a decoded default message when the exception carries none.
         AdSdkManager.callback?.onFbError(e.message ?: StringDecoder.decode("", ""))

    }

    override fun onSuccess(loginResult: LoginResult) {
        FacebookLogin.fetchUserProfile(loginResult.accessToken)
    }
}
