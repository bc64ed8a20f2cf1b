/*
 * Sets up IronSource and LevelPlay mediation and routes each impression's revenue to analytics.
 * initialize registers onImpressionData as the impression listener, then starts the ad quality SDK
 * and LevelPlay. onImpressionData maps the impression's ad unit to a numeric type with
 * adUnitToType and passes impressions not of type 1 to trackAdRevenue. trackAdRevenue keeps a
 * per-type impression count and a running revenue total in SharedPrefsStore and reports each
 * impression to AnalyticsTracker, Adjust and Firebase. The getter methods build a new ad loader on
 * every call.
 */
package ads.callbacks

import ad.slot.AdLoader
import ad.slot.AdManager
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import app.tracking.SharedPrefsStore
import android.app.Activity
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import Decryptor.StringDecoder

object LevelPlayAdManager : AdManager() {
    /**
     * initialize returns at once while this is true, and isReady reports the same flag.
     */
    var initialized = false

    override fun preload() {
    }

    override fun getInterstitial(): AdLoader? {
        return InterstitialAdWrapper()
    }

    override fun getRewarded(): AdLoader? {
        return RewardedVideoAd()
    }

    override fun getNative(): AdLoader? {
        return IsNativeAd()
    }

    override fun getBanner(): AdLoader? {
        return IronSourceBannerAd()
    }

    override fun destroy() {
    }

    override fun initialize(context: Activity, appKey: String) {
        if (initialized) {
            return
        }

        // The advertiser id serves as the user id for IronSource and, when it is non-null, for the
        // LevelPlay init request too.
        val appUserId = IronSource.getAdvertiserId(context)
        IronSource.setUserId(appUserId)
        IronSource.addImpressionDataListener(LevelPlayAdManager::onImpressionData)
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true)



        val builder: ISAdQualityConfig.Builder = ISAdQualityConfig.Builder()
        builder.setTestMode(false)
        // Ad Quality init listener
        builder.setAdQualityInitListener(AdQualityInitListener())

        //Init ISQ SDK
        IronSourceAdQuality.getInstance().initialize(context, appKey, builder.build())

        // Interstitial, rewarded, banner and native are the formats handed to the init request,
        // matching the four loader getters above.
        val legacyAdFormats: MutableList<LevelPlay.AdFormat> =
            ArrayList<LevelPlay.AdFormat>()
        legacyAdFormats.add(LevelPlay.AdFormat.INTERSTITIAL)
        legacyAdFormats.add(LevelPlay.AdFormat.REWARDED)
        legacyAdFormats.add(LevelPlay.AdFormat.BANNER)
        legacyAdFormats.add(LevelPlay.AdFormat.NATIVE_AD)

        val initRequestBuilder: LevelPlayInitRequest.Builder =
            LevelPlayInitRequest.Builder(appKey)
        initRequestBuilder.withLegacyAdFormats(legacyAdFormats)

        if (appUserId != null) initRequestBuilder.withUserId(appUserId)
        val initRequest: LevelPlayInitRequest = initRequestBuilder.build()
        // LevelPlayInitHandler receives the activity and app key to handle the init result.
        LevelPlay.init(context, initRequest, LevelPlayInitHandler(context, appKey))
        IronSource.shouldTrackNetworkState(context, true)
    }

    override fun isReady(): Boolean {
        return initialized
    }

    /**
     * Logs the impression with its revenue scaled by 1000, then hands it on unless its ad unit
     * maps to type 1.
     */
    fun onImpressionData(impressionData: ImpressionData) {
        Logger.log(
            Logger.TAG, StringDecoder.decode("", "")
                    + impressionData.getAdUnit() + StringDecoder.decode("", "")
                    + impressionData.getInstanceName() + StringDecoder.decode("", "")
                    + impressionData.getPlacement() + StringDecoder.decode("", "")
                    + impressionData.getAdNetwork() + StringDecoder.decode("", "")
                    + (impressionData.getRevenue() ?: 0.0) * 1000
        )

        // Type 1 impressions stop here; a missing revenue becomes 0.0 and missing strings get
        // decoded defaults before tracking.
        if (1 != adUnitToType(impressionData.getAdUnit())) {
            var revenue = impressionData.getRevenue() ?: 0.0
            var network = impressionData.getAdNetwork() ?: StringDecoder.decode("", "")
            var placement = impressionData.getPlacement() ?: StringDecoder.decode("", "")
            var adUnit = impressionData.getAdUnit() ?: StringDecoder.decode("", "")

            trackAdRevenue(
                network,
                revenue, adUnit,
                placement,
                impressionData.getInstanceName()
            )
        }
    }

    fun trackAdRevenue(
        network: String, revenue: Double, adUnit: String,
        placement: String, instanceName: String
    ) {
        // The count key is a decoded prefix followed by the type number, so types 3 and 5 keep
        // separate counters, each read, raised by one and saved before being sent to trackMetric.
        val adLibAdType: Int = adUnitToType(adUnit)
        val store = SharedPrefsStore.getInstance()
        val key = StringDecoder.decode("", "") + adLibAdType
        val newTotal = store.prefs.getInt(key, 0) + 1

        SharedPrefsStore.getInstance().saveInt(newTotal, StringDecoder.decode("", "") + adLibAdType)

        // Revenue reaches trackMetric multiplied by 1000, so 0.002 becomes 2.0, along with the
        // updated count.
        AnalyticsTracker.trackMetric(
            adLibAdType, network, revenue * 1000, StringDecoder.decode("", ""),
            newTotal
        )

        val flt = revenue.toFloat()
        trackRevenue(flt)
        // Adjust gets the unscaled revenue with network, unit and placement, plus the ad unit
        // again as a partner parameter.
        val adRevenue: AdjustAdRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
        adRevenue.setRevenue(revenue, StringDecoder.decode("", ""))
        adRevenue.setAdRevenueNetwork(network)
        adRevenue.setAdRevenueUnit(adUnit)
        adRevenue.setAdRevenuePlacement(placement)
        adRevenue.addPartnerParameter(StringDecoder.decode("", ""), adUnit)
        Adjust.trackAdRevenue(adRevenue)


        val mFirebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        bundle.putString(
            StringDecoder.decode("", ""),
            network
        )
        bundle.putString(
            StringDecoder.decode("", ""),
            adUnit
        )
        bundle.putString(
            StringDecoder.decode("", ""),
            instanceName
        )
        bundle.putString(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        bundle.putDouble(StringDecoder.decode("", ""), revenue)
        // The same bundle is logged under two event names.
        mFirebaseAnalytics.logEvent(
            StringDecoder.decode("", ""),
            bundle
        )
        mFirebaseAnalytics.logEvent(
            StringDecoder.decode("", ""),
            bundle
        )
        val keyTotal = StringDecoder.decode("", "")

        // Each impression's revenue is added to the stored total; at 0.01 or more the total is
        // logged and reset to 0, otherwise it is saved. For example, 0.004 stored plus 0.003 saves
        // 0.007, and a further 0.005 gives 0.012, which is logged before the total restarts at 0.
        val total = store.prefs.getFloat(keyTotal, 0f) + flt
        val THRESHOLD = 0.01f
        if (total >= THRESHOLD) {
            val bundlex = Bundle()
            bundlex.putDouble(StringDecoder.decode("", ""), total.toDouble())
            bundlex.putString(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )

            mFirebaseAnalytics.logEvent(
                StringDecoder.decode("", ""),
                bundlex
            )

            SharedPrefsStore.getInstance().saveFloat(0f, StringDecoder.decode("", ""))
        } else {
            SharedPrefsStore.getInstance().saveFloat(total, StringDecoder.decode("", ""))
        }
    }


    // Maps an impression's ad unit name to its analytics ad type
    fun adUnitToType(adUnit: String): Int {
        // Branches are compared in order and the first match wins; two names map to 1, and any
        // name not listed gives 0.
        val adLibAdType: Int
        adLibAdType = when (adUnit) {
            StringDecoder.decode("", "") -> 3
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 2
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 6
            StringDecoder.decode("", "") -> 5
            else -> 0
        }
        return adLibAdType
    }
}
