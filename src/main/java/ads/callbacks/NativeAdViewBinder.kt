/*
 * Builds the native ad view from the wsdk_layout_native layout and adds it on top of an activity's
 * content view. invoke posts inflateAndShow to the content layout and returns true before any view
 * exists. inflateAndShow fills in the text fields and icon and registers the subviews with
 * NativeAdLayout. It then sizes and places the view from BannerController's padding and location
 * settings, attaches it, and moves the SDK ad from nativeAd to loadedNativeAd. The close button
 * leads to onCloseClicked, which clears BannerController.showingNative and removes the native
 * entry found in AdController.adEntries.
 */
package ads.callbacks

import Decryptor.StringDecoder
import app.AdController
import app.BannerController
import app.NativeRemovedCallback
import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.ad_lib.R
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout

class NativeAdViewBinder(private val activity: Activity, private val nativeAd: IsNativeAd)
    : (Boolean) -> Boolean {
    /**
     * The flag is ignored and true is returned at once; the real work runs later on the content
     * view's message queue, so whether anything is shown depends on nativeAd.nativeAd when the
     * post runs.
     */
    override fun invoke(flag: Boolean): Boolean {
        val contentLayout = activity.findViewById<ViewGroup>(android.R.id.content)
        contentLayout.post { inflateAndShow(activity, nativeAd, contentLayout) }
        return true
    }

    companion object {
        fun onCloseClicked(view: View) {
            // showingNative is cleared even when no entry matches the key or the entry does not
            // hold an IsNativeAd; the view argument is not used.
            BannerController.showingNative = false
            val adMap = AdController.adEntries
            val key = StringDecoder.decode("", "")
            if (adMap.containsKey(key)) {
                val state = adMap[key]
                val ad = state?.loadedAd
                if (ad is IsNativeAd) {
                    val presenter = NativeRemovedCallback()
                    ad.removeAdsFromActivity(true, presenter)
                }
            }
        }


        fun inflateAndShow(activity: Activity, nativeAd: IsNativeAd, contentLayout: ViewGroup) {
            val inflater = ContextCompat.getSystemService(activity, LayoutInflater::class.java)
            val nativeAdView = inflater
                ?.inflate(R.layout.wsdk_layout_native, null) as NativeAdLayout


            val title = nativeAdView.findViewById<TextView>(R.id.ad_title)
            val advertiser = nativeAdView.findViewById<TextView>(R.id.ad_advertiser)
            val desc = nativeAdView.findViewById<TextView>(R.id.ad_body)
            val icon = nativeAdView.findViewById<ImageView>(R.id.ad_app_icon)
            val mediaView = nativeAdView.findViewById<LevelPlayMediaView>(R.id.ad_media)
            val cta = nativeAdView.findViewById<TextView>(R.id.ad_call_to_action)
            val closeButton = nativeAdView
                .findViewById<ImageView>(R.id.iv_ad_close)
            closeButton.setOnClickListener { view: View -> onCloseClicked(view) }


            title.text = nativeAd.nativeAd?.title?:""
            desc.text = nativeAd?.nativeAd?.body?:""
            advertiser.text = nativeAd?.nativeAd?.advertiser?:""
            // height collects extra dp for the text block; 20 is added only when the body text is
            // present.
            var height = 0
            // TextUtils.isEmpty treats a null advertiser like an empty one, so the field is hidden
            // in both cases.
            if (TextUtils.isEmpty(nativeAd.nativeAd?.advertiser)) advertiser.visibility = View.GONE
            else advertiser.visibility = View.VISIBLE

            if (TextUtils.isEmpty(nativeAd.nativeAd?.body)) desc.visibility = View.GONE
            else {
                height += 20
                desc.visibility = View.VISIBLE
            }
            cta.text = nativeAd?.nativeAd?.callToAction?: StringDecoder.decode("", "")

            // The icon is shown only when both the icon and its drawable are present; otherwise it
            // is hidden.
            if (nativeAd?.nativeAd?.icon != null) {
                if (nativeAd.nativeAd?.icon?.drawable != null) {
                    icon.setImageDrawable(nativeAd.nativeAd?.icon?.drawable)
                    icon.visibility = View.VISIBLE
                } else icon.visibility = View.GONE
            } else icon.visibility = View.GONE


            // The subviews are assigned before registerNativeAdViews is called with the ad further
            // down, once the view is attached.
            nativeAdView.titleView = title
            nativeAdView.iconView = icon
            nativeAdView.mediaView = mediaView
            nativeAdView.callToActionView = cta
            nativeAdView.bodyView = desc


            val params = FrameLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
            )

            // Example: a width of 1080 with nativeLeftRightPadding 30 gives 1080 - 32400/750 =
            // 1080 - 43 = 1037, using integer division.
            val screenWidth = activity.windowManager.defaultDisplay.width
            val width = screenWidth -
                activity.windowManager.defaultDisplay.width  *
                BannerController.nativeLeftRightPadding / 750
            params.width = width


            // Example: with a body present the text block is 137 dp; at density 2.0 that is 274
            // px, and with width 1037 the height is (542.35 + 274).toInt() = 816.
            val textHeightDp = 56 + 5 + 56 + height
            val scale: Float = activity.resources.displayMetrics.density
            val textHeightPx = (textHeightDp * scale + 0.5f).toInt()
            val adHeight = (width * 0.523 + textHeightPx).toInt()
            params.height = adHeight
            // Example: a height of 1920 with nativeTopBottomPadding 40 gives 76800/1334 = 57 px,
            // using integer division.
            val margin = activity.windowManager.defaultDisplay.height * BannerController.nativeTopBottomPadding / 1334

            // nativeLocation 0 anchors the view to the bottom; any other value anchors it to the
            // top, with the same margin.
            if (BannerController.nativeLocation== 0) {
                params.bottomMargin = margin
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            } else {
                params.topMargin = margin
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            }
            nativeAdView.layoutParams = params


            val ad = nativeAd.nativeAd
            // The ad is used up here: it moves to loadedNativeAd and nativeAd becomes null, so a
            // later call before a new load inflates the layout but adds nothing.
            if (ad != null) {
                contentLayout.addView(nativeAdView)
                nativeAdView.registerNativeAdViews(ad)
                nativeAd.paused=true
                nativeAd.loadedNativeAd = nativeAd.nativeAd
                nativeAd.nativeAd = null
            }


        }
    }
}
