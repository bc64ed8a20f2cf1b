/*
 * Checks the device and social jobs of WCommercialSDK: advertising id, FCM token, Play review,
 * sharing, Facebook login and the worker a push intent starts. Most tests start a registered
 * TestHost and trigger one job. Where the job returns a result, the test feeds it back through
 * WCommercialSDK.onActivityResult, then idles the main looper and reads the last recorded host
 * callback.
 */
package app.tracking

import android.app.Activity
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import app.AdSdkManager
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.play.core.review.ReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testhost.TestHost

@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    @Test
    fun beforeInitTheDeviceJobsOnlyLog() {
        // With appInitialized false these calls must not throw, and getGaId is expected to give an
        // empty string.
        AdSdkManager.appInitialized = false
        WCommercialSDK.vibrate(100L)
        WCommercialSDK.vibrateCancel()
        assertEquals("", WCommercialSDK.getGaId())
    }

    @Test
    fun gaIdIsTheAdvertisingIdThatInitFetched() {
        // testId is static on the AdvertisingIdClient stub, so the finally block clears it for
        // later tests.
        AdvertisingIdClient.testId = "gaid-1234"
        try {
            TestHost().start(register = false)
            // Waits up to 5000 ms, checking every 20 ms, for init to set the device id; if it
            // never does, the assertion below fails.
            val deadline = System.currentTimeMillis() + 5000
            while (DeviceIdProvider.deviceId != "gaid-1234" && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals("gaid-1234", WCommercialSDK.getGaId())
        } finally {
            AdvertisingIdClient.testId = null
        }
    }

    @Test
    fun fcmTokenReachesTheHost() {
        val host = TestHost().start()
        WCommercialSDK.requestFCMToken()
        // Only the success flag is checked; the token text that follows it is not.
        assertTrue(host.calls.last().startsWith("onFCMTokenCallBack true "))
    }

    @Test
    fun reviewIsLaunchedThroughPlayReview() {
        val host = TestHost().start()
        // Comparing with the count taken before the call keeps launches from earlier tests out of
        // the result: 3 before means 4 after.
        val before = ReviewManager.launches
        WCommercialSDK.requestReview(host.activity)
        assertEquals(before + 1, ReviewManager.launches)
    }

    @Test
    fun systemShareStartsForResultAndItsResultReachesTheHost() {
        val host = TestHost().start()
        WCommercialSDK.shareMessage("Title", "https://example.com", ShareMethod.Type_System)
        // The share is expected to start an activity for result with request code 999999, and the
        // same code fed back with RESULT_OK reports success.
        assertEquals(999999, shadowOf(host.activity).nextStartedActivityForResult.requestCode)
        WCommercialSDK.onActivityResult(999999, Activity.RESULT_OK, null)
        assertEquals("onShareCallBack true", host.calls.last())
    }

    @Test
    fun facebookShareReportsSuccess() {
        val host = TestHost().start()
        WCommercialSDK.shareMessage("Title", "https://example.com", ShareMethod.Type_FaceBook)
        // The looper is idled so any answer posted to it has reached the host before the last call
        // is read.
        host.idle()
        assertEquals("onShareCallBack true", host.calls.last())
    }

    @Test
    fun facebookLoginCancelAndErrorReachTheHost() {
        val host = TestHost().start()
        WCommercialSDK.loginFB()
        // RESULT_CANCELED is expected to give onFbCancel, while RESULT_OK with an error extra
        // gives onFbError carrying that extra's text.
        WCommercialSDK.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        assertEquals("onFbCancel", host.calls.last())
        WCommercialSDK.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra("error", "denied"))
        assertEquals("onFbError denied", host.calls.last())
    }

    @Test
    fun facebookLoginFetchesTheProfileAndAFailedProfileRequestReachesTheHost() {
        val host = TestHost().start()
        val signedIn = Intent().putExtra("id", "u1").putExtra("name", "Ann")
        WCommercialSDK.loginFB()
        WCommercialSDK.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, signedIn)
        host.idle()
        // The signed-in case is checked only by the absence of any onFbError call.
        assertTrue(host.calls.none { it.startsWith("onFbError") })

        WCommercialSDK.loginFB()
        WCommercialSDK.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, signedIn)
        AccessToken.setCurrentAccessToken(null) // signed out before the profile answered
        host.idle()
        assertEquals("onFbError invalid access token", host.calls.last())
    }

    @Test
    fun aPushOpenedIntentRunsMyWorker() {
        val app = RuntimeEnvironment.getApplication()
        // The test WorkManager runs enqueued work on a synchronous executor, so it has to be set
        // up before start. That way the worker has already finished when the query below runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val host = TestHost().start()
        WCommercialSDK.initFirebaseMessage(host.activity, Intent().putExtra("campaign", "winter"))
        val done = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.SUCCEEDED)).get()
        // Exactly one succeeded work item means the intent started the worker once.
        assertEquals(1, done.size)
    }
}
