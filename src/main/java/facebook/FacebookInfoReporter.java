/*
 * Delivers Facebook info to the app's SDK callback, if one is registered, and stores the same info
 * as JSON in shared preferences.
 */
package facebook;

import Decryptor.StringDecoder;

import app.AdSdkManager;

import app.tracking.GsonUtils;
import app.tracking.SharedPrefsStore;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;
import com.example.ad_lib.sdk.bean.FaceBookInfo;

public final class FacebookInfoReporter {

    public final FaceBookInfo info;

    public FacebookInfoReporter(FaceBookInfo info) {
        this.info = info;
    }

    public void reportFacebookInfo() {
        WCommercialSDKCallBack cb = AdSdkManager.callback;

        if (cb != null) cb.onFbSuccess(info);

        // The info is saved even when no callback is set.
        SharedPrefsStore.getInstance().saveString(StringDecoder.decode("", ""),
                GsonUtils.toJson(info));
    }
}
