/*
 * Loads LevelPlay native ads as an AdLoader that also watches the whole app's lifecycle. loadAd
 * stores the unit id and listener and delays the very first request. After that it skips if an ad
 * is ready or a load is running; otherwise it cancels any refresh job, starts the timeout, marks
 * LOADING and builds the LevelPlay request on the UI thread. Process start and pause resume or
 * cancel the periodic refresh job. showAd posts removal of visible NativeAdLayout views from the
 * content root, then hands control to a NativeAdViewBinder.
 */
package com.example.ad_lib.ad.ironSource

import Decryptor.StringDecoder
import ad.slot.AdCallback
import ad.slot.AdLoader
import ad.slot.AdState
import ads.callbacks.IronSourceNativeAdListener
import ads.callbacks.NativeAdViewBinder
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import android.view.ViewGroup
import app.AdSdkManager
import app.BannerController
import app.tracking.Logger
import app.tracking.PeriodicTask
import app.tracking.ThreadUtils
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.tracking.runPeriodicTask
import kotlinx.coroutines.launch

class IsNativeAd : AdLoader(), DefaultLifecycleObserver {
    companion object {
        /**
         * Iterates a toList snapshot of the children, so removeView inside the loop does not
         * disturb iteration. Only NativeAdLayout children that are currently shown are torn down.
         * Each one cancels the refresh job, destroys loadedNativeAd and resets state to IDLE.
         * onRemoved is invoked with true even when nothing was removed, and its Boolean result is
         * ignored.
         */
        fun removeAdLayouts(
            layout: ViewGroup,
            ad: IsNativeAd,
            notifyClosed: Boolean,
            onRemoved: ((Boolean) -> Boolean)?
        ) {
            layout.children.toList().forEach { child ->
                if (child is NativeAdLayout) {
                    if (child.isShown) {
                        layout.removeView(child)
                        ad.refreshTask?.let { task ->
                            task.job?.cancel()
                            task.job = null
                        }
                        ad.refreshTask = null
                        ad.loadedNativeAd?.destroyAd()
                        ad.loadedNativeAd = null
                        ad.setState(AdState.IDLE)
                        if (notifyClosed) ad.listener?.onClosed(false, StringDecoder.decode("", ""))
                    }
                }
            }
            onRemoved?.invoke(true)
        }

        /**
         * Goes through reload, so the adUnitId and listener stored by the earlier loadAd are
         * reused.
         */
        fun retryLoad(ad: IsNativeAd) {
            ad.reload()
        }

        /**
         * With no live activity this returns without building a request or calling onLoadStarted.
         * Otherwise onLoadStarted fires right after loadAd is issued, before any listener result.
         */
        fun loadNativeAd(
            adUnitId: String?,
            callback: AdCallback?,
            ad: IsNativeAd
        ) {
            val activity = AdSdkManager.activityRef.get() ?: return

            Logger.log(Logger.TAG, StringDecoder.decode("", "") + adUnitId)

            LevelPlayNativeAd.Builder().withActivity(activity)
                .withPlacementName(adUnitId)
                .withListener(
                    IronSourceNativeAdListener(
                        callback, ad
                    )
                ).build().loadAd()

            callback?.onLoadStarted()
        }
    }


    var nativeAd: LevelPlayNativeAd? = null
    var loadedNativeAd: LevelPlayNativeAd? = null

    /**
     * Set true in init and cleared by the first loadAd call, so only one request per instance is
     * delayed.
     */
    var firstLoad = false

    @Volatile
    var paused = false

    var showWhenLoaded = false
    var refreshTask: PeriodicTask? = null

    /**
     * Observing ProcessLifecycleOwner means onStart and onPause follow the app as a whole, not any
     * single activity.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        firstLoad = true
    }

    fun removeAdsFromActivity(notifyClosed: Boolean, onRemoved: ((Boolean) -> Boolean)?) {
        val activity = AdSdkManager.activityRef.get() ?: return
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        root.post {
            removeAdLayouts(root, this, notifyClosed, onRemoved)
        }
    }

    override fun adType(): String? = StringDecoder.decode("", "")

    override fun reload() {
        loadAd(adUnitId, listener)
    }

    /**
     * loaded, timeoutMillis, adUnitId and listener are written before any early return, so even
     * skipped or deferred calls update them.
     */
    override fun loadAd(adUnitId: String?, listener: AdCallback?) {
        loaded = true
        timeoutMillis = 30000L
        this.adUnitId = adUnitId
        this.listener = listener

        // The very first request is deferred by five seconds
        if (firstLoad) {
            // Clearing the flag first means the delayed call re-enters loadAd and goes through the
            // ready and loading checks below.
            firstLoad = false
            ThreadUtils.mainHandler.postDelayed({
                retryLoad(this@IsNativeAd)
            }, 5000L)
            return
        }

        // Readiness is judged only by nativeAd; loadedNativeAd is not consulted.
        if (isReady()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        // Any pending refresh job is cancelled and dropped, so no periodic refresh runs alongside
        // the new request.
        refreshTask?.let { task ->
            task.job?.cancel()
            task.job = null
        }
        refreshTask = null

        loadWithTimeout()
        setState(AdState.LOADING)
        startTime = System.currentTimeMillis()

        ThreadUtils.runOnUiThread {
            loadNativeAd(adUnitId, listener, this@IsNativeAd)
        }
    }

    /**
     * Relaunches runPeriodicTask on Dispatchers.Default only when a task exists and its job is
     * missing or inactive. An active job is left alone, and with no task this only logs.
     */
    override fun onStart(owner: LifecycleOwner) {
        val task = refreshTask
        if (task != null) {
            val job = task.job
            if (job != null && job.isActive) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                return
            }

            task.job = CoroutineScope(Dispatchers.Default).launch {
                runPeriodicTask(task)
            }
        }
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    }

    /**
     * Only an active refresh job is cancelled; the task object and its elapsedMillis stay on
     * refreshTask, so onStart can relaunch it.
     */
    override fun onPause(owner: LifecycleOwner) {
        val task = refreshTask
        val job = task?.job
        if (task != null && job != null && job.isActive) {
            job.cancel()
            val elapsed = task.elapsedMillis
            val now = System.currentTimeMillis()
            task.elapsedMillis = System.currentTimeMillis() - now + elapsed
        }
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    /**
     * The placement argument is not used. Nothing happens unless an activity exists, an ad is
     * ready, paused is false and BannerController reports a native ad showing.
     */
    override fun showAd(placement: String) {
        val activity = AdSdkManager.activityRef.get()
        if (activity != null && isReady() && !paused) {
            if (BannerController.showingNative) {
                // Removal is posted to the content root. The NativeAdViewBinder runs as the
                // onRemoved callback once visible layouts are gone.
                removeAdsFromActivity(false, NativeAdViewBinder(activity, this))
            }
        }
    }

}
