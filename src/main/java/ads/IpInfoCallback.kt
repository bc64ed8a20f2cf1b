/*
 * Handles the OkHttp response of an IP lookup and reports the outcome to DialogHelper.callback. A
 * failed call, a non-200 status, a null body, unparsable JSON or a nonzero code all report false.
 * Otherwise the province and country abbreviation are saved to SharedPrefsStore. The report is
 * then whether the province is in DialogHelper.ALLOWED_PROVINCES. OkHttp invokes these methods on
 * its own thread, so the callback runs off the main thread.
 */
package ads

import com.example.ad_lib.sdk.bean.IpInfo
import com.google.gson.JsonSyntaxException
import Decryptor.StringDecoder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.tracking.GsonUtils
import app.tracking.Logger
import app.tracking.SharedPrefsStore

/**
 * IP 信息请求的回调：保存省份和国家，并回报省份是否在允许列表中
 *
 */
class IpInfoCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.log(
            Logger.TAG,
            StringDecoder.decode("", "")
        )
        DialogHelper.callback?.onCall(false)
    }

    override fun onResponse(call: Call, response: Response) {
        if (200 == response.code) {
            val body = response.body
            // bytes() reads the whole body into memory and closes it, so this branch needs no
            // explicit close.
            val bytes = body?.bytes()
            if (null == bytes) {
                DialogHelper.callback?.onCall(false)
                return
            }

            val json = String(bytes, Charsets.UTF_8)
            val ipInfo =
                try {
                    // Malformed JSON is caught and becomes null, which then takes the false branch
                    // below.
                    GsonUtils.fromJson(json, IpInfo::class.java) as IpInfo?
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }

            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "") + ipInfo
            )
            // Any code other than 0 marks a failed lookup; for example, code 1 reports false and
            // saves nothing.
            if (null == ipInfo || 0 != ipInfo.code) {
                DialogHelper.callback?.onCall(false)
                return
            }

            SharedPrefsStore.getInstance()
                .saveString(StringDecoder.decode("", ""), ipInfo.data.province)
            SharedPrefsStore.getInstance()
                .saveString(StringDecoder.decode("", ""), ipInfo.data.nation_name_en_abbr)

            DialogHelper.callback?.onCall(DialogHelper.ALLOWED_PROVINCES.contains(ipInfo.data.province))
        } else {
            response.close()
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "")
            )
            DialogHelper.callback?.onCall(false)
        }
    }
}
