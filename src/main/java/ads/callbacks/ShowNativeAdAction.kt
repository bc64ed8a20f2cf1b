/*
 * When BannerController allows native ads, marks the given native ad to show once loaded and
 * reloads it, so ad must be non-null then; otherwise it only logs.
 */
package ads.callbacks

import app.BannerController
import app.tracking.Logger
import com.example.ad_lib.ad.ironSource.IsNativeAd
import Decryptor.StringDecoder

class ShowNativeAdAction(val ad: IsNativeAd?) : () -> Unit {
    override fun invoke() {
        if (BannerController.showingNative) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            ad!!.showWhenLoaded = true
            ad.reload()
        } else {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
    }
}
