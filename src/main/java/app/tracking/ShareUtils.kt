/*
 * Starts a share of a quote and url, either through Facebook's share dialog or through an Android
 * intent, and reports each attempt to analytics when AnalyticsTracker is enabled. share stores the
 * method in the shared shareMethod field, tracks its index, and then either hands off to
 * shareViaFacebook or builds an intent aimed at a target app's package. It uses a chooser when
 * that app is missing or fails to launch. shareViaFacebook falls back to share with Type_System on
 * any exception, so the two call each other, but that fallback never picks Facebook again.
 */
package app.tracking

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.AdSdkManager
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import Decryptor.StringDecoder
import org.json.JSONException
import org.json.JSONObject

object ShareUtils {

    /**
     * Replaced on each shareViaFacebook call and null until the first one, so code outside this
     * object can reach the manager the latest dialog registered with.
     */
    @JvmField
    var callbackManager: CallbackManager? = null
    /**
     * Global state: the last share call decides the index that getShareMethodIndex and
     * FacebookShareCallback report.
     */
    @JvmField
    var shareMethod : ShareMethod = ShareMethod.Type_System // Default method

    fun share(activity: Activity, quote: String, url: String, method: ShareMethod) {
        // Stored before tracking because getShareMethodIndex reads this field, not the parameter.
        shareMethod = method

        val shareMethodIndex = getShareMethodIndex()

        // Report the share attempt to analytics
        if (AnalyticsTracker.enabled) {
            val properties = JSONObject()
            try {
                properties.put(StringDecoder.decode("", ""), shareMethodIndex)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (AnalyticsTracker.sdkInstance == null) {
                // Set up analytics from the SDK config if it is not running yet
                try {
                    val config = AdSdkManager.loadSdkConfig()
                    if (config != null) {
                        val thConfig = config.thConfig
                        if (thConfig != null) {
                            // The same setup as in FacebookShareCallback: the live activity if the
                            // weak reference still holds one, otherwise the application.
                            val currentActivity = AdSdkManager.activityRef.get()
                            if (currentActivity != null) {
                                AnalyticsTracker.initSdk(currentActivity, thConfig)
                            } else {
                                AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), thConfig)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val sdk = if (!AnalyticsTracker.enabled) null else AnalyticsTracker.sdkInstance
            sdk?.track(StringDecoder.decode("", ""), properties)
        }

        // Facebook goes through the share dialog and returns before any intent is built.
        if (method == ShareMethod.Type_FaceBook) {
            shareViaFacebook(activity, quote, url)
            return
        }

        val shareIntent = Intent().apply {
            action = StringDecoder.decode("", "")
            // Quote and url are joined with a newline; for example, quote "Hi" and url "u" give
            // "Hi\nu".
            val textToShare = "$quote\n$url"
            putExtra(StringDecoder.decode("", ""), textToShare)
            type = StringDecoder.decode("", "")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        // Select target package based on sharing method
        val targetPackage = when (method) {
            ShareMethod.Type_FaceBook -> StringDecoder.decode("", "")
            ShareMethod.Type_Snapchat -> StringDecoder.decode("", "")
            ShareMethod.Type_WhatsApp -> StringDecoder.decode("", "")
            ShareMethod.Type_Messenger -> StringDecoder.decode("", "")
            ShareMethod.Type_System -> null
        }

        // getPackageInfo throws NameNotFoundException for a package that is not installed;
        // Type_System has no target and counts as installed.
        val isAppInstalled = if (targetPackage != null) {
            try {
                activity.packageManager.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        } else true

        if (isAppInstalled) {
            try {
                // For Type_System, targetPackage is null, so the intent stays unrestricted and the
                // system resolves it.
                shareIntent.setPackage(targetPackage)
                // All three launches use request code 999999, so a result handler cannot tell a
                // direct launch from a chooser.
                activity.startActivityForResult(shareIntent, 999999)
            } catch (e: Exception) {
                // Clearing the package lets the chooser offer any app that accepts the intent,
                // after the targeted launch threw.
                shareIntent.setPackage(null)
                activity.startActivityForResult(Intent.createChooser(shareIntent, StringDecoder.decode("", "")), 999999)
            }
        } else {
            // The target app is not installed, so the user picks another app from the chooser.
            activity.startActivityForResult(Intent.createChooser(shareIntent, StringDecoder.decode("", "")), 999999)
        }
    }

    fun shareViaFacebook(activity: Activity, quote: String, url: String) {
        try {
            if (!FacebookSdk.isInitialized()) { FacebookSdk.sdkInitialize(activity) }
            // A fresh manager is created on every call and overwrites the stored one, so only the
            // latest dialog's callback is reachable through callbackManager.
            callbackManager = CallbackManager.Factory.create()

            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(quote)
                .build()

            val dialog = ShareDialog(activity)
            // The !! cannot fail here, since the field was assigned just above.
            dialog.registerCallback(callbackManager!!, FacebookShareCallback(activity, quote, url))
            dialog.show(content)
        } catch (e: Exception) {
            // Any failure, including SDK initialization or dialog errors, falls back to the system
            // share, which also overwrites shareMethod with Type_System.
            e.printStackTrace()
            share(activity, quote, url, ShareMethod.Type_System)
        }
    }

    /**
     * Maps the stored method to a fixed number: Facebook 0, Snapchat 1, WhatsApp 2, Messenger 3,
     * System 4. Changing these changes the values sent to analytics.
     */
    fun getShareMethodIndex(): Int {
        return when (shareMethod) {
            ShareMethod.Type_FaceBook -> 0
            ShareMethod.Type_Snapchat -> 1
            ShareMethod.Type_WhatsApp -> 2
            ShareMethod.Type_Messenger -> 3
            ShareMethod.Type_System -> 4
        }
    }
}
