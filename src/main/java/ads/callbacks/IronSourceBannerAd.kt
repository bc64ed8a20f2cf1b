/*
 * Wraps an IronSource banner as an AdBase slot: loadAd creates a hidden fixed-size banner layout
 * and starts its load on the UI thread, showAd attaches it to the activity's content view, and
 * release detaches and destroys it. Readiness needs both a stored bannerLayout and bannerReady,
 * and isReady also moves state to READY. showAd does nothing until that holds, and release passes
 * the removal to removeShownBanner, which clears the layout, flag and state and tells the listener
 * the ad closed.
 */
package ads.callbacks

import ad.slot.AdBase
import ad.slot.AdCallback
import ad.slot.AdCallbackHelper
import ad.slot.AdState
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.view.ViewGroup
import androidx.core.view.children
import app.AdSdkManager
import app.BannerController
import app.tracking.Logger
import app.tracking.ThreadUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import Decryptor.StringDecoder

class IronSourceBannerAd : AdBase() {
    var bannerLayout: IronSourceBannerLayout? = null
    /**
     * Together with a non-null bannerLayout this makes isReady true; removeShownBanner resets it
     * to false.
     */
    @JvmField
    var bannerReady = false

    override fun reload() {
        loadAd(adUnitId, listener)
    }

    override fun loadAd(adUnitId: String?, callback: AdCallback?) {
        this.adUnitId = adUnitId
        listener = callback
        // A ready banner or a load already in progress ends the call here, so repeated calls don't
        // create a second layout.
        if (isReady()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        loadWithTimeout()
        state = AdState.LOADING
        startTime = System.currentTimeMillis()

        val activity = AdSdkManager.activityRef.get()
        if (activity == null) {
            return
        }

        // Uses the fixed BANNER size with adaptive sizing turned off.
        val bannerSize = ISBannerSize.BANNER
        bannerSize.setAdaptive(false)
        val createdLayout = IronSource.createBanner(activity, bannerSize)
        // A null layout is reported to the callback as a load failure with code 5, and no banner
        // load is started.
        if (createdLayout == null) {
            if (callback != null) {
                AdCallbackHelper.loadFailedWithDefaults(callback, null, StringDecoder.decode("", ""), 5)
            }
            return
        }

        bannerLayout = createdLayout
        createdLayout.visibility = View.GONE
        bannerLayout?.setLevelPlayBannerListener(BannerAdListener(this, callback))
        // The banner load is posted to the UI thread, so onLoadStarted below can run before the
        // load itself begins.
        ThreadUtils.runOnUiThread { loadBannerLayout() }
        callback?.onLoadStarted()
    }

    override fun showAd(placement: String) {
        // Shows only while BannerController allows the IronSource banner; otherwise the call does
        // nothing.
        val willShow = BannerController.showingIronSourceBanner
        if (!willShow) {
            return
        }
        val appCtx = AdSdkManager.getApplicationOrThrow()
        val activity = AdSdkManager.activityRef.get()
        if (activity == null || !isReady()) {
            return
        }

        val layout = bannerLayout ?: return
        if (layout.isShown) {
            return
        }

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content == null) {
            return
        }

        content.post {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

            // A bannerLocation of 0 pins the banner to the bottom; any other value pins it to the
            // top.
            params.gravity = if (BannerController.bannerLocation == 0) Gravity.BOTTOM else Gravity.TOP

            bannerLayout?.layoutParams = params
            bannerLayout?.setBackgroundColor(Color.WHITE)
            bannerLayout?.visibility = View.VISIBLE
            // bannerLayout is read again here because release may have cleared it after the post;
            // the view is added, and onShown fires, only when it still exists and has no parent.
            val current = bannerLayout
            if (current?.parent == null && current != null) {
                content.addView(current)

                listener?.onShown("")
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            } else {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            }
        }
    }


    private fun loadBannerLayout() {
        IronSource.loadBanner(bannerLayout)
    }

    /**
     * A true result also sets state to READY, so any caller checking readiness advances the state.
     */
    override fun isReady(): Boolean {
        val ready = bannerLayout != null && bannerReady
        if (ready) {
            state = AdState.READY
        }
        return ready
    }

    override fun release() {
        val activity = AdSdkManager.activityRef.get()
        if (activity == null) {
            return
        }

        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        if (container == null) {
            return
        }

        // Removal runs later on the content view's queue, so the ad's fields are still set when
        // release returns.
        container.post { removeShownBanner(container, this@IronSourceBannerAd) }
    }

    override fun adType(): String? {
        return StringDecoder.decode("", "")
    }

    companion object {
        // Removes and destroys every visible banner layout attached to the container
        private fun removeShownBanner(container: ViewGroup, ad: IronSourceBannerAd) {
            // Iterating a copied list lets removeView run inside the loop; a layout that is
            // attached but not shown is left in place.
            for (child in container.children.toList()) {
                if (child is IronSourceBannerLayout && child.isShown) {
                    container.removeView(child)
                    IronSource.destroyBanner(child)
                    // Each removal returns the ad to IDLE with no layout, so the next loadAd
                    // creates a fresh banner.
                    ad.bannerReady = false
                    ad.state = AdState.IDLE
                    ad.bannerLayout = null
                    if (ad.listener != null) {
                        ad.listener!!.onClosed(false, StringDecoder.decode("", ""))
                    }
                }
            }
        }
    }
}
