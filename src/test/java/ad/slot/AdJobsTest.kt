/*
 * Exercises the ad slots under Robolectric. The tests cover loading, showing and closing
 * full-screen ads; banners and native views attached to the activity's content view; reporting to
 * the host; late manager registration; revenue events; retry timing; and load timeouts. Most tests
 * start a TestHost, which supplies an activity, a main-looper drain and the list of host
 * callbacks, and drain the looper before checking. RecordingAdCallback records each ad event as a
 * short string in order, so tests compare whole call lists.
 */
package ad.slot

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import Decryptor.StringDecoder
import ads.appopen.AppOpenAdProvider
import ads.appopen.BannerAdManager
import ads.callbacks.InterstitialAdWrapper
import ads.callbacks.IronSourceBannerAd
import ads.callbacks.LevelPlayAdManager
import ads.callbacks.RewardedVideoAd
import app.AdController
import app.AdSdkManager
import app.BannerController
import app.NativeRemovedCallback
import app.tracking.SharedPrefsStore
import com.adjust.sdk.Adjust
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.google.android.gms.ads.AdView
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testhost.RecordingAdCallback
import testhost.TestHost
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {

    /**
     * The activity's content frame, where banners and native views get attached.
     */
    private fun content(host: TestHost) = host.activity.findViewById<ViewGroup>(android.R.id.content)

    @Test
    fun interstitialLoadsShowsAndClosesThroughTheStandIn() {
        val host = TestHost().start()
        val rec = RecordingAdCallback()
        val ad = InterstitialAdWrapper()
        ad.loadAd("inter-unit", rec)
        host.idle()
        assertEquals(listOf("load started", "loaded"), rec.calls)

        ad.showAd("inter-unit")
        host.idle()
        assertEquals(listOf("shown", "rewarded", "closed true"), rec.calls.drop(2))
    }

    @Test
    fun rewardedVideoRewardsBeforeItCloses() {
        val host = TestHost().start()
        val rec = RecordingAdCallback()
        val ad = RewardedVideoAd()
        AdSdkManager.activityRef = SoftReference(null) // a load with no activity fails; the next one goes ahead
        ad.loadAd("reward-unit", rec)
        AdSdkManager.activityRef = SoftReference(host.activity)
        ad.loadAd("reward-unit", rec)
        host.idle()
        ad.showAd("reward-unit")
        host.idle()
        // 999999 is the code the first load fails with when there is no activity.
        assertEquals(listOf("load failed 999999", "load started", "loaded", "shown", "rewarded", "closed true"), rec.calls)
    }

    @Test
    fun showingARewardedVideoThatIsNotLoadedFails() {
        TestHost().start()
        val rec = RecordingAdCallback()
        val ad = RewardedVideoAd()
        ad.listener = rec
        // listener is assigned directly because no load ran; the show fails at once with 999999,
        // without draining the looper.
        ad.showAd("reward-unit")
        assertEquals(listOf("show failed 999999"), rec.calls)
    }

    @Test
    fun ironSourceBannerIsAttachedAtTheBottomThenRemoved() {
        val host = TestHost().start()
        BannerController.showingIronSourceBanner = true
        // bannerLocation 0 places the IronSource banner at the bottom, as the gravity check
        // confirms.
        BannerController.bannerLocation = 0
        val rec = RecordingAdCallback()
        val banner = IronSourceBannerAd()
        banner.loadAd("banner-unit", rec)
        host.idle()

        // single() also asserts that exactly one banner layout was attached.
        val layout = (0 until content(host).childCount).map { content(host).getChildAt(it) }
            .filterIsInstance<IronSourceBannerLayout>().single()
        assertEquals(Gravity.BOTTOM, (layout.layoutParams as FrameLayout.LayoutParams).gravity)
        assertTrue(rec.calls.containsAll(listOf("load started", "loaded", "shown")))

        banner.release()
        host.idle()
        assertEquals(0, (0 until content(host).childCount).count { content(host).getChildAt(it) is IronSourceBannerLayout })
        // Release is expected to report closed false as the last event.
        assertEquals("closed false", rec.calls.last())
    }

    @Test
    fun admobBannerIsAttachedAtTheTopForALocationThenRemoved() {
        // Built without TestHost, so the application and the stored prefs are set up by hand.
        AdSdkManager.application = RuntimeEnvironment.getApplication()
        SharedPrefsStore.getInstance().prefs.edit().clear().commit()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdSdkManager.activityRef = SoftReference(activity)
        BannerController.showingAdMobBanner = true
        // bannerLocation 1 puts the AdMob banner at the top.
        BannerController.bannerLocation = 1
        val rec = RecordingAdCallback()
        val banner = BannerAdManager()
        banner.loadAd("admob-banner", rec)
        ShadowLooper.idleMainLooper()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<AdView>().single()
        assertEquals(Gravity.TOP, (view.layoutParams as FrameLayout.LayoutParams).gravity)
        assertTrue(rec.calls.containsAll(listOf("load started", "loaded", "shown")))

        banner.release()
        ShadowLooper.idleMainLooper()
        assertEquals(0, (0 until content.childCount).count { content.getChildAt(it) is AdView })
        assertEquals("closed false", rec.calls.last())
    }

    @Test
    fun nativeAdIsInflatedSizedFromThePaddingsAndRemovedForTheHost() {
        val host = TestHost().start()
        BannerController.showingNative = true
        BannerController.nativeLocation = 1
        BannerController.nativeLeftRightPadding = 75
        BannerController.nativeTopBottomPadding = 0
        val rec = RecordingAdCallback()
        val ad = IsNativeAd()
        ad.loadAd("native-unit", rec)
        // Drains the looper with the clock advanced five seconds before checking for loaded.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(rec.calls.contains("loaded"))

        ad.showAd("native-unit")
        host.idle()
        val view = (0 until content(host).childCount).map { content(host).getChildAt(it) }
            .filterIsInstance<NativeAdLayout>().single()
        val params = view.layoutParams as FrameLayout.LayoutParams
        val screenWidth = host.activity.windowManager.defaultDisplay.width
        // Width is the screen width less padding scaled from a 750-wide layout. On a 1080-pixel
        // screen: 1080 - 1080*75/750 = 1080 - 108 = 972.
        assertEquals(screenWidth - screenWidth * 75 / 750, params.width)
        // nativeLocation 1 gives top placement, centred horizontally.
        assertEquals(Gravity.CENTER_HORIZONTAL or Gravity.TOP, params.gravity)
        assertTrue(rec.calls.contains("shown"))

        // Passing true with a NativeRemovedCallback is expected to reach the host as
        // onNativeRemoved.
        ad.removeAdsFromActivity(true, NativeRemovedCallback())
        host.idle()
        assertTrue(host.calls.contains("onNativeRemoved"))
        assertEquals(0, (0 until content(host).childCount).count { content(host).getChildAt(it) is NativeAdLayout })
    }

    @Test
    fun nativeWithoutConfigFailsForTheHost() {
        val host = TestHost().start()
        // With lastLoadTime 0 the first showNative attempts a load; a second call right after must
        // not report another failure.
        AdSdkManager.lastLoadTime = 0
        WCommercialSDK.showNative(0, 0, 0)
        assertTrue(host.calls.contains("onNativeShowFail"))
        WCommercialSDK.showNative(0, 0, 0)
        assertEquals(1, host.calls.count { it == "onNativeShowFail" })
    }

    @Test
    fun aSlotLoadedBeforeItsManagerIsRegisteredLoadsOnceItIs() {
        TestHost().start()
        val key = StringDecoder.decode("", "") // the banner slot, as the code names it
        // Removing the entry first makes the load start from a fresh slot.
        AdController.adEntries.remove(key)
        BannerController.slotConfigs[key] = AdConfigBean("banner", "banner", "late-business", "banner-unit")
        // No manager is registered for late-business yet; loadPendingAds below is expected to load
        // the slot once one is registered.
        AdController.loadAd(true, key, key)

        BannerController.adManagers["late-business"] = AppOpenAdProvider
        AppOpenAdProvider.launched = true
        AdController.loadPendingAds()
        assertTrue(AdController.adEntries[key]?.loadedAd is BannerAdManager)

        // Removes everything the test added, since these maps are shared by all tests in the
        // process.
        BannerController.slotConfigs.remove(key)
        BannerController.adManagers.remove("late-business")
        AdController.adEntries.remove(key)
    }

    @Test
    fun mediationDebuggerReachesAppLovin() {
        TestHost().start(register = false)
        // Counts relative to the earlier value, so calls made earlier in the same process do not
        // matter.
        val before = AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).debuggerShown
        WCommercialSDK.showMediationDebugger()
        assertEquals(before + 1, AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).debuggerShown)
    }

    @Test
    fun revenueSendsOneAdjustEventPerFullTenthAndKeepsTheRemainder() {
        AdSdkManager.application = RuntimeEnvironment.getApplication()
        // Prefs and recorded events are cleared so the counts start from a known state.
        SharedPrefsStore.getInstance().prefs.edit().clear().commit()
        Adjust.events.clear()
        // 0.25 holds two full tenths, giving two events. The 0.05 left over is kept, and with 0.06
        // it makes 0.11, one more tenth, for three in all.
        LevelPlayAdManager.trackRevenue(0.25f)
        assertEquals(2, Adjust.events.count { it.token == "revenue-token" })
        LevelPlayAdManager.trackRevenue(0.06f)
        assertEquals(3, Adjust.events.count { it.token == "revenue-token" })
    }

    /**
     * A loader that only counts reload calls and is never ready.
     */
    private class CountingLoader : AdLoader() {
        var reloads = 0
        override fun reload() { reloads++ }
        override fun loadAd(adUnitId: String?, callback: AdCallback?) {}
        override fun showAd(placement: String) {}
        override fun isReady() = false
        override fun adType(): String? = "test"
    }

    @Test
    fun failedLoadsRetryAfterTwoToTheNSecondsCappedAtSixtyFour() {
        AdSdkManager.application = RuntimeEnvironment.getApplication()
        val slot = AdSlotState("slot", "type", null)
        val loader = CountingLoader()
        slot.loadedAd = loader
        val reporter = AdEventReporter("id", slot, null)

        // The first failure waits 2 seconds: nothing at 1999 ms, one reload at 2000 ms.
        reporter.onLoadFailed(1, "no fill", 0f)
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS)
        assertEquals(0, loader.reloads)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertEquals(1, loader.reloads)

        // retryCount 10 asks for a wait far beyond 64 seconds, so the cap applies: nothing at 63
        // s, a reload at 64 s.
        slot.retryCount = 10.0
        reporter.onLoadFailed(1, "no fill", 0f)
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS)
        assertEquals(1, loader.reloads)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, loader.reloads)
    }

    @Test
    fun aLoadStillPendingAtItsTimeoutIsMarkedAndFetchedAgain() {
        AdSdkManager.application = RuntimeEnvironment.getApplication()
        val loader = CountingLoader()
        // LOADING with loaded true sets up a load still pending when the 3000 ms timeout passes;
        // it must become TIMEOUT and reload once.
        loader.state = AdState.LOADING
        loader.loaded = true
        loader.timeoutMillis = 3000L
        loader.loadWithTimeout()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(AdState.TIMEOUT, loader.state)
        assertEquals(1, loader.reloads)
    }
}
