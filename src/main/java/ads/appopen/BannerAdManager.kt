/*
 * Keeps one adaptive anchored AdMob banner in bannerView and attaches it to the activity's content
 * view. loadAd builds a new AdView with network extras, a paid-event revenue reporter and a
 * BannerAdListener, destroys the previous view, and requests the ad on the UI thread. The listener
 * then sets isLoaded and state, and calls showAd on success or release on failure. release posts
 * removal of shown AdViews to the content container.
 */
package ads.appopen

import ad.slot.AdBase
import ad.slot.AdCallback
import ad.slot.AdState
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.AdSdkManager
import app.BannerController
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import app.tracking.ThreadUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.gson.Gson
import Decryptor.StringDecoder
import java.util.UUID

class BannerAdManager : AdBase() {
    var bannerView: AdView? = null
    var isLoaded = false
    /**
     * This check also sets the state to READY, so any caller of isReady can change state.
     */
    override fun isReady(): Boolean {
        val ready = bannerView != null && isLoaded
        if (ready) setState(AdState.READY)
        return ready

    }

    /**
     * Uses the unit id and callback that the last loadAd stored.
     */
    override fun reload() {
        loadAd(adUnitId, listener)
    }

    override fun loadAd(adUnitId: String?, callback: AdCallback?) {
        // These are stored before validation, so reload repeats the same request even after an
        // early return.
        this.adUnitId = adUnitId
        this.listener = callback
        if(adUnitId.isNullOrEmpty()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        // A banner that is already ready is kept and is not reloaded.
        if (isReady()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        // Only one load can be in progress at a time; a second call during LOADING does nothing.
        if (state == AdState.LOADING) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        cancelTimer()
        setState(AdState.LOADING)
        startTime = System.currentTimeMillis()

        // With no live activity no AdView is made, and the elvis at the end sets the state to
        // FAILED.
        AdSdkManager.activityRef.get()?.let { activity ->

            val adView = AdView(activity)
            val bundle = Bundle()
            bundle.putString(
                StringDecoder.decode("", ""),
                PreferenceManager.getDefaultSharedPreferences(AdSdkManager.getApplicationOrThrow())
                    .getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            )

            val adapterName = if (BannerController.bannerLocation == 0) StringDecoder.decode(
                "",
                ""
            ) else StringDecoder.decode("", "")
            bundle.putString(StringDecoder.decode("", ""), adapterName)

            // A new random token is made for each request, so two loads never share one.
            val impressionToken = UUID.randomUUID().toString()
            bundle.putString(StringDecoder.decode("", ""), impressionToken)


            adView.adUnitId = adUnitId
            adView.adListener = BannerAdListener(callback, this, adView)
            // Each paid event increases a stored counter and passes it to the metric. Revenue goes
            // to analytics, to AppOpenAdProvider and to Adjust.
            adView.setOnPaidEventListener { adValue ->

                val currentEventCount = SharedPrefsStore.getInstance()
                    .prefs.getInt(StringDecoder.decode("", "") + 7, 0)
                val newEventCount = currentEventCount + 1
                SharedPrefsStore.getInstance()
                    .saveInt(newEventCount, StringDecoder.decode("", "") + 7)

                val log = StringDecoder.decode("", "") + Gson().toJson(adValue)
                Logger.log(
                    Logger.TAG, log
                )

                // The value is revenue per thousand in currency units. For example, 2500 micros
                // becomes 0.0025 units, then 2.5.
                AnalyticsTracker.trackMetric(
                    7,
                    StringDecoder.decode("", ""),
                    adValue.valueMicros / 1_000_000.0 * 1000,
                    adValue.currencyCode,
                    newEventCount
                )
                AppOpenAdProvider.reportPaidEvent(adValue)
                val adInfo: AdapterResponseInfo? = adView.responseInfo?.loadedAdapterResponseInfo

                val adRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
                // Converts micros to whole currency units, so 2500 micros becomes 0.0025.
                val revenue = adValue.valueMicros / 1_000_000.0
                adRevenue.setRevenue(revenue, adValue.currencyCode)
                // If the response info or the loaded adapter info is missing, a fallback network
                // name is used.
                val network = adInfo?.adSourceName ?: StringDecoder.decode("", "")
                adRevenue.setAdRevenueNetwork(network)
                adRevenue.addPartnerParameter(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                adRevenue.addPartnerParameter(
                    StringDecoder.decode("", ""),
                    adView.adUnitId
                )

                Adjust.trackAdRevenue(adRevenue)


            }

            val density = activity.resources.displayMetrics.density
            val screenWidth = activity.windowManager.defaultDisplay.width
            // Converts the pixel width to dp for the adaptive size. For example, 1080 px at
            // density 2.75 gives 392.7, truncated to 392.
            val adWidth = (screenWidth / density).toInt()
            val adSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)

            adView.setAdSize(adSize)
            // The previous AdView is destroyed before it is replaced, so only the newest view is
            // kept.
            bannerView?.destroy()
            bannerView = adView
            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(
                    AdMobAdapter::class.java,
                    bundle
                )
                .build()
            // Both the request and onLoadStarted run on the UI thread.
            ThreadUtils.runOnUiThread {
                BannerAdManager.requestBanner(adView, adRequest, callback)
            }
        } ?: setState(AdState.FAILED)
    }

    override fun adType(): String {
        return StringDecoder.decode("", "")
    }

    override fun showAd(placement: String) {
        // Does nothing unless the banner controller has AdMob banners switched on.
        if (!BannerController.showingAdMobBanner) return

        val activity = AdSdkManager.activityRef.get()
        val banner = bannerView
        val container = activity?.findViewById<ViewGroup>(android.R.id.content)

        // Attaches only a ready banner that is not already on screen. The attach step is posted to
        // the container's queue, so it runs later.
        if (activity != null && isReady() && banner != null && !banner.isShown && container != null) {
            container.post {
                attachBanner(this, container)
            }
        }
    }

    companion object {
        private fun requestBanner(adView: AdView?, adRequest: AdRequest?, callback: AdCallback?) {
            adView!!.loadAd(adRequest!!)
            callback?.onLoadStarted()
        }

        /**
         * The children are copied to a list first, so views can be removed while the loop runs.
         * Only AdViews that are shown are removed. Each one resets the manager and tells its
         * listener the ad closed.
         */
        private fun removeShownAds(container: ViewGroup?, manager: BannerAdManager?) {
            container?.children?.toList()?.forEach { child ->
                if (child is AdView && child.isShown) {
                    container.removeView(child)
                    child.destroy()
                    manager?.isLoaded = false
                    manager?.setState(AdState.FAILED)
                    manager?.bannerView = null
                    manager?.listener?.onClosed(false, StringDecoder.decode("", ""))
                }
            }
        }

        private fun attachBanner(manager: BannerAdManager?, container: ViewGroup) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // A bannerLocation of 0 places the banner at the bottom and any other value at the
            // top. The same value picks the adapter name in loadAd.
            lp.gravity = if (BannerController.bannerLocation == 0) Gravity.BOTTOM else Gravity.TOP
            // This throws if manager is null.
            manager!!.bannerView?.layoutParams = lp
            manager.bannerView?.setBackgroundColor(Color.WHITE)
            manager.bannerView?.visibility = View.VISIBLE

            val banner = manager.bannerView

            // The view is added only when it has no parent, because ViewGroup.addView throws for a
            // child that already has one.
            if (banner != null && banner.parent == null) {

                container.addView(banner)
                manager.listener?.onShown("")
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode(
                        "",
                        ""
                    ))
            } else {
                Logger.log(
                    Logger.TAG,
                    StringDecoder.decode("", "")
                )
            }
        }
    }

    /**
     * Removal is posted to the content container, so it happens later on the UI thread, not during
     * this call. Nothing happens when there is no activity.
     */
    override fun release() {
        AdSdkManager.activityRef.get()?.let { activity->
            val container: ViewGroup? = activity.findViewById(android.R.id.content)
            container?.post { removeShownAds(container, this) }
        }
    }
}
